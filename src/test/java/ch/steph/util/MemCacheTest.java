/*
 * Checks that the SESSION cache tells a key stored with null apart from a missing key: containsKey
 * is true, but get returns null.
 */
package ch.steph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MemCacheTest {

    @Test
    public void aNullValueIsKeptAndReadBackAsNull() throws Exception {
        MemCache cache = MemCache.getInstance(MemCache.CacheType.SESSION);
        cache.put("empty", null);
        assertTrue(cache.containsKey("empty"));
        assertNull(cache.get("empty"));
        cache.put("full", "Sulphur");
        assertEquals("Sulphur", cache.get("full"));
    }
}
