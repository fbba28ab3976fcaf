package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J8: the Patients tab adds, renames, deletes and opens patients; a case saved goes to the new one. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    @Test
    public void patientsAreAddedRenamedUsedDeletedAndOpened() throws Exception {
        MainActivity main = TestApp.start();
        File patients = new File(main.getFilesDir(), "data/Auswertungen");
        View page = CaseSteps.page(main, PatFragment.class);
        ListView list = page.findViewById(R.id.listview);
        assertEquals(List.of("Berta Beispiel"), CaseSteps.items(list));

        // an empty name adds no patient
        ActivityController<EditNameActivity> name = openEditName(main, page, R.id.addPat);
        assertFalse(((FloatingActionButton) name.get().findViewById(R.id.ok)).isOrWillBeShown());
        ((EditText) name.get().findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(name.get().isFinishing());
        assertEquals(1, patients.list().length);

        name = openEditName(main, page, R.id.addPat);
        ((EditText) name.get().findViewById(R.id.editText)).setText("Carl");
        name.get().findViewById(R.id.ok).performClick();
        CaseSteps.backToMain();
        assertEquals(List.of("Berta Beispiel", "Carl"), CaseSteps.items(list));
        assertTrue(list.isItemChecked(1));

        longPress(list, 1);
        name = openEditName(main, page, R.id.editPat);
        EditText text = name.get().findViewById(R.id.editText);
        assertEquals("Carl", text.getText().toString());
        text.setText("Carla");
        name.get().findViewById(R.id.ok).performClick();
        CaseSteps.backToMain();
        assertEquals(List.of("Berta Beispiel", "Carla"), CaseSteps.items(list));

        // a case saved now goes to the patient just added and renamed
        CaseSteps.addRubrics(main, 1, 5);
        CaseSteps.page(main, CaseFragment.class).findViewById(R.id.save_case).performClick();
        ActivityController<EditCaseActivity> edit = CaseSteps.next(main, EditCaseActivity.class);
        assertEquals("Patient: Carla", ((TextView) edit.get().findViewById(R.id.patname)).getText().toString());
        edit.get().findViewById(R.id.ok).performClick();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(new File(patients, "Carla/" + date + ".rep").isFile());
        CaseSteps.backToMain();

        longPress(list, 1);
        page.findViewById(R.id.deletePat).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(" Carla"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> !new File(patients, "Carla").exists());
        assertEquals(List.of("Berta Beispiel"), CaseSteps.items(list));

        CaseSteps.tap(list, 0);
        CaseSteps.next(main, CaseListActivity.class);
    }

    private static ActivityController<EditNameActivity> openEditName(MainActivity main, View page, int button) {
        page.findViewById(button).performClick();
        return CaseSteps.next(main, EditNameActivity.class);
    }

    private static void longPress(ListView list, int row) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
    }
}
