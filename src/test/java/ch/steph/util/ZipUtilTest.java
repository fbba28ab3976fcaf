/*
 * Compresses a string with compressStringMost and reads it back with decompressString. It then
 * passes damaged input to both decompress methods and expects an IOException each time.
 */
package ch.steph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** Compressed data that is cut short or damaged ends in an IOException to the caller. */
public class ZipUtilTest {

    /**
     * The timeout fails the test if damaged input makes decompression hang instead of throwing.
     */
    @Test(timeout = 10000)
    public void truncatedOrCorruptDataThrows() throws Exception {
        byte[] zipped = ZipUtil.compressStringMost("Aconitum napellus, Arnica montana, Belladonna");
        assertEquals("Aconitum napellus, Arnica montana, Belladonna", ZipUtil.decompressString(zipped));
        byte[] truncated = Arrays.copyOf(zipped, zipped.length / 2);
        assertThrows(IOException.class, () -> ZipUtil.decompressString(truncated));
        assertThrows(IOException.class, () -> ZipUtil.decompressBytes(new byte[0]));
        byte[] corrupt = zipped.clone();
        // Zeroing the first byte damages the data at its start, and both methods must reject it.
        corrupt[0] = 0;
        assertThrows(IOException.class, () -> ZipUtil.decompressBytes(corrupt));
        assertThrows(IOException.class, () -> ZipUtil.decompressString(corrupt));
    }
}
