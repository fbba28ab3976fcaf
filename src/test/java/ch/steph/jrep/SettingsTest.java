/*
 * Opens SettingsActivity from MainActivity's menu and checks its switches against the defaults and
 * three stored properties, then changes four switches. After the settings screen is destroyed and
 * MainActivity resumes, the hierarchic setting must already show in the search list. The test then
 * checks the properties file written by User.saveEnding and the switches shown when the screen is
 * opened again. Reading the switches and the stored names in the same order lets each state be
 * compared as one 0/1 string.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Switch;

import ch.steph.apputil.User;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final int[] SWITCHES = {R.id.hierarchic_search, R.id.colorFamily, R.id.colorMiasma,
            R.id.smallCaseChar, R.id.sortByRating, R.id.useChangedRep, R.id.count2, R.id.count1,
            R.id.withPolar, R.id.polarAtEnd, R.id.sortPolarSimple};

    /** the switches as a row of 0/1 in layout order */
    private static String shown(SettingsActivity settings) {
        StringBuilder out = new StringBuilder();
        for (int id : SWITCHES) {
            out.append(((Switch) settings.findViewById(id)).isChecked() ? '1' : '0');
        }
        return out.toString();
    }

    /**
     * Clicking the menu item starts SettingsActivity, and pausing the main controller mirrors
     * leaving MainActivity, so its later resume runs the resume path.
     */
    private static ActivityController<SettingsActivity> openSettings(MainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        TestApp.controller.pause();
        return CaseSteps.next(main, SettingsActivity.class);
    }

    @Test
    public void settingsShowTheStoredValuesSaveThemAndHierarchicSwitchesTheSearchOnResume() throws Exception {
        MainActivity main = TestApp.start("SortByRating=1", "count1inResult=0", "ColorForMiasma=0");
        shadowOf(main).getNextStartedActivity();

        ActivityController<SettingsActivity> controller = openSettings(main);
        SettingsActivity settings = controller.get();
        // defaults and stored values; SortByRating=1 shows as "sort by hits" off
        assertEquals("01000110100", shown(settings));
        Switch sort = settings.findViewById(R.id.sortByRating);
        assertEquals("Sort by grades", sort.getText().toString());
        ((Switch) settings.findViewById(R.id.hierarchic_search)).setChecked(true);
        sort.setChecked(true);
        // The switch label follows its state.
        assertEquals("Sort by hits", sort.getText().toString());
        ((Switch) settings.findViewById(R.id.count1)).setChecked(true);
        ((Switch) settings.findViewById(R.id.withPolar)).setChecked(false);
        // The settings screen finishes its whole lifecycle before MainActivity resumes, and the
        // resumed list is expected to reflect the new values.
        controller.pause().stop().destroy();
        TestApp.controller.resume();

        // hierarchic: level 0 lists the four chapters of the hierarchic repertory
        ListView list = main.findViewById(R.id.listview);
        // The hierarchic list is rebuilt off the main thread, so the test waits on the adapter
        // count.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(list.getAdapter().getItem(3).toString().endsWith("Generalities"));

        User.instance().saveEnding();
        Properties saved = new Properties();
        try (FileReader in = new FileReader(new File(main.getFilesDir(), "home/.jRep.properties"))) {
            saved.load(in);
        }
        String[] names = {"ShowHierarchic", "ColorForFamily", "ColorForMiasma", "smallCaseChar", "SortByRating",
                "UseChangedRep", "count2inResult", "count1inResult", "withPolar", "polarAtEnd", "sortPolarSimple"};
        StringBuilder stored = new StringBuilder();
        for (String name : names) {
            stored.append(saved.getProperty(name));
        }
        // Turning the sortByRating switch on stores SortByRating as 0, which is the inverse of
        // what the switch shows; the other changed switches are stored as they are shown.
        assertEquals("11000111000", stored.toString());
        // read back
        assertEquals("11001111000", shown(openSettings(main).get()));
    }
}
