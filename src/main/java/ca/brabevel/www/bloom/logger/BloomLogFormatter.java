/*
 * Formats java.util.logging records as one line: timestamp, level name, source class and method
 * (or the logger name when no class is known) and the message, with any exception's stack trace
 * appended below.
 */
package ca.brabevel.www.bloom.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Writes each log record on one line: time, level, source and message. A thrown exception follows
 * on the next lines as its stack trace.
 */
public class BloomLogFormatter extends Formatter {
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * SimpleDateFormat is not thread-safe, so format is synchronized around this shared instance.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append(dateFormat.format(new Date(record.getMillis())));
		sb.append(' ').append(record.getLevel().getName()).append(' ');
		if (record.getSourceClassName() != null) {
			sb.append(record.getSourceClassName());
			if (record.getSourceMethodName() != null) {
				sb.append('.').append(record.getSourceMethodName());
			}
		} else {
			sb.append(record.getLoggerName());
		}
		// formatMessage fills parameters such as {0} and applies any resource bundle.
		sb.append(" - ").append(formatMessage(record)).append(LINE_SEPARATOR);
		if (record.getThrown() != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			record.getThrown().printStackTrace(pw);
			// Closing flushes the writer, so the StringWriter holds the whole trace before it is
			// appended.
			pw.close();
			sb.append(sw);
		}
		return sb.toString();
	}
}
