/*
 * Writes a user properties file with Language=fr into a temporary home folder. It then checks that
 * StringResource gives the German texts and locale, and wraps an unknown key in '!'.
 */
package ch.steph.apputil;

import static org.junit.Assert.assertEquals;

import ch.steph.util.GetDataFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/** Any language but English reads the German texts (the English choice: ShowRubricTest's page). */
public class StringResourceTest {

    @Test
    public void frenchReadsTheGermanTexts() throws Exception {
        File root = Files.createTempDirectory("strings").toFile();
        new File(root, "home").mkdirs();
        Files.writeString(new File(root, "home/.jRep.properties").toPath(), "Language=fr\n");
        // No asset manager is passed; only the temporary files root is used.
        GetDataFile.setAndroidRoots(null, root);

        assertEquals("Wertigkeit:", StringResource.getString("rubric_wert0"));
        assertEquals(Locale.GERMAN, StringResource.getLocale());
        assertEquals("!no_such_key!", StringResource.getString("no_such_key"));
    }
}
