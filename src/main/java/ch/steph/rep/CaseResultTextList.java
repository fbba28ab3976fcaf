package ch.steph.rep;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Create text representation of CaseResult, to be used in clipboard
 */
public class CaseResultTextList {

	/**
	 * build headers and values as Strings in an array
	 * 
	 * @param cases
	 *            data
	 * @param fixedWidth
	 *            max with of column of Rubric Titles
	 * @param header
	 *            output parameter
	 * @param values
	 *            output parameter
	 */
	public static void computeCaseResultList(CaseResult cases, int fixedWidth, String[] header, String[] values) {
		// header and values must each hold at least getRowCount() entries; both are reset to empty
		// first.
		int cols = cases.getColumnCount();
		int rows = cases.getRowCount();
		for (int r = 0; r < rows; r++) {
			values[r] = "";
			header[r] = "";
		}
		for (int col = 0; col < cols; col++) {
			int max = 1;
			// Column 0 rows 1 to titleSize()-1 are skipped here and appended right-aligned once
			// the column width is known.
			for (int r = rows - 1; r >= 0; r--) {
				if ((col == 0) && (r >= 1) && (r < cases.titleSize())) {
					continue;
				}

				String str = cases.getValueAt(r, col);
				if (r == 1) {
					str += cases.getFilterAt(col);
				}
				// Short cells get leading spaces: one character gets two, two or three characters
				// get one; e.g. "5" becomes "  5". The padding always goes to values, even in
				// column 0.
				if (str.length() < 2) {
					values[r] = values[r] + " ";
				}
				if (str.length() < 4) {
					values[r] = values[r] + " ";
				}
				if (col == 0) {
					header[r] = header[r] + str;
				} else {
					values[r] = values[r] + str;
				}
			} // for r
			// Width comes from the accumulated line length, so padding to max aligns the end of
			// this column across all rows.
			for (int r = 0; r < rows; r++) {
				int l;
				if (col == 0) {
					l = header[r].length();
				} else {
					l = values[r].length();
				}
				if (l > max) {
					max = l;
				}
			}
			if (col == 0) {
				if (max > fixedWidth) {
					max = fixedWidth;
				}
				for (int r = 1; r < cases.titleSize(); r++) {
					String str = cases.getValueAt(r, 0);
					if (r == 1) {
						str += cases.getFilterAt(0);
					}
					// Right-aligns title rows to max minus 2; e.g. max 20 and a 6-character title
					// gives 12 spaces. l must not exceed the length of the space literal.
					int l = max - str.length() - 2;
					if (l > 0) {
						header[r] = header[r]
								+ "                                                                                                                      "
										.substring(0, l) + str;
					} else {
						header[r] = header[r] + str;
					}
				} // for r
				for (int r = 0; r < rows; r++) {
					values[r] = values[r] + " ";
				}
			} else {
				if (col != (cols - 1)) {
					for (int r = 0; r < rows; r++) {
						int l = max - values[r].length();
						if (l > 0) {
							values[r] = values[r]
									+ "                                                                                                                      "
											.substring(0, l);
						}
					}
					// Separators are " + " in row 0, " - " in title rows and " | " in data rows;
					// the last column gets none.
					for (int r = 0; r < rows; r++) {

						if (r == 0) {
							values[r] = values[r] + " + ";
						} else if (r < cases.titleSize()) {
							values[r] = values[r] + " - ";
						} else {
							values[r] = values[r] + " | ";
						}
					}
				} // if not last
			} // if not first
		} // for col

	}

	/**
	 * get clipboard header row
	 * 
	 * @param repName
	 *            repertory name
	 * @param title
	 *            title string
	 * @return header row text
	 */
	public static String getClipBoardHeader(String repName, String title) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		String user = User.instance().getUserName();
		// An empty user name is replaced by the not-registered texts.
		if (user.length() == 0) {
			user = StringResource.getString("regpop_not_reg").trim() + StringResource.getString("regpop_not_reg_vom");
		}
		String t = StringResource.getString("result_title") + user + " " + sdf.format(new Date()) + " - ";
		if (repName != null) {
			t += repName + " : ";
		}
		if (title != null) {
			t += title;
		}
		// The header ends with a blank line before the body.
		t += "\n\n";
		return t;
	}

	/**
	 * clipboard output
	 * 
	 * @param headers
	 *            Rubric values
	 * @param values
	 *            existing values
	 * @return text for clipboard
	 */
	public static String getClipBoardBody(String[] headers, String[] values) {
		StringBuilder t = new StringBuilder("");
		// Header column width is the longest header plus one, at least 2 and at most 78; e.g. a
		// longest header of 30 gives 31.
		int len = 1;
		for (String str : headers) {
			if (str.length() > len) {
				len = str.length();
			}
		}
		len++;
		if (len > 78) {
			len = 78;
		}
		for (int i = 0; i < headers.length; i++) {
			String tl = headers[i];
			if (tl.length() < len) {
				tl = tl + "                                                                                                                      "
						.substring(0, len - tl.length());
			}
			if (tl.length() > len) {
				tl = tl.substring(0, len);
			}
			// values needs at least headers.length entries; each line is cut to 114 characters.
			String str = tl + '|' + values[i];
			if (str.length() > 114) {
				str = str.substring(0, 114);
			}
			t.append(str);
			t.append('\n');
		} // for i (rows)
		return t.toString();
	}

	/**
	 * return the body of the text representation, only Rubric contents
	 * 
	 * @param offs
	 *            start at this offset
	 * @param rowData
	 *            table rows
	 * @return text
	 */
	public static String getClipBoardBodyNoValues(int offs, String[] rowData) {
		StringBuilder t = new StringBuilder("");
		// Rows before offs are left out; each line is cut to 114 characters.
		for (int i = offs; i < rowData.length; i++) {
			String str;
			str = rowData[i];
			if (str.length() > 114) {
				str = str.substring(0, 114);
			}
			t.append(str);
			t.append('\n');
		} // for i (rows)
		return t.toString();
	}

}
