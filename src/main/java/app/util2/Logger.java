/*
 * Every method resolves a tag through tag() and writes through one android.util.Log level. log,
 * debug and their aliases write at debug level, and trace writes at verbose. info writes at info
 * level, warn and its aliases at warning level, and error and its aliases at error level. The
 * Throwable overloads log the exception's toString as the message and can attach its stack trace.
 */
package app.util2;

import org.w3c.dom.Document;

import android.util.Log;

/**
 * The app's log, over android.util.Log. The flags switch the optional debug output; the callers read them under
 * several names. The source is an object, its class or a tag string.
 */
public final class Logger {

	public static boolean enabled = false;
	public static boolean ENABLED = false;
	public static boolean DEBUG = false;
	public static boolean debug = false;
	public static boolean debugEnabled = false;
	public static boolean isEnabled = false;

	private Logger() {
	}

	/**
	 * For example, ContextUtils.class gives "ContextUtils", the string "Net" gives "Net", and a
	 * null source gives "Logger".
	 */
	public static String tag(Object source) {
		if (source == null) {
			return "Logger";
		} else if (source instanceof String) {
			return (String) source;
		} else if (source instanceof Class) {
			return ((Class<?>) source).getSimpleName();
		}
		return source.getClass().getSimpleName();
	}

	public static void log(Object source, String message) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag(source), String.valueOf(message));
	}

	public static void log(Object source, Throwable t) {
		log(source, t, true);
	}

	public static void log(Object source, Throwable t, boolean withStackTrace) {
		// When withStackTrace is false, null goes in as the throwable, so only the toString text
		// of t is logged.
		Log.d(tag(source), String.valueOf(t), withStackTrace ? t : null);
	}

	public static void debug(Object source, String message) {
		Log.d(tag(source), String.valueOf(message));
	}

	public static void d(Object source, String message) {
		debug(source, message);
	}

	public static void logDebug(Object source, String message) {
		debug(source, message);
	}

	public static void logFor(Object source, String message) {
		debug(source, message);
	}

	public static void logMessage(Object source, String message) {
		debug(source, message);
	}

	public static void logValue(Object source, String message) {
		debug(source, message);
	}

	public static void trace(Object source, String message) {
		Log.v(tag(source), String.valueOf(message));
	}

	public static void info(Object source, String message) {
		Log.i(tag(source), String.valueOf(message));
	}

	public static void warn(Object source, String message) {
		Log.w(tag(source), String.valueOf(message));
	}

	public static void warn(Object source, Throwable t) {
		// Always attaches the stack trace; there is no warning overload that leaves it out.
		Log.w(tag(source), String.valueOf(t), t);
	}

	public static void warning(Object source, Throwable t) {
		warn(source, t);
	}

	public static void warnException(Object source, Throwable t) {
		warn(source, t);
	}

	public static void error(Object source, String message) {
		Log.e(tag(source), String.valueOf(message));
	}

	public static void error(Object source, Throwable t) {
		error(source, t, true);
	}

	public static void error(Object source, Throwable t, boolean withStackTrace) {
		Log.e(tag(source), String.valueOf(t), withStackTrace ? t : null);
	}

	public static void logError(Object source, Throwable t) {
		error(source, t, true);
	}

	public static void logError(Object source, Throwable t, boolean withStackTrace) {
		error(source, t, withStackTrace);
	}

	public static void exception(Object source, Throwable t, boolean withStackTrace) {
		error(source, t, withStackTrace);
	}

	public static void logException(Object source, Throwable t, boolean withStackTrace) {
		error(source, t, withStackTrace);
	}

	public static void report(Object source, Throwable t, boolean withStackTrace) {
		error(source, t, withStackTrace);
	}

	public static void logDocument(Object source, Document document) {
		// The document is turned into text by XmlUtil.toXmlString and logged at debug level; a
		// null document is logged as "null".
		debug(source, document == null ? "null" : XmlUtil.toXmlString(document, true));
	}
}
