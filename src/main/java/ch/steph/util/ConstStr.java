package ch.steph.util;

/**
 * Separators used when paths and text are built.
 */
public class ConstStr {
	// content URLs and data paths are built with '/'
	public static final String FILE_SEPARATOR = "/";
	public static final String LINE_SEPARATOR = System.lineSeparator();
}
