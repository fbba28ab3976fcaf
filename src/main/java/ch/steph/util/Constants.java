/*
 * Gives the version name taken from the build configuration.
 */
package ch.steph.util;

import ch.steph.jrep.BuildConfig;

/**
 * Program constants.
 */
public class Constants {
	public static String getVersion() {
		return BuildConfig.VERSION_NAME;
	}
}
