/*
 * Tests the ';' readers FileCsv and FileCsvKey on the bundled sample repertory and on inline
 * strings. The repertory test mixes readFirstLn, readCSVLine, readNextGetKey and getRemaining on
 * one stream, so each call must go on from the line the previous one stopped at. The inline test
 * covers quoting, empty fields and lines, CRLF and a reader that was never opened.
 */
package ch.steph.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileInputStream;

import org.junit.Test;

/** Reading the ';' files the repertory loader, the remedy lists and the case files rest on. */
public class FileCsvTest {

    @Test
    public void theBundledRepertoryReadsAsTitleHeadersAndKeyedRubrics() throws Exception {
        FileCsvKey rep = new FileCsvKey();
        rep.setFileName("Rep1.jrr");
        rep.openRead(new FileInputStream("src/main/assets/jrepdata/Rep1.jrr"));
        assertEquals("Sample Repertory", rep.readFirstLn(16));
        assertArrayEquals(new String[] {"#!hierarchic", "Chapter", "Rubric", "Modality"}, rep.readCSVLine());
        // '#' lines are not skipped; a line without ';' is all key
        assertEquals('#', rep.readNextGetKey().charAt(0));
        assertEquals("", rep.getRemaining());
        assertEquals("EXA 01  Mind", rep.readNextGetKey());
        assertEquals("", rep.getRemaining());
        assertEquals("EXA 01-01  Anxiety  [ 5.]", rep.readNextGetKey());
        // The remainder after the key splits into seven grades, and empty fields stay as "" so
        // later columns keep their place.
        assertArrayEquals(new String[] {"2", "2", "", "1", "1", "", "3"}, rep.changeCSVtoArray(rep.getRemaining()));
        assertArrayEquals(new String[] {"EXA 01-01-01  evening, before falling asleep  [ 3.]", "1", "3", "", "2"},
                rep.readCSVLine());
        while (rep.readCSVLine() != null) {
            // to the end
        }
        // Past the end, both readers keep returning null and the remainder is empty, not null.
        assertNull(rep.readCSVLine());
        assertNull(rep.readNextGetKey());
        assertEquals("", rep.getRemaining());
    }

    @Test
    public void quotesEmptyFieldsEmptyLinesAndLineEnds() {
        FileCsv csv = new FileCsv();
        // Doubled quotes inside a quoted field become one, a quote inside an unquoted field stays
        // as is, and the trailing ';;' gives two empty fields.
        csv.openReadWithInputString("a;\"b;c\";\"say \"\"hi\"\"\";x\"y;;\r\n\r\nlast");
        assertArrayEquals(new String[] {"a", "b;c", "say \"hi\"", "x\"y", "", ""}, csv.readCSVLine());
        assertArrayEquals(new String[] {""}, csv.readCSVLine());
        assertArrayEquals(new String[] {"last"}, csv.readCSVLine());
        assertNull(csv.readCSVLine());
        assertNull(new FileCsv().readCSVLine());
        assertEquals("", new FileCsv().readFirstLn(10));

        FileCsvKey key = new FileCsvKey();
        key.openReadWithInputString("Calx-m;pM;x\n\n;only rest");
        assertEquals("Calx-m", key.readNextGetKey());
        assertEquals("pM;x", key.getRemaining());
        // An empty line gives an empty key. A line starting with ';' gives an empty key with the
        // rest as the remainder.
        assertEquals("", key.readNextGetKey());
        assertEquals("", key.getRemaining());
        assertEquals("", key.readNextGetKey());
        assertEquals("only rest", key.getRemaining());
        assertNull(key.readNextGetKey());
    }
}
