package ch.steph.reputil;

import java.util.Hashtable;

/**
 * data for filter information.
 */
public class FilterUtil {
	
	/** The filter table. */
	private static Hashtable<String, String> filter = null;

	/**
	 * Gets the filter of medi.
	 *
	 * @param med
	 *            the med
	 * @return the filter of medi
	 */
	public static String getFilterOfMedi(String med) {
		// The result is always at least two characters long. A one-character entry gets a trailing
		// space. A null med, a missing table or a missing entry gives two spaces. The lookup uses
		// the lowercased name. A table that loads as null is requested again on the next call.
		String tmpStr;
		if (med != null) {
			if (filter == null) {
				filter = RepUtil.getFullFilterTable();
			}

			if (filter != null) {
				tmpStr = filter.get(med.toLowerCase());
				if (tmpStr != null) {
					// pad to make sure it is at least 2 characters
					if (tmpStr.length() == 1) {
						tmpStr += " ";
					}
				} else {
					tmpStr = "  ";
				}
			} else {
				tmpStr = "  ";
			}
		} else {
			tmpStr = "  ";
		}

		return tmpStr;
	}

}
