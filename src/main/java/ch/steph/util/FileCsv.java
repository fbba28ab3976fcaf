package ch.steph.util;

import java.util.ArrayList;
import java.util.List;

/**
 * file access to CSV information, separated by ';'.
 */
public class FileCsv extends FileLn {
	// CSV separator
	private static final char SEPARATOR = ';';
	// quote character, only at the start of a column
	private static final char QUOTECHAR = '"';

	public FileCsv() {
	}

	/**
	 * Splits one line on ';'. A '"' at the start of a column quotes it, a doubled quote inside gives
	 * one '"'. Empty columns are kept, also at the end, so "" gives {""}.
	 */
	public String[] changeCSVtoArray(String csvLine) {
		List<String> result = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int pos = 0; pos < csvLine.length(); pos++) {
			char c = csvLine.charAt(pos);
			if (quoted) {
				if (c != QUOTECHAR) {
					sb.append(c);
				} else if (pos + 1 < csvLine.length() && csvLine.charAt(pos + 1) == QUOTECHAR) {
					sb.append(QUOTECHAR);
					pos++;
				} else {
					quoted = false;
				}
			} else if (c == QUOTECHAR && sb.toString().trim().length() == 0) {
				sb.setLength(0);
				quoted = true;
			} else if (c == SEPARATOR) {
				result.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		result.add(sb.toString());
		return result.toArray(new String[0]);
	}

	/**
	 * read the next line as columns
	 *
	 * @return null at the end or if nothing is open
	 */
	public String[] readCSVLine() {
		String csvLine = readLn();
		if (csvLine == null) {
			return null;
		}
		return changeCSVtoArray(csvLine);
	}

	/**
	 * @return the first line, cut to max characters, "" if there is none
	 */
	public String readFirstLn(int max) {
		String line = readLn();
		if (line == null) {
			return EMPTY_STRING;
		}
		return line.length() > max ? line.substring(0, max) : line;
	}
}
