package ch.steph.util;

/**
 * Byte mapping applied by FileLn to the bytes of .jrr, .jrt and .jrh files. The bundled data
 * files are plain text, so both directions pass each byte through unchanged.
 */
public class Fset {
	public static byte changeRead(byte b) {
		return b;
	}

	public static byte changeWrite(byte b) {
		return b;
	}
}
