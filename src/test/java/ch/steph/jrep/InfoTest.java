/*
 * Opens the info screen from the main menu and checks its texts. These are the description, the
 * version from BuildConfig, the beginnings of two help texts, and a lower block giving the Android
 * version, memory and data space in MB. The link view must carry a LinkMovementMethod and a
 * URLSpan so the link can be tapped.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Reads a view's text as a plain string, dropping any spans.
     */
    private static String text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void infoShowsVersionTextsMemoryDataSpaceAndAClickableLink() throws Exception {
        MainActivity main = TestApp.start();
        shadowOf(main).getNextStartedActivity();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_info));
        InfoActivity info = CaseSteps.next(main, InfoActivity.class).get();

        assertEquals("Repertory and materia medica for case analysis.", text(info, R.id.textView1));
        assertEquals("Version " + BuildConfig.VERSION_NAME, text(info, R.id.textView2));
        assertTrue(text(info, R.id.textView3).startsWith("The bundled repertories"));
        assertTrue(text(info, R.id.textView4).startsWith("Rubrics are searched"));
        // (?s) lets .* run across the line breaks after the Android line. Each figure is a whole
        // number of MB that follows one or more spaces.
        assertTrue(text(info, R.id.textViewLower).matches(
                "(?s)Android .*Used Memory: +\\d+ MB\nAvailable Memory: +\\d+ MB\nAvailable Data Space: +\\d+ MB"));

        TextView link = info.findViewById(R.id.textView5);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("https://shop.example/", spans[0].getURL());
    }
}
