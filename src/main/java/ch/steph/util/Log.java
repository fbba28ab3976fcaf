/*
 * A static front end over the java.util.logging logger named "jRep", with severity codes 1 (FATAL)
 * to 5 (DEBUG). Each write method compares the severity against maxSeverity, then maps it to a
 * Level, with or without a Throwable. Since maxSeverity is DEBUG, all five codes pass here, and
 * the logger's own configured level decides what is printed.
 */
package ch.steph.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	/**
	 * Lower numbers mean more severe; the filter keeps codes less than or equal to maxSeverity.
	 */
	public static final int SEV_FATAL = 1;
	public static final int SEV_ERROR = 2;
	public static final int SEV_WARN = 3;
	public static final int SEV_INFO = 4;
	public static final int SEV_DEBUG = 5;

	static final String SYS_OUT_DATE_FORMAT = "dd HH:mm:ss";
	private static final Logger logger = Logger.getLogger("jRep");
	/**
	 * Indexed by severity code, with 0 as "NONE"; the WARN and INFO entries carry a trailing space
	 * so all the labels are five characters wide.
	 */
	private static final String SEV_STRING[] = { "NONE", "FATAL", "ERROR",
			"WARN ", "INFO ", "DEBUG" };

	private static Log instance = null;
	/**
	 * Raising the threshold lets more messages pass and lowering it drops the less severe ones,
	 * since checks use severity <= maxSeverity.
	 */
	private final int maxSeverity = SEV_DEBUG;

	private Log() {
	}

	private static Log instance() {
		if (instance == null) {
			instance = new Log();
		}
		return instance;
	}

	/**
	 * Lines are written with severity 0, which passes the filter and falls into the default
	 * branch, so they are logged at SEVERE. Memory values are divided by 1024 and shown in kByte.
	 */
	public static void writeSystemConstants(int severity) {
		instance();
		if (severity <= instance().maxSeverity) {
			try {
				write(0, "jRep", "Total Memory:   " + Runtime.getRuntime().totalMemory()/1024 + " kByte");
				write(0, "jRep", "Free Memory:    " + Runtime.getRuntime().freeMemory()/1024 + " kByte");
				write(0, "jRep", "Max. Memory:    " + Runtime.getRuntime().maxMemory()/1024 + " kByte");
				write(0, "jRep", "Processors:     " + Runtime.getRuntime().availableProcessors() + " cores");
				write(0, "jRep", "os.name:        " + System.getProperty ("os.name"));
				write(0, "jRep", "os.arch:        " + System.getProperty ("os.arch"));
				write(0, "jRep", "os.version:     " + System.getProperty ("os.version"));
				write(0, "jRep", "java.vendor:    " + System.getProperty ("java.vendor"));
				write(0, "jRep", "java.version:   " + System.getProperty ("java.version"));
				write(0, "jRep", "java.home:      " + System.getProperty ("java.home"));
				write(0, "jRep", "java.class:     " + System.getProperty ("java.class.version"));
				write(0, "jRep", "java.path:      " + System.getProperty ("java.class.path"));
				write(0, "jRep", "file.separator: " + System.getProperty ("file.separator"));
				write(0, "jRep", "path.separator: " + System.getProperty ("path.separator"));
				write(0, "jRep", "user.name:      " + System.getProperty ("user.name"));
				write(0, "jRep", "user.home:      " + System.getProperty ("user.home"));
				write(0, "jRep", "user.dir:       " + System.getProperty ("user.dir"));			} catch (Error e) {
				write(Log.SEV_WARN, "jRep", "Error in writeSystemConstants: ", e);
			}
		}
	}
	public static void write(final int severity, final String cls, final String msg) {
		instance();
		if (severity <= instance().maxSeverity) {
			write(severity, cls, msg, null);
		}
	}

	public static void writeWithStack(final int severity, final String cls, final String msg) {
		instance();
		if (severity <= instance().maxSeverity) {
			// The new Exception is made here only so that the logged stack trace shows who called
			// this method.
			write(severity, cls, msg, new Exception("stack trace"));
		}
	}
	
	public static void write(final int severity, final String cls, final String msg, Throwable thr) {
		instance();
		if (severity > instance().maxSeverity) {
			return;
		}
		if (thr == null) {
			// FATAL and ERROR both map to SEVERE and DEBUG to FINE; any other code, including 0,
			// goes to SEVERE.
			switch (severity) {
				case Log.SEV_DEBUG: {
					logger.fine(cls + " " + msg);
					break;
				}
				case Log.SEV_ERROR: {
					logger.severe(cls + " " + msg);
					break;
				}
				case Log.SEV_FATAL: {
					logger.severe(cls + " " + msg);
					break;
				}
				case Log.SEV_INFO: {
					logger.info(cls + " " + msg);
					break;
				}
				case Log.SEV_WARN: {
					logger.warning(cls + " " + msg);
					break;
				}
				default: {
					logger.severe(cls + " " + msg);
					break;
				}
			}
		} else {
			switch (severity) {
				case Log.SEV_DEBUG: {
					// The Throwable is passed along so that the handler prints its stack trace;
					// its message is also added to the text.
					logger.log(Level.FINE, cls + " " + msg + "Exception: " + thr.getMessage(), thr);
					break;
				}
				case Log.SEV_ERROR: {
					logger.log(Level.SEVERE, cls + " " + msg + "Exception: " + thr.getMessage(), thr);
					break;
				}
				case Log.SEV_FATAL: {
					logger.log(Level.SEVERE, cls + " " + msg + "Exception: " + thr.getMessage(), thr);
					break;
				}
				case Log.SEV_INFO: {
					logger.log(Level.INFO, cls + " " + msg + "Exception: " + thr.getMessage(), thr);
					break;
				}
				case Log.SEV_WARN: {
					logger.log(Level.WARNING, cls + " " + msg + "Exception: " + thr.getMessage(), thr);
					break;
				}
				default: {
					logger.log(Level.SEVERE, cls + " " + msg + "Exception: " + thr.getMessage(), thr);
					break;
				}
			}
		}
	}

	public static String getTypeString(int sType) {
		instance();
		// getTypeString(3) gives "WARN "; anything outside 0 to 5 gives an empty string.
		if (sType >= 0 && sType <= SEV_DEBUG) {
			return SEV_STRING[sType];
		} else {
			return "";
		}
	}

	public static Log getInstance() {
		return instance();
	}

}
