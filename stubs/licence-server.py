#!/usr/bin/env python3
"""Stand-in for Bloom's licence (activation) server, which can't be had.

It takes the activation request that ca.brabevel.www.bloom.en.Register sends: a form POST of
email, serial and machineId. It holds no serials and no signing key, so it ALWAYS refuses:
the answer, in java.util.Properties form, is "status=INVALID_SERIAL".

Usage: python3 stubs/licence-server.py [port]   (default 8765; 0 picks a free port)
It listens on 127.0.0.1 and prints "listening on <port>" once ready.
Point Bloom at it with -Dbloom.licence.url=http://127.0.0.1:<port>/bloom/register
"""
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer


class LicenceHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = urllib.parse.parse_qs(self.rfile.read(length).decode("utf-8"))
        sys.stderr.write("activation refused for email=%s serial=%s machineId=%s\n" % (
            form.get("email", [""])[0], form.get("serial", [""])[0], form.get("machineId", [""])[0]))
        body = b"status=INVALID_SERIAL\n"
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=ISO-8859-1")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = HTTPServer(("127.0.0.1", port), LicenceHandler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
