#!/usr/bin/env python3
"""Stand-in for Facebook's Graph API (v3.2) and its OAuth login dialog, which can't be had here.

It answers the Graph calls Bloom makes through restfb (an optional /vN.N/ prefix is accepted):
GET me, me/accounts, me/groups, me/friends, me/friendlists, {listId}/members, {id} (with fields=),
GET/POST {ownerId}/albums, GET/POST {albumId or ownerId}/photos (multipart upload, the file part
may have any name; other parameters may come on the query string), GET/POST {ownerId}/videos,
GET {id}/picture (raw image bytes). Lists come as {"data":[...],"paging":{"cursors":...,"next":...}}.
The user, pages, groups, friends and friend lists come from the data file (see data.json beside
this file); albums, photos and videos live in memory, made by the calls. The access token names
the acting user, page or group. Uploaded bytes are served at /media/{id}; album.php?fbid= and
photo.php?fbid=|v= give small HTML pages for the links it returns. URLs are built from the Host
header of the request.

GET /dialog/oauth?client_id=..&redirect_uri=..&response_type=token first shows a login page for the
data file's user, as Facebook does for a browser that is not logged in; its "Log In" button posts to
/login.php, which sets the c_user cookie and goes back to the dialog. With that cookie the dialog answers
302 to redirect_uri#access_token=<user token>&expires_in=5183944. /connect/login_success.html is served
too. "fail_photo_uploads": N in the data file makes the next N photo uploads answer 503 (Graph's
transient "Service temporarily unavailable"), as a network fault would, before uploads succeed again.

Usage: python3 stubs/facebook/graph_server.py --port 8089 --data stubs/facebook/data.json
(port 0 picks a free port; prints "listening on <port>" once ready.)
"""
import argparse, base64, email.parser, email.policy, html, http.cookies, itertools, json, mimetypes, re, struct
import threading, time, traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlencode, urlsplit

DEFAULT_FIELDS = {"user": "id,name", "page": "id,name", "group": "id,name,privacy", "friendlist": "id,name",
                  "album": "id,name,created_time", "photo": "id,name,created_time", "video": "id,title,description,updated_time"}
ALBUM_PRIVACY = {"EVERYONE": "everyone", "ALL_FRIENDS": "friends", "FRIENDS_OF_FRIENDS": "friends-of-friends", "SELF": "self"}


class GraphError(Exception):
    def __init__(self, message, type_="OAuthException", code=100, status=400):
        super().__init__(message)
        self.status, self.body = status, {"error": {"message": message, "type": type_, "code": code}}


def no_object(oid):
    return GraphError("Unsupported get request. Object with ID '%s' does not exist, cannot be loaded due to missing "
                      "permissions, or does not support this operation" % oid, "GraphMethodException", 100)


def now():
    return time.strftime("%Y-%m-%dT%H:%M:%S+0000", time.gmtime())


def cursor(i):
    return base64.b64encode(str(i).encode()).decode()


def image_size(b):
    """(width, height) of PNG, GIF or JPEG bytes; None for anything else."""
    if b[:8] == b"\x89PNG\r\n\x1a\n":
        return struct.unpack(">II", b[16:24])
    if b[:6] in (b"GIF87a", b"GIF89a"):
        return struct.unpack("<HH", b[6:10])
    i = 2 if b[:2] == b"\xff\xd8" else len(b)
    while i + 9 < len(b) and b[i] == 0xFF:
        marker = b[i + 1]
        if 0xC0 <= marker <= 0xCF and marker not in (0xC4, 0xC8, 0xCC):
            h, w = struct.unpack(">HH", b[i + 5:i + 9])
            return w, h
        i += 2 + struct.unpack(">H", b[i + 2:i + 4])[0]
    return None


# The grey 50x50 JPEG served as the picture of anything that has none (Facebook's pictures are JPEGs).
SILHOUETTE_JPEG = base64.b64decode(
    "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/"
    "2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAyADIDASIAAhEBAxEB/8QA"
    "HwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkK"
    "FhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXG"
    "x8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAEC"
    "AxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOE"
    "hYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD0iiiigAoo"
    "ooAKKKKACiiigAooooAKKKKACiiigAooooAKKKKACiiigAooooAKKKKACiiigAooooAKKKKACiiigAooooAKKKKACiiigD//2Q==")


class Graph:
    """The objects (by id), the tokens (token -> id) and the uploaded bytes (id -> (mime, bytes))."""

    def __init__(self, data):
        self.lock, self.objects, self.tokens, self.blobs = threading.Lock(), {}, {}, {}
        self.ids = itertools.count(int(time.time()) * 1000)
        self.user_id = data["user"]["id"]
        self.failing_uploads = int(data.get("fail_photo_uploads", 0))
        for kind, items in (("user", [data["user"]] + data.get("friends", [])), ("page", data.get("pages", [])),
                            ("group", data.get("groups", [])), ("friendlist", data.get("friendlists", []))):
            for item in items:
                self.objects[item["id"]] = dict(item, kind=kind)
        for item in [data["user"]] + data.get("pages", []) + data.get("groups", []):
            if item.get("access_token"):
                self.tokens[item["access_token"]] = item["id"]

    def user_token(self):
        return self.objects[self.user_id]["access_token"]

    def of(self, kind, **match):
        return [o for o in self.objects.values() if o["kind"] == kind and all(o.get(k) == v for k, v in match.items())]

    def view(self, o, base, fields=None, secret=False):
        """The Graph JSON of an object: only the asked fields (or the type's defaults), always the id.
        A page's access_token shows only where secret is set (the me/accounts list)."""
        hidden = ("kind", "members") if secret else ("kind", "members", "access_token")
        full = {k: v for k, v in o.items() if k not in hidden and not k.startswith("_")}
        if o["kind"] in ("user", "page", "group"):
            full["picture"] = {"data": {"height": 50, "width": 50, "is_silhouette": True, "url": "%s/%s/picture" % (base, o["id"])}}
        elif o["kind"] == "photo":
            url = "%s/media/%s" % (base, o["id"])
            full.update(picture=url, source=url, images=[{"source": url, "width": o["width"], "height": o["height"]}],
                        link="%s/photo.php?fbid=%s" % (base, o["id"]))
        elif o["kind"] == "album":
            photos = self.of("photo", _album=o["id"])
            full.update(count=len(photos), link="%s/album.php?fbid=%s" % (base, o["id"]))
            if photos:
                full["cover_photo"] = {"id": photos[0]["id"], "created_time": photos[0]["created_time"]}
        elif o["kind"] == "video":
            full.update(source="%s/media/%s" % (base, o["id"]), permalink_url="%s/photo.php?v=%s" % (base, o["id"]))
        names = [f.strip().split("{")[0].split(".")[0] for f in (fields or DEFAULT_FIELDS[o["kind"]]).split(",")]
        return {f: full[f] for f in ["id"] + names if f in full}

    def page(self, items, params, base, path, secret=False):
        """One page of a list, with Graph's cursors and next/previous links."""
        limit = int(params.get("limit") or 25)
        start = 0
        if params.get("after"):
            start = int(base64.b64decode(params["after"])) + 1
        elif params.get("before"):
            start = max(0, int(base64.b64decode(params["before"])) - limit)
        chunk = items[start:start + limit]
        result = {"data": [self.view(o, base, params.get("fields"), secret) for o in chunk]}
        if chunk:
            query = {k: v for k, v in params.items() if k not in ("after", "before")}
            paging = {"cursors": {"before": cursor(start), "after": cursor(start + len(chunk) - 1)}}
            if start + limit < len(items):
                paging["next"] = "%s%s?%s" % (base, path, urlencode(dict(query, limit=limit, after=cursor(start + len(chunk) - 1))))
            if start > 0:
                paging["previous"] = "%s%s?%s" % (base, path, urlencode(dict(query, limit=limit, before=cursor(start))))
            result["paging"] = paging
        return result

    def call(self, method, segs, params, files, base, path, token):
        with self.lock:
            actor = self.objects.get(self.tokens.get(token))
            if actor is None:
                raise GraphError("Invalid OAuth access token." if token else "An access token is required to request this resource.", code=190)
            segs = [actor["id"] if s == "me" else s for s in segs]
            o = self.objects.get(segs[0])
            if o is None or len(segs) > 2:
                raise no_object(segs[0])
            if len(segs) == 1:
                if method != "GET":
                    raise GraphError("Unsupported post request.", "GraphMethodException", 100)
                return self.view(o, base, params.get("fields"))
            edge = getattr(self, "%s_%s" % (method.lower(), segs[1]), None)
            if edge is None:
                raise GraphError("Unknown path components: /" + segs[1], code=2500)
            return edge(actor, o, params, files, base, path)

    @staticmethod
    def need(o, edge, *kinds):
        if o["kind"] not in kinds:
            raise GraphError("(#100) Tried accessing nonexisting field (%s) on node type (%s)" % (edge, o["kind"].capitalize()))

    def may_write(self, actor, o):
        """The acting user writes to itself and its groups; a page or group only to itself."""
        if not (o["id"] == actor["id"] or (actor["id"] == self.user_id and o["kind"] == "group")):
            raise GraphError("(#200) Permissions error", code=200, status=403)

    def new_object(self, kind, actor, **fields):
        o = dict(id=str(next(self.ids)), kind=kind, created_time=now(), updated_time=now(),
                 **{"from": {"id": actor["id"], "name": actor["name"]}}, **fields)
        self.objects[o["id"]] = o
        return o

    def upload(self, files):
        if not files:
            raise GraphError("(#324) Requires upload file", code=324)
        filename, data = next(iter(files.values()))
        return filename, data

    def get_albums(self, actor, o, params, files, base, path):
        self.need(o, "albums", "user", "page", "group")
        return self.page(self.of("album", _owner=o["id"])[::-1], params, base, path)

    def post_albums(self, actor, o, params, files, base, path):
        self.need(o, "albums", "user", "page", "group")
        self.may_write(actor, o)
        if not params.get("name"):
            raise GraphError("(#100) The parameter name is required")
        privacy = params.get("privacy") or '{"value":"ALL_FRIENDS"}'
        try:
            privacy = json.loads(privacy.replace("'", '"'))["value"]
        except (ValueError, TypeError, KeyError):
            pass
        given = {k: params[k] for k in ("description", "location") if params.get(k)}
        album = self.new_object("album", actor, _owner=o["id"], name=params["name"], privacy=ALBUM_PRIVACY.get(privacy, "custom"), type="normal", **given)
        return {"id": album["id"]}

    def get_photos(self, actor, o, params, files, base, path):
        self.need(o, "photos", "album", "user", "page", "group")
        photos = self.of("photo", _album=o["id"]) if o["kind"] == "album" else [p for p in self.of("photo") if p["from"]["id"] == o["id"]]
        return self.page(photos[::-1], params, base, path)

    def post_photos(self, actor, o, params, files, base, path):
        self.need(o, "photos", "album", "user", "page", "group")
        album = o
        if o["kind"] != "album":  # a photo posted to a profile, page or group goes to its timeline album
            albums = self.of("album", _owner=o["id"], type="wall")
            album = albums[0] if albums else self.new_object("album", actor, _owner=o["id"], name="Timeline Photos", type="wall", privacy="everyone")
        self.may_write(actor, self.objects[album["_owner"]])
        filename, data = self.upload(files)
        if self.failing_uploads > 0:
            self.failing_uploads -= 1
            raise GraphError("Service temporarily unavailable", "FacebookApiException", 2, 503)
        size = image_size(data)
        if size is None:
            raise GraphError("(#324) Missing or invalid image file", code=324)
        photo = self.new_object("photo", actor, _album=album["id"], width=size[0], height=size[1],
                                album={"id": album["id"], "name": album["name"]}, **({"name": params["caption"]} if params.get("caption") else {}))
        self.blobs[photo["id"]] = (mimetypes.guess_type(filename)[0] or "image/jpeg", data)
        album["updated_time"] = photo["created_time"]
        return {"id": photo["id"], "post_id": "%s_%s" % (o["id"], photo["id"])}

    def post_videos(self, actor, o, params, files, base, path):
        self.need(o, "videos", "user", "page", "group")
        self.may_write(actor, o)
        filename, data = self.upload(files)
        try:
            privacy = json.loads(params.get("privacy", "").replace("'", '"'))
        except ValueError:
            privacy = {"value": "ALL_FRIENDS"}
        given = {k: params[k] for k in ("title", "description") if params.get(k)}
        video = self.new_object("video", actor, _owner=o["id"], privacy=privacy, **given)
        self.blobs[video["id"]] = (mimetypes.guess_type(filename)[0] or "video/mp4", data)
        return {"id": video["id"]}

    def get_videos(self, actor, o, params, files, base, path):
        self.need(o, "videos", "user", "page", "group")
        return self.page(self.of("video", _owner=o["id"])[::-1], params, base, path)

    def get_accounts(self, actor, o, params, files, base, path):
        self.need(o, "accounts", "user")
        pages = self.of("page") if o["id"] == self.user_id else []
        return self.page(pages, dict({"fields": "access_token,category,name,id,tasks"}, **params), base, path, secret=True)

    def get_groups(self, actor, o, params, files, base, path):
        self.need(o, "groups", "user")
        groups = [g for g in self.of("group") if o["id"] == self.user_id and (g.get("administrator") or params.get("admin_only") != "true")]
        return self.page(groups, params, base, path)

    def get_friends(self, actor, o, params, files, base, path):
        self.need(o, "friends", "user")
        friends = [u for u in self.of("user") if u is not o]
        return dict(self.page(friends, params, base, path), summary={"total_count": len(friends)})

    def get_friendlists(self, actor, o, params, files, base, path):
        self.need(o, "friendlists", "user")
        return self.page(self.of("friendlist") if o["id"] == self.user_id else [], params, base, path)

    def get_members(self, actor, o, params, files, base, path):
        self.need(o, "members", "friendlist")
        return self.page([self.objects[i] for i in o.get("members", []) if i in self.objects], params, base, path)

    def picture(self, oid):
        """Bytes of {id}/picture: the photo itself, an album's cover, else a grey silhouette."""
        with self.lock:
            o = self.objects.get(oid)
            if o is None:
                return None
            if o["kind"] == "album":
                photos = self.of("photo", _album=oid)
                oid = photos[0]["id"] if photos else oid
            return self.blobs.get(oid) if oid in self.blobs and o["kind"] != "video" else ("image/jpeg", SILHOUETTE_JPEG)

    def login_page(self, dialog):
        """Facebook's login page for the data file's user; the button logs in and returns to the dialog."""
        return ('<html><body><h1>Log in to Facebook</h1><form method="post" action="/login.php">'
                '<input type="hidden" name="next" value="%s"><p>%s</p><input type="submit" id="loginbutton" value="Log In">'
                '</form></body></html>') % (html.escape(dialog), html.escape(self.objects[self.user_id]["name"]))

    def html_page(self, params, base):
        """The pages behind the album/photo/video links: the album's photos, the photo, the video."""
        with self.lock:
            o = self.objects.get(params.get("fbid") or params.get("v"))
            if o is None or o["kind"] not in ("album", "photo", "video"):
                return None
            items = self.of("photo", _album=o["id"])[::-1] if o["kind"] == "album" else [o]
            tag = '<video controls src="%s/media/%s"></video>' if o["kind"] == "video" else '<img src="%s/media/%s">'
            title = html.escape(o.get("name") or o.get("title") or "")
            return "<html><body><h1>%s</h1>%s</body></html>" % (title, "".join(tag % (base, i["id"]) for i in items))


class Handler(BaseHTTPRequestHandler):
    graph = None

    def send(self, status, ctype, body, headers=()):
        self.send_response(status)
        for name, value in [("Content-Type", ctype), ("Content-Length", str(len(body)))] + list(headers):
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        self.send(status, "application/json; charset=UTF-8", json.dumps(obj).encode())

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def answer(self, method):
        url = urlsplit(self.path)
        params = dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        files, ctype = {}, self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            for part in msg.iter_parts():
                name, data = part.get_param("name", header="content-disposition"), part.get_payload(decode=True)
                if part.get_filename():
                    files[name] = (part.get_filename(), data)
                else:
                    params[name] = data.decode("utf-8")
        elif body:
            params.update(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        segs = [s for s in url.path.split("/") if s]
        if segs and re.fullmatch(r"v\d+\.\d+", segs[0]):
            segs = segs[1:]
        base = "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address[:2])
        graph = self.graph
        if segs == ["dialog", "oauth"]:
            redirect = params.get("redirect_uri")
            if not params.get("client_id") or not redirect or "token" not in params.get("response_type", "code"):
                return self.send(400, "text/html", b"<html><body>Invalid request: client_id, redirect_uri and response_type=token are required.</body></html>")
            if http.cookies.SimpleCookie(self.headers.get("Cookie", "")).get("c_user") is None:
                return self.send(200, "text/html; charset=UTF-8", graph.login_page(self.path).encode())
            fragment = dict(access_token=graph.user_token(), expires_in=5183944, **({"state": params["state"]} if "state" in params else {}))
            return self.send(302, "text/html", b"", [("Location", redirect + "#" + urlencode(fragment))])
        if segs == ["login.php"] and method == "POST":
            target = params.get("next", "")
            target = target if target.startswith("/") else "/"
            return self.send(302, "text/html", b"", [("Location", target), ("Set-Cookie", "c_user=%s; Path=/" % graph.user_id)])
        if segs == ["connect", "login_success.html"]:
            return self.send(200, "text/html", b"<html><body>Success<br>SECURITY WARNING: Please treat the URL above as you would your password and do not share it with anyone.</body></html>")
        if segs in (["album.php"], ["photo.php"]):
            page = graph.html_page(params, base)
            return self.send(200, "text/html", page.encode()) if page else self.send(404, "text/html", b"<html><body>This content isn't available.</body></html>")
        if len(segs) == 2 and (segs[0] == "media" or segs[1] == "picture") and method == "GET":
            blob = graph.blobs.get(segs[1]) if segs[0] == "media" else graph.picture(segs[0])
            return self.send(200, *blob) if blob else self.send_json(400, no_object(segs[1] if segs[0] == "media" else segs[0]).body)
        if not segs:
            return self.send_json(400, GraphError("Unsupported get request.", "GraphMethodException", 100).body)
        auth = self.headers.get("Authorization", "").split()
        token = params.get("access_token") or (auth[1] if len(auth) == 2 and auth[0] in ("OAuth", "Bearer") else None)
        try:
            self.send_json(200, graph.call(method, segs, params, files, base, url.path, token))
        except GraphError as e:
            self.send_json(e.status, e.body)
        except Exception:
            traceback.print_exc()
            self.send_json(500, GraphError("An unknown error has occurred.", code=1).body)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for Facebook's Graph API and OAuth dialog")
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--data", required=True, help="JSON file with the user, pages, groups, friends and friend lists")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.graph = Graph(json.load(f))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
