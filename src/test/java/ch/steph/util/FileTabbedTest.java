/*
 * Sends one row through changeArrayToCSV and back through changeTabbedtoArray, and expects every
 * field back unchanged, whether it holds quotes, a backslash, a tab, a newline or semicolons.
 */
package ch.steph.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** Writing tab separated rows and reading them back. */
public class FileTabbedTest {

    @Test
    public void writtenRowsReadBackWithQuotesBackslashesAndSemicolons() {
        FileTabbed tabbed = new FileTabbed();
        String[] row = {"\"Kent\" 1897", "dir\\new", "a\"b", "tab\there", "line\nbreak", "grades;;"};
        assertEquals(List.of(row), tabbed.changeTabbedtoArray(tabbed.changeArrayToCSV(row)));
    }
}
