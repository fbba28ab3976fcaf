package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J9: a patient's cases are listed, renamed, loaded (the example case too) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CaseListTest {

    @Test
    public void casesAreRenamedLoadedAndDeleted() throws Exception {
        MainActivity main = TestApp.start();
        ListView mm = CaseSteps.page(main, MMFragment.class).findViewById(R.id.listview);
        CaseSteps.waitFor(() -> mm.getAdapter().getItem(0).equals("MM-Info  -  All remedies"));
        File berta = new File(main.getFilesDir(), "data/Auswertungen/Berta Beispiel");
        CaseSteps.addRubrics(main, 1, 5);
        CaseSteps.page(main, CaseFragment.class).findViewById(R.id.save_case).performClick();
        CaseSteps.next(main, EditCaseActivity.class).get().findViewById(R.id.ok).performClick();
        CaseSteps.backToMain();

        // no case picked yet: the last one is, and Edit renames it
        ActivityController<CaseListActivity> cases = openCaseList(main);
        ListView list = cases.get().findViewById(R.id.listview);
        List<String> names = CaseSteps.items(list);
        assertEquals(2, names.size());
        assertTrue(list.isItemChecked(1));
        assertTrue(((FloatingActionButton) cases.get().findViewById(R.id.editCase)).isOrWillBeShown());
        cases.get().findViewById(R.id.editCase).performClick();
        cases.pause();
        ActivityController<EditCaseActivity> edit = CaseSteps.next(cases.get(), EditCaseActivity.class);
        EditText name = edit.get().findViewById(R.id.editText);
        assertEquals(names.get(1), name.getText().toString());
        name.setText("Renamed");
        edit.get().findViewById(R.id.ok).performClick();
        assertTrue(new File(berta, "Renamed.rep").isFile());
        assertFalse(new File(berta, names.get(1) + ".rep").exists());
        cases.resume();
        assertEquals(List.of(names.get(0), "Renamed"), CaseSteps.items(list));

        // the example case written at start loads, ranked
        String example = names.get(1).equals("Example") ? "Renamed" : "Example";
        String saved = example.equals("Example") ? "Renamed" : names.get(0);
        CaseSteps.tap(list, CaseSteps.items(list).indexOf(example));
        assertTrue(cases.get().isFinishing());
        CaseSteps.backToMain();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        View page = CaseSteps.page(main, CaseFragment.class);
        assertEquals("Berta Beispiel - " + example, ((TextView) page.findViewById(R.id.patname)).getText().toString());
        assertTrue(CaseSteps.table(main).get(0).startsWith("4 rubrics [by hits] 119|"));
        assertEquals("Hits|4|4|4", CaseSteps.table(main).get(2).substring(0, 10));
        CaseSteps.waitFor(() -> mm.getAdapter().getCount() == 120);
        assertEquals("1:4/4;26  -  Acon", mm.getAdapter().getItem(1));

        // Delete asks, then deletes the case picked
        cases = openCaseList(main);
        list = cases.get().findViewById(R.id.listview);
        assertTrue(list.isItemChecked(CaseSteps.items(list).indexOf(example)));
        int other = CaseSteps.items(list).indexOf(saved);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(other, null, list), other, other);
        cases.get().findViewById(R.id.deleteCase).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(" " + saved));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView shown = list;
        TestApp.waitFor(() -> CaseSteps.items(shown).equals(List.of(example)));
        assertFalse(new File(berta, saved + ".rep").exists());
    }

    private static ActivityController<CaseListActivity> openCaseList(MainActivity main) {
        ListView patients = CaseSteps.page(main, PatFragment.class).findViewById(R.id.listview);
        CaseSteps.tap(patients, CaseSteps.items(patients).indexOf("Berta Beispiel"));
        return CaseSteps.next(main, CaseListActivity.class);
    }
}
