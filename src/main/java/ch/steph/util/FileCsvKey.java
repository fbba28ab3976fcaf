package ch.steph.util;

/**
 * CSV file whose lines start with a key: "key;remaining".
 */
public class FileCsvKey extends FileCsv {
	// text after the key of the last line read
	private String remaining = EMPTY_STRING;

	public FileCsvKey() {
	}

	/**
	 * read the next line and split off its key, the text before the first ';'
	 *
	 * @return the key, the whole line if it has no ';', null at the end
	 */
	public String readNextGetKey() {
		String line = readLn();
		if (line == null) {
			remaining = EMPTY_STRING;
			return null;
		}
		int sep = line.indexOf(';');
		if (sep < 0) {
			remaining = EMPTY_STRING;
			return line;
		}
		remaining = line.substring(sep + 1);
		return line.substring(0, sep);
	}

	/**
	 * @return the text after the key of the last line read, "" if none
	 */
	public String getRemaining() {
		return remaining;
	}
}
