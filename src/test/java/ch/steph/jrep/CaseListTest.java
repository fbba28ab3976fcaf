/*
 * Saves a new case for the patient Berta Beispiel and opens her case list, where the last case is
 * preselected and gets renamed. It loads the example case and checks that the main screen shows it
 * on the Case page and in the MM list. It then deletes the saved case after the confirmation
 * dialog and checks that its .rep file is gone.
 */
package ch.steph.jrep;

import static ch.steph.jrep.CaseSteps.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J9: a patient's cases are listed, renamed, loaded (the example case too) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CaseListTest {

    @Test
    public void casesAreRenamedLoadedAndDeleted() throws Exception {
        MainActivity main = TestApp.start();
        File berta = new File(main.getFilesDir(), "data/Auswertungen/Berta Beispiel");
        ListView mm = page(main, MMFragment.class).findViewById(R.id.listview);
        waitFor(() -> mm.getAdapter().getItem(0).equals("MM-Info  -  All remedies"));
        addRubrics(main, 1, 5);
        page(main, CaseFragment.class).findViewById(R.id.save_case).performClick();
        next(main, EditCaseActivity.class).get().findViewById(R.id.ok).performClick();
        // Pausing and resuming the main activity runs its onResume, as returning from another
        // screen would.
        backToMain();

        // no case picked yet: the last one is, and Edit renames it
        ActivityController<CaseListActivity> cases = openCaseList(main);
        ListView list = cases.get().findViewById(R.id.listview);
        List<String> names = items(list);
        // Two cases are listed and the last one is checked without any tap.
        assertTrue(list.isItemChecked(1));
        cases.get().findViewById(R.id.editCase).performClick();
        cases.pause();
        ActivityController<EditCaseActivity> edit = next(cases.get(), EditCaseActivity.class);
        assertEquals(names.get(1), text(edit.get(), R.id.editText));
        type(edit.get(), "Renamed");
        edit.get().findViewById(R.id.ok).performClick();
        cases.resume();
        assertEquals(List.of(names.get(0), "Renamed"), items(list));

        // the example case written at start loads, ranked, also in the MM list
        String example = names.get(1).equals("Example") ? "Renamed" : "Example";
        String saved = example.equals("Example") ? "Renamed" : names.get(0);
        tap(list, items(list).indexOf(example));
        backToMain();
        // Page 1 is the Case page; the resume shows it after the case was loaded.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Berta Beispiel - " + example, text(page(main, CaseFragment.class), R.id.patname));
        assertTrue(table(main).get(0).startsWith("4 rubrics [by hits] 119|"));
        // 120 items: the "All remedies" line plus the 119 remedies counted in the table header.
        waitFor(() -> mm.getAdapter().getCount() == 120);
        assertEquals("1:4/4;26  -  Acon", mm.getAdapter().getItem(1));

        // Delete asks, then deletes the case picked
        cases = openCaseList(main);
        ListView shown = cases.get().findViewById(R.id.listview);
        assertTrue(shown.isItemChecked(items(shown).indexOf(example)));
        // The long press picks the saved case, so Delete acts on that case and not on the checked
        // example.
        longPress(shown, items(shown).indexOf(saved));
        cases.get().findViewById(R.id.deleteCase).performClick();
        assertTrue(confirm().endsWith(" " + saved));
        // Deletion can finish after the click, so the test waits for the list to shrink to the
        // example alone.
        TestApp.waitFor(() -> items(shown).equals(List.of(example)));
        assertFalse(new File(berta, saved + ".rep").exists());
    }

    /**
     * Tapping the patient starts CaseListActivity, which is built from the intent main sent.
     */
    private static ActivityController<CaseListActivity> openCaseList(MainActivity main) {
        ListView patients = page(main, PatFragment.class).findViewById(R.id.listview);
        tap(patients, items(patients).indexOf("Berta Beispiel"));
        return next(main, CaseListActivity.class);
    }
}
