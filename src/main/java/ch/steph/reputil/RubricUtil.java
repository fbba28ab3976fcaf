/*
 * Helpers for rubric data: paths to rubric HTML files under "jruba", a cached name lookup from the
 * "abk-namen.jrr" CSV asset, combining several rubrics into one by a chosen rule, the bracketed
 * count suffix for rubric titles, and flattening rubric HTML fragments into one string.
 * combineRubrics appends the suffix from getMediCountString, which RubricShowUtil.makeRubricHtml
 * later strips back to a number. getHtmlText treats element 3 as the found-in text of the fragment
 * layout RubricShowUtil.makeRubricHtml produces and ends with
 * RubricShowUtil.replaceSizeInHtmlString. The name table is read once and then kept in MemCache
 * under "AllValues".
 */
package ch.steph.reputil;

import ch.steph.repdata.Rubric;
import ch.steph.util.ConstStr;
import ch.steph.util.FileCsv;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;
import ch.steph.util.MemCache;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Rubric utilities.
 */
public class RubricUtil {
    private static final MemCache rubricUtilCache = MemCache.getInstance(MemCache.CacheType.RUBRIC_UTIL);

    /**
     * build relative URL for rubric htm file
     */
    public static String getDataRelativeUrl(Rubric rub) {
        // Both parts are trimmed and lower-cased, and the rubric postfix is appended to the rubric
        // identifier before forming the file name.
        String key1String = rub.getRepIdent().trim().toLowerCase();
        String key2String = (rub.getRubrIdent() + rub.getRubrPostfix()).trim().toLowerCase();
        return "/jruba" + ConstStr.FILE_SEPARATOR + key1String + ConstStr.FILE_SEPARATOR + key2String + ".jrh";
    }
    
    /**
     * build relative URL for rubric htm file
     */
    public static String getDataRelativeUrl(String repIdent, String rubrIdent) {
        // Unlike the Rubric overload, this one uses the identifiers as given, without trimming or
        // lower-casing.
        return "/jruba" + ConstStr.FILE_SEPARATOR + repIdent + ConstStr.FILE_SEPARATOR + rubrIdent + ".jrh";
    }

    /**
	 * build URL for rubric htm file
	 */
	public static URL getUrlHtmRub(String key1String, String key2String) {

		key1String = key1String.trim().toLowerCase();
		key2String = key2String.trim().toLowerCase();

        String dataPath = GetDataFile.getDataPath();
        if (dataPath != null) {
            String fileName = "jruba" + ConstStr.FILE_SEPARATOR + key1String + ConstStr.FILE_SEPARATOR + key2String + ".jrh";
            return FileProcedures.nameDirToUrl(dataPath, fileName);
        }
		// Null when no data path is known.
		return null;
	}
	
	/**
	 * returns mediNames for rubric
	 * @param rubricName
	 * @return a list with mediNames, null if not found
	 */
	public static String[] getMedNameForRubric(String rubricName) {
		rubricName = rubricName.trim().toLowerCase();
		Hashtable<String, String[]> mediNames = null; 
		try {
			// A failing cache read is logged and handled like a miss, so the file is read again.
			mediNames = (Hashtable<String, String[]>)rubricUtilCache.get("AllValues");
		} catch (Exception e) {
			Log.write(Log.SEV_ERROR, RubricUtil.class.getName(), "getMedNameForRubric", e);
		}

		if (mediNames==null) {
			mediNames = new Hashtable<String, String[]>();
			FileCsv csvFile=GetDataFile.getAssetKeyFileRd("abk-namen.jrr");
			// If the file cannot be opened an empty table is used and not cached, so the next call
			// retries.
			if (csvFile.isOpenRead()) {
				String[]line=csvFile.readCSVLine();
				while (line!=null) {
					// A line with only a key is skipped; the first column becomes the lower-case
					// key and the remaining columns its values, a later duplicate key replacing an
					// earlier one.
					if (line.length > 1) {
						try {
							String key = line[0].trim().toLowerCase();
							String[] values = new String[line.length - 1];
							System.arraycopy(line, 1, values, 0, line.length - 1);
							mediNames.put(key, values);
						} catch (Exception e) {
							Log.write(Log.SEV_ERROR, RubricUtil.class.getName(), "getMedNameForRubric", e);
						}
					}
					line = csvFile.readCSVLine();
				}
				try {
					rubricUtilCache.put("AllValues", mediNames);
				} catch (Exception e) {
					Log.write(Log.SEV_ERROR, RubricUtil.class.getName(), "getMedNameForRubric", e);
				}
				csvFile.close();
			}
		}
		// Null when the name is not in the table.
		return mediNames.get(rubricName);
	}

    
	public enum CombineType {ADD, SUB, COUNT, SUM4}
	
    /**
     * combines rubrics
     * <br>if rubric = +,- wert = merkwert  
     * <br>if rub = ~ zaehlwert, if wert = 0 kein mediwert 
     * <br>if rub = & +bis 4 bei wert = 0 kein einzelwert
     * @param rubrList
     * @param rub
     * @param combineType
     * @return rubric 
     */
    public static Rubric combineRubrics(Vector<Rubric> rubrList, String rub, CombineType combineType) {
    	String[] supMed = new String[0];
		int repIndex = 0;
		int maxRubSize = 0;
		for (Rubric checkRub:rubrList) {
			// Only rubrics with a repository index from 1 to 40 decide repIndex (first such
			// rubric), the medicine array (the longest) and the result size, though the value loop
			// below reads every rubric.
			if (checkRub.getRepIndex() >= 1 && checkRub.getRepIndex() < 41) {
				if (maxRubSize == 0) {
					repIndex = checkRub.getRepIndex();
				}
				if (supMed.length < checkRub.getMedis().length) {
					supMed = checkRub.getMedis();
				}
				if (maxRubSize < checkRub.getValues().length) {
					maxRubSize = checkRub.getValues().length;
				}
			}
		}
        String rubric = "";
        // The plus-minus sign in the title is replaced by the operator symbol of the chosen
        // combination.
        if (combineType == CombineType.ADD) {
			rubric = rub.replace('\u00B1', '+');
		} else if (combineType == CombineType.SUB) {
			rubric = rub.replace('\u00B1', '-');
		} else if (combineType == CombineType.COUNT) {
			rubric = rub.replace('\u00B1', '~');
		} else if (combineType == CombineType.SUM4) {
			rubric = rub.replace('\u00B1', '&');
		}

		if (maxRubSize > 0) {
			int[] resultRubricValues = new int[maxRubSize]; 
			int mediCount = 0;
			
			// Per medicine position: ADD keeps the maximum, SUB keeps the maximum but gives 0 as
			// soon as one rubric lacks the medicine, COUNT counts rubrics containing it up to 99,
			// SUM4 adds values capped at 4. For values 2, 3, 0: ADD 3, SUB 0, COUNT 2, SUM4 4.
			for (int i = 0; i < maxRubSize; i++) {
				resultRubricValues[i] = 0;
				Iterator<Rubric> rubricIterator= rubrList.iterator();
				boolean bk = false;
				int rbVal = 0;
				while (rubricIterator.hasNext() && !bk) {
					int iWert = rubricIterator.next().getValue(i);
					if (combineType == CombineType.ADD) {
						if (iWert > rbVal) {
							rbVal = iWert;
						}
					} else if (combineType == CombineType.SUB) {
						if (iWert <= 0) {
							bk = true;
							rbVal = 0;
						} else if (iWert > rbVal) {
							rbVal = iWert;
						}
					} else if (combineType == CombineType.COUNT) {
						if (iWert > 0 && rbVal < 99) {
							rbVal++;
						}
					} else if (combineType == CombineType.SUM4) {
						if (iWert > 0) {
							rbVal = rbVal + iWert;
							if (rbVal > 4) {
								rbVal = 4;
							}
						}
					}
				}
				// Only positive results enter the result and the medicine count.
				if (rbVal > 0) {
					mediCount++;
					resultRubricValues[i] = rbVal;
				}
			}
			rubric += RubricUtil.getMediCountString(mediCount);
			return new Rubric(repIndex, rubric, resultRubricValues, supMed);
		}
        
        // Null when no rubric is in range or all in-range rubrics have empty value arrays.
        return null;
    }


    /**
     * count string for a rubric
     */
	public static String getMediCountString(int countValue) {
		// Padding differs by size: 5 gives "  [ 5.]", 12 gives "  [.12 ]", 123 gives "  [ 123 ]",
		// and 0 or less gives "  [ 0 ]".
		if (countValue <= 0) {
			return "  [ 0 ]";
		}
	    else if (countValue <10) {
			return "  [ "+countValue+".]";
		}
	    else if (countValue <100) {
			return "  [."+countValue+" ]";
		}
	    else {
			return "  [ "+countValue+" ]";
		}
	}

    /**
     * get a String[] returned from getShowRubric() as text string
     */
    public static String getHtmlText(String[] hF) {
        if (hF != null) {
            StringBuilder strBuf = new StringBuilder();
            for (int i = 0; i < hF.length; i++) {
                if ((hF[i] != null) && (hF[i].length() > 0)) {
                    // replace field separator in html rubric file with html <BR>
                    if (i == 3) {
                        // With a separator and a colon present, each two-character backslash-n
                        // separator becomes a line break, and a label whose colon lies fewer than
                        // 13 characters after it is wrapped in dark red; e.g. "\nsulph: text"
                        // becomes a break, a red "sulph:" and the text.
                        if (hF[i].contains("\\n")
                                && hF[i].contains(":")) {
                            String collTmp = hF[i];
                            while (collTmp.indexOf("\\n") >= 0) {
                                int start = collTmp.indexOf("\\n");
                                int ende = hF[i].indexOf(":", start);
                                if ((ende > start) && (ende < start+13)) {
                                    String tmp = hF[i];
                                    hF[i] = hF[i].substring(0, start) + 
                                             "<BR><font face=Arial size=3 color=#C00000>" +
                                             tmp.substring(start+2, ende+1) + 
                                             "</font>" +
                                             hF[i].substring(ende+1);
                                } else {
                                    String tmp = hF[i];                                
                                    hF[i] = hF[i].substring(0, start) + 
                                            "<BR>" +
                                            tmp.substring(start+2);
                                }
                                collTmp = hF[i];
                            }
                            // The replacements below turn the red labels and their texts into rows
                            // of a nested table with a label cell and a text cell, closing it
                            // before the outer table that makeRubricHtml opened.
                            hF[i] = hF[i].replace("<font face=Arial size=3 color=#000000><BR>", 
                                    "<BR><table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
                            hF[i] = hF[i].replace("<font face=Arial size=3 color=#C00000>", 
                                    "<tr><td><font face=Arial size=3 color=#C00000>");
                            hF[i] = hF[i].replace(":</font>", " </font></td><td><font face=Arial size=3 color=#000000>");
                            hF[i] = hF[i].replace("<BR><font", "</td></tr><font");
                            hF[i] = hF[i].replace("</td></tr></table>", "</table></td></tr></table>");
                        } else {
                            // Without labels each separator simply becomes a line break.
                            String tmp = hF[i];
                            while (tmp.indexOf("\\n") >= 0) {
                                int start = tmp.indexOf("\\n");
                                hF[i] = hF[i].substring(0, start) + "<BR>" + tmp.substring(start+2);
                                tmp = hF[i];
                            }
                        }
                    }
                    strBuf.append(hF[i]);
                }
            }

            // Font sizes are scaled once on the joined string.
            return RubricShowUtil.replaceSizeInHtmlString(strBuf.toString());
        } else {
            // A null array gives an empty string.
            return "";
        } 
    }

}
