package ch.steph.util;

import java.util.ArrayList;
import java.util.List;

/**
 * file access to tabbed information.
 */
public class FileTabbed extends FileLn {
    // initial size of string builders
    public final static int INITIAL_SB_SIZE = 128;
    // Default tab separator
    private final char separator;
    // Default quote character
    private final char quotechar;

    /**
     * tabbed or CSV contructor.
     */
    public FileTabbed() {
        separator = '\t';// TAB as default
        quotechar = '"';
    }

    /**
     * Checks whether a value needs quotes, i.e. contains a tab or begins with a quote.
     */
    private boolean stringContainsQuotaCharacters(final String input) {
        // A tab or a leading quote forces quotes. LF and CR are escaped or dropped by processLine
        // instead.
        if ((input.indexOf('\t') == -1) && !input.trim().startsWith("\"")) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether a value contains tab, LF, CR, quote or backslash
     */
    private boolean charactersForProcessLine(final String input) {
        if ((input.indexOf('\t') != -1) || (input.indexOf('\n') != -1)
                || (input.indexOf('\r') != -1) || (input.indexOf('"') != -1)
                || (input.indexOf('\\') != -1)) {
            return true;
        }
        return false;
    }

    /**
     * Process a String: drop <CR>, change <LF> (new line) to '\n', double '\\', double '"' if quoted
     */
    private StringBuilder processLine(final String nextElement, final boolean stringContainsQuotaCharacters) {
        // With quoting, a"b becomes a""b. A line break becomes the two characters backslash and n,
        // a backslash becomes two, and CR is removed.
        final StringBuilder sb = new StringBuilder(nextElement.length());
        char nextChar;

        // run through the actual element
        for (int j = 0; j < nextElement.length(); j++) {
            nextChar = nextElement.charAt(j);
            if (nextChar == '"') {
                if (stringContainsQuotaCharacters) {
                    sb.append('"').append('"');
                } else {
                    sb.append('"');
                }
            } else if (nextChar == '\n') {
                sb.append('\\').append("n");
            } else if (nextChar == '\\') {
                sb.append('\\').append('\\');
            } else if (nextChar == '\r') {
                // dropped
            } else {
                sb.append(nextChar);
            }
        }
        return sb;
    }

    /**
     * parse a CSV-like line
     *
     * @param csvLine csv
     * @return list of items
     */
    private List<String> parseLine(String csvLine) {
        List<String> result = new ArrayList<>();

        int curPos, csvLineLength;

        // true while not inside quotes
        boolean newcolumn = true;
        // column is maybe empty, be aware
        final StringBuilder sb = new StringBuilder(INITIAL_SB_SIZE);

        // Example: x<TAB>"a<TAB>b"<TAB>c gives [x, a<TAB>b, c], and a doubled quote inside quotes
        // gives one '"'.
        for (curPos = 0, csvLineLength = csvLine.length(); curPos < csvLineLength; curPos++) {

            char thisValue = csvLine.charAt(curPos);
            // Backslash followed by n becomes a line break and a doubled backslash one backslash,
            // also inside quotes. Any other backslash is kept.
            if (thisValue == '\\') {
                if ((csvLineLength > curPos + 1) && (csvLine.charAt(curPos + 1) == 'n')) {
                    curPos++;
                    sb.append("\n");
                } else if ((csvLineLength > curPos + 1) && (csvLine.charAt(curPos + 1) == '\\')) {
                    curPos++;
                    sb.append(thisValue);
                } else {
                    sb.append(thisValue);
                }
            } else {
                if (thisValue == quotechar) {
                    if (newcolumn) {
                        // a quote at the start of a column opens a quoted value
                        if (sb.toString().trim().length() == 0) {
                            sb.setLength(0);
                            newcolumn = false;
                        } else {
                            sb.append(thisValue);
                        }
                    } else {
                        // doubled quote inside quotes, otherwise end of quoted value
                        if ((csvLineLength > curPos + 1) && (csvLine.charAt(curPos + 1) == '"')) {
                            curPos++;
                            sb.append('"');
                        } else {
                            // Text after the closing quote is appended to the same column.
                            newcolumn = true;
                        }
                    }
                } else if (thisValue == '\t' && newcolumn) {
                    result.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(thisValue);
                }
            }
        }
        // remain, also an empty last column:
        result.add(sb.toString());
        return result;
    }

    /**
     * convert one line to an array
     */
    public List<String> changeTabbedtoArray(String line) {
        return parseLine(line);
    }

    /**
     * read tabbed line
     *
     * @return null if nothing was read
     */
    public List<String> readTabbedLine() {
        String csvLine = readLn();
        if (csvLine != null) {
            return parseLine(csvLine);
        }
        return null;
    }

    /**
     * Convert String[] to CSVLine.
     */
    public String changeArrayToCSV(final String[] nextLine) {
        // A null or empty array gives null, so writeCSVLine then returns false.
        if ((nextLine == null) || (nextLine.length == 0)) {
            return null;
        }

        final StringBuilder sb = new StringBuilder(INITIAL_SB_SIZE);
        CharSequence pValue;
        boolean StringContainsQuotaCharacters;

        for (int i = 0; i < nextLine.length; i++) {
            if (i != 0) {
                sb.append('\t');
            }

            String nextElement = nextLine[i];

            if (nextElement == null) {
                nextElement = ""; // null value => write empty vector fild
            }

            // COnditions
            // a, Processing String for Tabstops: only if a property value contains tabstops
            StringContainsQuotaCharacters = stringContainsQuotaCharacters(nextElement);

            // b, set quotation marks: only if a property value contains a tabstop or begins with a quote
            if (StringContainsQuotaCharacters) {
                sb.append('"');
                // c, Processing String with Escape characters: only if a property contains escape characters/control characters
                if (charactersForProcessLine(nextElement)) {
                    pValue = processLine(nextElement, StringContainsQuotaCharacters);
                } else {
                    pValue = nextElement;
                }
                sb.append(pValue).append('"');
            } else {
                if (charactersForProcessLine(nextElement)) {
                    pValue = processLine(nextElement, StringContainsQuotaCharacters);
                } else {
                    pValue = nextElement;
                }
                sb.append(pValue);
            }
        }

        return sb.toString();
    }

    /**
     * write array to csv line
     *
     * @param data tabbed values
     * @return true if ok
     */
    public boolean writeCSVLine(final String[] data) {
        return writeLn(changeArrayToCSV(data));
    }
}
