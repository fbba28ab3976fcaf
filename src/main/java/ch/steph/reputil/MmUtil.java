package ch.steph.reputil;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.util.ConstStr;
import ch.steph.util.FileLn;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass with utilities for drug data elements.
 */
public class MmUtil {

	/**
	 * Instantiates a new mm util.
	 */
	private MmUtil() {
		// empty private constructor - the class has only static methods
	}

	/** The mm titles. */
	private static String[] mmTitles = null;

	/** The show all title. */
	private static String[] showAllTitle = null;

	/** The show licensed title. */
	private static String[] showLicensedTitle = null;

	/** The show medis. */
	private static Map<String, MmHeader> showMedis = new HashMap<String, MmHeader>(
			(int) Math
					.ceil(5500 * (double) 4 / 3));

	/** The Constant KEY_SEPARATOR. */
	private static final String KEY_SEPARATOR = " - ";

	/**
	 * a class with header and header information.
	 */
	protected static class MmHeader {

		/** The mm list. */
		List<MmData> mmList;
	}

	/**
	 * a class with key and key information.
	 */
	protected static class MmData {

		/** The mm title. */
		String mmTitle;

		/** The relative url. */
		String relativeUrl;

		/** The url. */
		URL url;
	}

	/**
	 * Gets the full filename for data with jrmma etc.
	 *
	 * @param fName
	 *            the f name
	 * @param mmIdx
	 *            the mm idx
	 * @return the data relative url
	 */
	public static String getDataRelativeUrl(String fName, int mmIdx) {
		// For example, fName "Acon" with mmIdx 3 gives "/jrmma3", the ConstStr separator, then
		// "acon.jrh".
		return "/jrmma" + mmIdx + ConstStr.FILE_SEPARATOR
				+ fName.toLowerCase() + ".jrh";
	}

	/**
	 * Reload after licence.
	 */
	public static void reloadAfterLicence() {
		// Clearing these forces titles, licensed titles and per-medi results to be rebuilt on the
		// next lookup. The mm titles themselves are reread at the end of this method.
		MmUtil.mmTitles = null;
		MmUtil.showAllTitle = null;
		MmUtil.showLicensedTitle = null;

		// reset the cached medi information
		MmUtil.showMedis = new HashMap<String, MmHeader>(
				(int) Math.ceil(5500
						* (double) 4 / 3));
		MmUtil.showMedis.clear();

		MmUtil.getMmTitles();

	}

	/**
	 * prepares a medi url dynamic if available, without dynamic content
	 * look it up in the cached list of available files.
	 *
	 * @param mmIdx
	 *            the mm idx
	 * @param medi
	 *            the medi
	 * @param withDynamic
	 *            the with dynamic
	 * @return the url htm med
	 */
	public static URL getUrlHtmMed(int mmIdx, String medi, boolean withDynamic) {
		// Without dynamic content, a URL is returned only for a licensed mm that has a file for
		// the medi. getNomedData leaves url null for unlicensed mms. mmIdx must lie within the
		// title array, which holds 41 entries.
		String medikey = medi.toLowerCase().trim();
		URL myUrl = null;

		if (!withDynamic) {
			// make sure the titles are there
			if (showAllTitle == null) {
				getAllTitles();
			}

			// look the medi up in the cached list of available files
			String mmTitle = showAllTitle[mmIdx];
			if (hasNomedInfo(medikey)) {
				// the medi key is contained in searchkey list now lets see for
				// this mmidx
				List<MmData> mmDataList = getNomedData(medikey);
				if (mmDataList != null) {
					for (MmData mydat : mmDataList) {
						if (mmTitle.equals(mydat.mmTitle)) {
							myUrl = mydat.url;
							// simply return with the url
							return myUrl;
						}
					}
				}
			}
			return null;

		} else {
			// build the url with dynamic content if available
			return getUrlHtmMedIntern(mmIdx, medikey, withDynamic, false);
		}

	}

	/**
	 * construct a possible url to html content.
	 *
	 * @param mmIdx
	 *            the mm idx
	 * @param medi
	 *            the medi
	 * @param withDynamic
	 *            the with dynamic
	 * @param onlynormal
	 *            the onlynormal
	 * @return the url htm med intern
	 */
	private static URL getUrlHtmMedIntern(int mmIdx, String medi,
			boolean withDynamic, boolean onlynormal) {
		URL myUrl = null;
		if ((medi != null) && (medi.length() > 0)) {
			String medFName = getFilenameFromMedi(medi);
			String htmPath = GetDataFile.getDataPath();

			// Only indexes 1 to 41 build a path; others give null. The "dyn/" file is tried first
			// and the plain file is used if it gives null. onlynormal checks the plain file only.
			if ((mmIdx >= 1) && (mmIdx <= 41)) {
				if (withDynamic && !onlynormal) {
					myUrl = FileProcedures.nameDirToUrl(htmPath, "jrmma" + mmIdx
							+ "/dyn/" + medFName + ".jrh");
				}
				if (myUrl == null) {
					myUrl = FileProcedures.nameDirToUrl(htmPath, "jrmma" + mmIdx
							+ "/" + medFName + ".jrh");
				}
			}
		}
		return myUrl;
	}

	/**
	 * Gets the url of medi txt fullpath. use extra routine for txt files
	 *
	 * @param mmIdx
	 *            the mm idx
	 * @param medi
	 *            the medi
	 * @return the url of medi txt fullpath
	 */
	public static URL getUrlTxtMed(int mmIdx, String medi) {
		URL myUrl = null;
		if ((medi != null) && (medi.length() > 0)) {
			String medFName = getFilenameFromMedi(medi);
			if ((mmIdx >= 1) && (mmIdx <= 41)) {
				String txtPath = GetDataFile.getDataPath();
				myUrl = FileProcedures.nameDirToUrl(txtPath, "jrmma" + mmIdx + "/"
						+ medFName.toLowerCase() + ".jrt");
			}
		}
		return myUrl;
	}

	/**
	 * Gets the filename for a medi.
	 *
	 * @param medi
	 *            the medi
	 * @return the file name
	 */
	public static String getFilenameFromMedi(String medi) {
		String medFName = medi.toLowerCase();

		// the names nul and con get a "-" appended
		if ("nul".equals(medFName)) {
			medFName = "nul-";
		}

		if ("con".equals(medFName)) {
			medFName = "con-";
		}
		return medFName;
	}

	/**
	 * get title of mms.
	 *
	 * @return the mm titles
	 */
	public static synchronized String[] getMmTitles() {
		URL myUrl;
		FileLn myfile;

		// Index 0 is always "". Each of indexes 1 to 40 holds the trimmed first line of
		// "jrmma<i>/mm-info.jrt", or "" if that file cannot be read. If an exception occurs,
		// mmTitles stays null, null is returned, and the next call tries again.
		if (MmUtil.mmTitles == null) {
			try {
				String[] titles = new String[41];

				for (int i = 0; i < 41; i++) {
					titles[i] = "";
				}

				// index 0 stays empty, the titles are read for 1 to 40
				for (int i = 1; i < 41; i++) {
					myUrl = getUrlTxtMed(i, "MM-Info".toLowerCase());
					if (myUrl != null) {
						myfile = (GetDataFile.getDataFileRd(myUrl));
						if (myfile.isOpenRead()) {
							// first line is the title; an empty file gives ""
							String line = myfile.readLn();
							titles[i] = (line == null) ? "" : line.trim();
							myfile.close();
						}
					}
				}
				MmUtil.mmTitles = MmUtil.getMmTitlesWithChar(titles);
			} catch (Exception ex) {
				Log.write(Log.SEV_ERROR, MmUtil.class.getName(), "getMmTitles",
						ex);
			}

		}
		return MmUtil.mmTitles;
	}

	/**
	 * Fills the local title tables.
	 */
	private static void getAllTitles() {
		try {
			// request table of content for all and only allowed medis
			if (MmUtil.showAllTitle == null) {
				// Both arrays are built together because getNomedData reads showLicensedTitle at
				// the same indices as showAllTitle.
				MmUtil.showAllTitle = MmUtil.prepareTitlesToSave(MmUtil.getMmTitles());
				MmUtil.showLicensedTitle = MmUtil.prepareTitlesToSave(User.instance()
						.getMmTitles());
			}
		} catch (Exception ex) {
			Log.write(Log.SEV_ERROR, MmUtil.class.getName(), "getData", ex);
		}

	}

	/**
	 * Prepare titles to save as keys.
	 *
	 * @param titles
	 *            the titles
	 * @return the string[]
	 */
	private static String[] prepareTitlesToSave(String[] titles) {
		// Null and empty entries are copied unchanged. Only text after the first " - " is kept.
		// For example, "12 - Some  Title" becomes "Some Title", and ".Abc" becomes "Abc".
		String[] showTitle = new String[titles.length];

		for (int i = 0; i < titles.length; i++) {
			showTitle[i] = titles[i];
			if ((showTitle[i] != null) && (showTitle[i].length() > 0)) {
				if (showTitle[i].contains(KEY_SEPARATOR)) {
					showTitle[i] = showTitle[i].substring(showTitle[i]
							.indexOf(KEY_SEPARATOR)
							+ KEY_SEPARATOR.length()).trim();
				}
				showTitle[i] = showTitle[i].replace("  ", " ");
				// strip a leading dot
				if (showTitle[i].charAt(0) == '.') {
					showTitle[i] = showTitle[i].substring(1);
				}
			}
		}

		return showTitle;
	}

	/**
	 * Checks if any mm has a file for the medi, the result is cached.
	 *
	 * @param medi
	 *            the medi
	 * @return true, if successful
	 */
	public static boolean hasNomedInfo(String medi) {
		// The cache holds one entry per lowercased, trimmed medi. A non-null mmList means some mm
		// has a plain file for it. A null mmList records that none has, so the file checks are not
		// repeated. License is not considered here.
		String medikey = medi.toLowerCase().trim();
		boolean hasInfo = false;

		// make sure the titles are there
		if (MmUtil.showAllTitle == null) {
			getAllTitles();
		}
		// if we don't find the list the medis are missing
		if (MmUtil.showAllTitle != null) {
			MmHeader mmHeader = MmUtil.showMedis.get(medikey);
			if (mmHeader != null) {
				if (mmHeader.mmList != null) {
					hasInfo = true;
				}
			} else {
				// nothing found - we have to search it
				mmHeader = new MmHeader();

				for (int i = 1; i < MmUtil.showAllTitle.length; i++) {
					if (MmUtil.showAllTitle[i].length() > 0) {
						// we only check for not-null - if so we have a file
						// found
						if (getUrlHtmMedIntern(i, medikey, false, true) != null) {
							hasInfo = true;
							// The list starts empty and is filled by getNomedData on its first
							// call for this medi.
							mmHeader.mmList = new ArrayList<MmData>();
							break;
						}
					}
				}

				MmUtil.showMedis.put(medikey, mmHeader);
			}
		}
		return hasInfo;

	}

	/**
	 * get data for the drug meds in a drugRub-key.
	 *
	 * @param medi
	 *            the medi
	 * @return the drug list
	 */
	private static List<MmData> getNomedData(String medi) {
		String medikey = medi.toLowerCase().trim();
		// A cached non-empty list is returned as is. An empty one is filled once below, in
		// ascending mm order.
		MmHeader mmHeader = MmUtil.showMedis.get(medikey);
		if (mmHeader != null) {
			// if we found it we check the search-array for the medi -
			// if no medis is found skip
			if (mmHeader.mmList == null) {
				// we know now null is no more info
				return null;
			} else {
				if (mmHeader.mmList.size() > 0) {
					return mmHeader.mmList;
				}
			}
		}

		if (MmUtil.showAllTitle != null) {
			if (hasNomedInfo(medikey)) {
				mmHeader = MmUtil.showMedis.get(medikey);
				for (int i = 1; i < MmUtil.showAllTitle.length; i++) {
					if ((MmUtil.showAllTitle[i] != null)
							&& (MmUtil.showAllTitle[i].length() > 0)) {
						URL myUrl = getUrlHtmMedIntern(i, medikey, false, false);
						if (myUrl != null) {
							MmData mmData = new MmData();
							mmData.mmTitle = MmUtil.showAllTitle[i];
							// Unlicensed mms are still listed, but with url and relativeUrl left
							// null, so they show as plain titles.
							if ((MmUtil.showLicensedTitle[i] != null)
									&& (MmUtil.showLicensedTitle[i].length() > 0)) {
								// only if licensed we add it
								mmData.url = myUrl;
								mmData.relativeUrl = "../../jrmma" + i + "/"
										+ getFilenameFromMedi(medikey) + ".jrh";
							}
							mmHeader.mmList.add(mmData);
						}
					}
				}
				return mmHeader.mmList;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Gets the no med html.
	 *
	 * @param medi
	 *            the medi
	 * @param showNoMedText
	 *            whether the no med text is added
	 * @return the no med html
	 */
	public static String getNoMedHTML(String medi, boolean showNoMedText) {
		if (showAllTitle == null) {
			getAllTitles();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<table border=0><tr><td>");
		// The default of 3 gives size 3. Thresholds 4, 8, 12 and 16 give sizes 4 to 7; for
		// example, 10 gives size 5.
		int fontDeltaUsed = User.instance().getProperty(
				"fontDeltaNormal2", 3);
		String fontFace = "Arial";
		if (fontDeltaUsed >= 16) {
			sb.append("<font face=" + fontFace + " size=7>\n");
		} else if (fontDeltaUsed >= 12) {
			sb.append("<font face=" + fontFace + " size=6>\n");
		} else if (fontDeltaUsed >= 8) {
			sb.append("<font face=" + fontFace + " size=5>\n");
		} else if (fontDeltaUsed >= 4) {
			sb.append("<font face=" + fontFace + " size=4>\n");
		} else {
			sb.append("<font face=" + fontFace + " size=3>\n");
		}

		// Entries 0 and 1 are shown in bold only if there are at least two. Entries 2 and 3 each
		// start a new line, and entries 4 and 5 follow on the same line after a space.
		String[] rubMed = (RubricUtil.getMedNameForRubric(medi));
		if ((rubMed != null) && (rubMed.length > 1)) {
			sb.append("<b>");
			sb.append(rubMed[0]);
			sb.append("</b>");
			sb.append("<br>");
			sb.append("<b>");
			sb.append(rubMed[1]);
			sb.append("</b>");
		}

		if ((rubMed != null) && (rubMed.length > 2)) {
			sb.append("<br>");
			sb.append(rubMed[2]);
		}
		if ((rubMed != null) && (rubMed.length > 3) && (rubMed[3] != null)) {
			sb.append("<br>");
			sb.append(rubMed[3]);
		}
		if ((rubMed != null) && (rubMed.length > 4) && (rubMed[4] != null)) {
			sb.append(" ");
			sb.append(rubMed[4]);
		}
		if ((rubMed != null) && (rubMed.length > 5) && (rubMed[5] != null)) {
			sb.append(" ");
			sb.append(rubMed[5]);
		}

		if (showNoMedText) {
			sb.append("<br><br>");
			sb.append(StringResource.getString("mm_nomed_1"));
		} else {
			sb.append("<br>");
		}
		
		// Each mm with a file for the medi is listed: licensed ones as links, the others as plain
		// titles.
		List<MmData> nomedM = getNomedData(medi);
		if (nomedM != null) {
			sb.append("<br>");
			sb.append(StringResource
					.getString("mm_nomed_1a"));
			for (MmData mdata : nomedM) {
				if (mdata.url != null) {
					sb.append("<br>-&nbsp;<a href=\"");
					sb.append(mdata.relativeUrl);
					sb.append("\">");
					sb.append(mdata.mmTitle);
					sb.append("</a>");
				} else {
					sb.append("<br>-&nbsp;");
					sb.append(mdata.mmTitle);
				}
			}
		}
		sb.append("\n");
		sb.append("</td></tr></table>");
		
		return sb.toString();
	}

	/**
	 * Returns the titles unchanged.
	 *
	 * @param titles
	 *            the titles
	 * @return the mm titles with char
	 */
	private static String[] getMmTitlesWithChar(String[] titles) {
		return titles;
	}
}
