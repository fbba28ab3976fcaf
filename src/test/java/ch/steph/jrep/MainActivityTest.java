/*
 * Starts the app and checks the main screen. It must have four tabs in a fixed order, a search
 * list from a bundled repertory, a status line beginning with a count, and the example case file
 * in the patients' data folder. Since the licence is refused, exactly one licence screen is
 * started. Each of five menu items must then start its own activity, which is built and set up
 * from its intent to show that it opens without failing.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsTheRepertoryOpensTheLicenceOnceAndTheMenuOpensEachScreen() throws Exception {
        MainActivity main = TestApp.start();

        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Search", "Case", "MM", "Patients"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ListView list = main.findViewById(R.id.listview);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("EXA "));
        // The status starts with a number, a space and a slash.
        assertTrue(((TextView) main.findViewById(R.id.status)).getText().toString().matches("\\d+ / .*"));
        // The bundled example case exists in the data folder right after start.
        assertTrue(new File(main.getFilesDir(), "data/Auswertungen/Berta Beispiel/Example.rep").exists());

        // the server refuses the licence: the licence screen opens once
        Intent licence = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), licence.getComponent().getClassName());
        // No second start follows, so the licence screen opened only once.
        assertNull(shadowOf(main).getNextStartedActivity());

        int[] items = {R.id.action_choose_rep, R.id.action_choose_mm, R.id.action_settings, R.id.action_license, R.id.action_info};
        List<Class<? extends Activity>> screens = List.of(ChooseRep.class, ChooseMm.class, SettingsActivity.class, LicenseActivity.class, InfoActivity.class);
        // Each click's intent is taken off the queue before the next click, so every
        // getNextStartedActivity call returns the screen of the item just clicked.
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens.get(i), next).setup();
        }
    }
}
