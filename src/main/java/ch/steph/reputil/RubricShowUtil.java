/*
 * Builds the HTML fragments shown for one rubric: the heading, the medicine list, an optional
 * value legend, the found-in text and, for complete-format repertory files, a medicine and author
 * table. Each medicine is styled by its grade in the private makeRubricHtml and, when MmUtil finds
 * a page for it under the index from getActMm, it is wrapped in a relative "../../jrmma" link.
 * replaceMmLinksInRubric later re-points links of that same form to the current getActMm index.
 * replaceSizeInHtmlString scales the font sizes used here by a user property.
 */
package ch.steph.reputil;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.repui.RepMainFrame;
import ch.steph.util.Log;

import java.net.URL;
import java.util.List;
import java.util.TreeMap;

public class RubricShowUtil {
    
    // start and end of the medicine links in the rubric html
    private static final String MM_LINK_START = "<a href=\"../../jrmma"; 
    private static final String MM_LINK_END = "</a>";
	
	/**
	 * makes html for a medicine name with its value
	 */
	private static String makeRubricHtml(String name, int value, boolean found) {
		// A null result makes the caller drop the medicine entirely.
		if ((name == null) || (value < 0)) {
			return null;
		}
		// Grades map to styles: 1 lower case in brackets, 2 lower case, 3 capitalised, 4
		// capitalised bold, 5 upper-case bold, 6 upper-case bold italic, and above 6 the value is
		// appended between exclamation marks; found wraps the name in dark red. For example
		// "SULPH" with value 3, not found, gives "Sulph.".
		switch (value) {
		case 0:
			if (found) {
				return "<s><font color=#C00000>" + name.toLowerCase() + "</font></s>.";
			}
			// Value 0 that is not found falls through to the empty string, which the caller skips
			// like null.
			break;
		case 1:
			if (found) {
				return "(<font color=#C00000>" + name.toLowerCase() + "</font>.)";
			}
			return "(" + name.toLowerCase() + ".)";
		case 2:
			if (found) {
				return "<font color=#C00000>" + name.toLowerCase() + "</font>.";
			}
			return name.toLowerCase() + ".";
		case 3:
			if (found) {
				return "<font color=#C00000>" + name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() + "</font>.";
			}
			return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() + ".";
		case 4:
			if (found) {
				return "<b><font color=#C00000>" + name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() + "</font></b>.";
			}
			return "<b>" + name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() + "</b>.";
		case 5:
			if (found) {
				return "<b><font color=#C00000>" + name.toUpperCase() + "</font></b>.";
			}
			return "<b>" + name.toUpperCase() + "</b>.";
		case 6:
			if (found) {
				return "<b><i><font color=#C00000>" + name.toUpperCase() + "</font></i></b>.";
			}
			return "<b><i>" + name.toUpperCase() + "</i></b>.";
		default:
			if (found) {
				return "<b><i><font color=#C00000>" + name.toUpperCase() + "</font></i></b>.!" + value + "!";
			}
			return "<b><i>" + name.toUpperCase() + "</i></b>.!" + value + "!";
		}
		return "";
	}
    
    /**
     * returns string[] for show rubric panel
     */
	public static String[] makeRubricHtml(Rubric rub, String foundIn) {
		if (rub == null) {
			return null;
		}

		int repIndex = rub.getRepIndex();
		int arrayIndex = -1;
		// Linking is enabled only for a positive getActMm result, so index 0 leaves arrayIndex at
		// -1 and no links are made.
		if (RepMainFrame.getRepInstance().getActMm() > 0) {
			arrayIndex = RepMainFrame.getRepInstance().getActMm();
		}

		// allg teil: + medi-teil für alle repertorien machen
		String[] medis = rub.getMedis();
		if (medis == null) {
			return null;
		}
		int medansz = medis.length;
		TreeMap<String, String> mediMap = new TreeMap<String, String>();

		if (foundIn==null) foundIn= "";
		// foundIn is treated as entries separated by the two characters backslash and n; the extra
		// leading separator lets the first entry match too. A medicine counts as found when an
		// entry starts with its name and a colon, e.g. "sulph: ..." matches "\nsulph:".
		String foundInLower = "\\n" + foundIn.toLowerCase();
		// Index 0 of the medicine array is skipped; getValue(i) uses the same index as medis[i].
		for (int i = 1; i < medansz; i++) {
			int iLoc = foundInLower.indexOf("\\n" + medis[i].toLowerCase() + ":");
			String txt = RubricShowUtil.makeRubricHtml(medis[i], rub.getValue(i), iLoc >= 0);
			if ((txt != null) && (txt.length() > 0)) {
				URL urlHtm = null;
				if (arrayIndex >= 0) {
					urlHtm = MmUtil.getUrlHtmMed(arrayIndex, medis[i], false);
				}
				if (urlHtm != null) {
					String link = null;
					String end = "";
					// Only the text before the first period becomes link text, so for value 1
					// "(name.)" the link covers "(name" and ".)" stays outside.
					int lPos = txt.indexOf('.');
					if (lPos > 1) {
						link = txt.substring(0, lPos);
						end = txt.substring(lPos);
					} else {
						link = txt;
					}
					String link1 = urlHtm.toString();
					link1 = "../../" + link1.substring(link1.indexOf("jrmma"));
					txt = "<a href=\"" + link1 + "\">" + link + "</a>" + end;
				}
				// Keying by the lower-case name sorts the list alphabetically; a repeated name
				// keeps only its last entry.
				mediMap.put(medis[i].toLowerCase(), txt + "&#160;");
			}
		}

		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<font face=Arial size=3 color=#0000FF>");
		for (String key : mediMap.keySet()) {
			strBuf.append(mediMap.get(key));
			strBuf.append(" ");
		}
		strBuf.append("</font>");
		
		String[] result = new  String[4];
		String allg = rub.getFullRubricLong();
		// Each " - " level separator becomes a line break; the part after the last break is split
		// off so earlier levels print grey and the last level black.
		allg = allg.replace(" - ", "<br>");
		allg = allg.replace("  ", "&#160; ");

		String allg1 = "";
		int lPos = allg.lastIndexOf("<br>");
		if (lPos > 0) {
			allg1 = allg.substring(0, lPos);
			allg = allg.substring(lPos);
		}

		String allg2 = "";
		boolean balken = false;
		// A trailing bracketed count such as "  [.12 ]" (the form getMediCountString writes) is
		// stripped to "12" and shown with a singular or plural resource text; finding it also
		// switches on the legend.
		lPos = allg.lastIndexOf('[');
		if (lPos > 0) {
			String tmp = allg.substring(lPos + 1);
			tmp = tmp.replace("]", "");
			tmp = tmp.replace("_", "");
			tmp = tmp.replace(".", "");
			tmp = tmp.trim();
			if (tmp.equals("1")) {
				allg2 = tmp + "&#160;" + StringResource.getString("rubric_medi1");
			} else {
				allg2 = tmp + "&#160;" + StringResource.getString("rubric_medix");
			}
			allg = allg.substring(0, lPos);
			balken = true;
		}

		if (allg1.length() > 0) {
			result[0] = "<table border=0><tr><td><font face=Arial size=3 color=#808080><b>" + allg1 + "<font color=#000000>" + allg
					+ "</b>&#160; <font color=#808080>" + allg2 + "</font>";
		} else {
			result[0] = "<table border=0><tr><td><font face=Arial size=3 color=#000000><b>" + allg + "</b>&#160; <font color=#808080>" + allg2
					+ "</font>";
		}

		result[1] = "<br><br>\n" + strBuf.toString();
		
		// get linked rubrics for complete text format
        Rubric actRub = rub;
		// Only complete-format files have linked rubrics and author lists; for those, an entry
		// whose main entry index is 0 or less is replaced by the rubric stored under its key.
		boolean isCrdb = RepDataPool.getInstance().getRepFile(repIndex).isCrFormat();
		if (isCrdb) {
            if (rub.getCrDbMainEntryIndex() <= 0) { // only links for key entry
                rub = RepDataPool.getInstance().getRepFile(repIndex).getRubricWithKey(rub.getRubricKey());
            } else {
                rub = actRub;
            }
			List<String> listRub = RepDataPool.getInstance().getRepFile(repIndex).getReadCompleteRubrics().getLinkedRubrics(rub);
			if (listRub.size() > 0) {
			    result[1] += "<br>";
				for (String key : listRub) {
					Rubric cRubric = RepDataPool.getInstance().getRepFile(repIndex).getRubricWithKey(key);
					if (cRubric != null) {
					    result[1] += "<br>\n";
						String outRubString = cRubric.getShowRubric(true);
						// Drops the leading text up to the first space after position 0 from the
						// display string.
						outRubString = outRubString.substring(outRubString.indexOf(" ", 1) + 1);
						// Linked rubrics use an "r:" link carrying the repertory index and rubric
						// key.
						result[1] += "<a href=\"r:"+repIndex+";"+key+ "\">"+ outRubString+ "</a>";
					}
				}
			}
		} else {
		    rub = actRub;
		}

		if (balken) {
			// The legend renders sample words for grades 1 to 6 through makeRubricHtml so it
			// matches the list styling.
			result[2] = "<br><br>\n<font face=Arial size=3 color=#0000FF>" + "<font color=#808080>"	+ StringResource.getString("rubric_wert0") + "</font> &#160; " 
			        + RubricShowUtil.makeRubricHtml(StringResource.getString("rubric_wert1"), 1, false) + " &#160; " 
			        + RubricShowUtil.makeRubricHtml(StringResource.getString("rubric_wert2"), 2, false) + " &#160; " 
			        + RubricShowUtil.makeRubricHtml(StringResource.getString("rubric_wert3"), 3, false) + " &#160; " 
			        + RubricShowUtil.makeRubricHtml(StringResource.getString("rubric_wert4"), 4, false) + " &#160; " 
			        + RubricShowUtil.makeRubricHtml(StringResource.getString("rubric_wert5"), 5, false) + " &#160; " 
			        + RubricShowUtil.makeRubricHtml(StringResource.getString("rubric_wert6"), 6, false) + "</font>";
		} else {
			result[2] = "";
		}

		result[3] = "";
		// The found-in text is added only when it is longer than 4 characters; the leading
		// separator lets RubricUtil.getHtmlText split its first entry.
		if (foundIn.length() > 4) {
			result[3] = "<br>\n<font face=Arial size=3 color=#000000>\\n" + foundIn + "</font>";
		}
		// Closes the table opened in result[0], so the fragments must be joined in order.
		result[3] += "\n</td></tr></table>";

		// get mediTyp complete mit autor ungefiltert
		if (isCrdb) {
			List<String[]> mediList = RepDataPool.getInstance().getRepFile(repIndex).getReadCompleteRubrics().getMediAndAuthors(rub);
			if ((mediList != null) && (mediList.size() > 0)) {
				// The array grows to five elements only when an author list exists; callers must
				// accept length 4 or 5.
				result = new String[] {result[0], result[1], result[2], result[3],
						"<br>\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">"};
				for (String[] item : mediList) {
				    result[4] += "<tr><td>&nbsp;" + item[0] + "&nbsp;</td><td><font face=Arial size=3 color=#000000>" + item[1] + "</font></td></tr>";
				}
				result[4] += "</table>";
			}
		}

		return result;
	}

	/**
	 * replaces the mm links in the rubric html by the links of the current mm.
	 * Links without a target are replaced by colored plain text.
	 */
	public static String replaceMmLinksInRubric(String rubricShow, String srcString) {
		String result = srcString;
		// Without any link the source string is returned unchanged.
		int lPos = srcString.indexOf(MM_LINK_START);
		if (lPos < 0) {
			return result;
		}
		boolean done = false;
		try {
			StringBuilder strBuf = new StringBuilder();
			done = false;
			int startPos = 0;
			while (! done) {
				if (lPos < startPos) {
					strBuf.append(srcString.substring(startPos));
					done = true;
					continue;
				}
				
				strBuf.append(srcString.substring(startPos, lPos));
				lPos = MM_LINK_START.length() + lPos;
				int lnk = srcString.indexOf('/', lPos);
				// The medicine name is the text between the first '/' and the first '.' after the
				// prefix.
				String kurz = srcString.substring(lnk + 1, srcString.indexOf('.', lPos));
				int arrayIndex = RepMainFrame.getRepInstance().getActMm();
				URL urlHtm = MmUtil.getUrlHtmMed(arrayIndex, kurz, false);
				if (urlHtm != null) {
					String link = urlHtm.toString();
					String link1 = "../../" + link.substring(link.indexOf("jrmma"));
					strBuf.append("<a href=\"" + link1 + "\">");
					
					int textStart = srcString.indexOf('>', lPos) + 1;
					// Copies the original link text together with its closing tag.
					startPos = srcString.indexOf(MM_LINK_END, textStart) + MM_LINK_END.length();
					strBuf.append(srcString.substring(textStart, startPos));
				} else {
					// With no page for the current index, the link is replaced by its text in
					// blue.
					startPos = srcString.indexOf('>', lPos) + 1;
					lPos = srcString.indexOf(MM_LINK_END, startPos);
					strBuf.append("<font color=0000ff>");
					strBuf.append(srcString.substring(startPos, lPos));
					strBuf.append("</font>");
					startPos = MM_LINK_END.length() + lPos;
				}
				lPos = srcString.indexOf(MM_LINK_START, startPos);
			}
			result = strBuf.toString();
		} catch (Exception e) {
			// Any parse failure, such as a missing closing tag, logs the rubric text and returns
			// srcString unchanged.
			Log.write(Log.SEV_ERROR, RubricShowUtil.class.getName(), "Exception in replaceMmLinksInRubric: " + rubricShow, e);
		}
		return result;
	}

	/**
	 * replaces size in html string to fit to font size parameter
	 * @param hF html string
	 * @return modified html string
	 */
	public static String replaceSizeInHtmlString(String hF) {
		
		// The default of 3 leaves sizes unchanged; from 4 upwards sizes grow by 1 to 4 steps, e.g.
		// a value of 10 turns size=3 into size=5.
		int iSize= User.instance().getProperty("fontDeltaNormal2", 3);
		
		if (iSize >= 16) {
			hF = hF.replace("size=4", "size=8");
			hF = hF.replace("size=3", "size=7");
			hF = hF.replace("size=2", "size=6");
		} else if (iSize >= 12) {
			hF = hF.replace("size=4", "size=7");
			hF = hF.replace("size=3", "size=6");
			hF = hF.replace("size=2", "size=5");
		} else if (iSize >= 8) {
			hF = hF.replace("size=4", "size=6");
			hF = hF.replace("size=3", "size=5");
			hF = hF.replace("size=2", "size=4");
		} else if (iSize >= 4) {
			// Replacing size=4 before size=3 and size=2 keeps a raised value from being raised
			// again, e.g. size=3 becomes size=4 but not size=5.
			hF = hF.replace("size=4", "size=5");
			hF = hF.replace("size=3", "size=4");
			hF = hF.replace("size=2", "size=3");
		}
		return hF;
	}
	
}
