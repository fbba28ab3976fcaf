/*
 * Takes the Patients tab through adding a patient with an empty name and then a real one, renaming
 * by long press, saving a case, finding the newest image and deleting. The checked row decides
 * which patient the edit and delete buttons act on and which patient a saved case goes to. Each
 * name screen is left through backToMain, after which the list is read again.
 */
package ch.steph.jrep;

import static ch.steph.jrep.CaseSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import ch.steph.reputil.PatientUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J8: the Patients tab adds, renames and deletes patients; a case saved goes to the new one. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    @Test
    public void patientsAreAddedRenamedUsedAndDeleted() throws Exception {
        MainActivity main = TestApp.start();
        // Each patient is a folder under this directory, and its entry count shows whether a
        // patient was added.
        File patients = new File(main.getFilesDir(), "data/Auswertungen");
        View page = page(main, PatFragment.class);
        ListView list = page.findViewById(R.id.listview);
        assertEquals(List.of("Berta Beispiel"), items(list));

        // an empty name offers no OK, and Done adds no patient and keeps the screen for a name
        ActivityController<EditNameActivity> name = editName(main, page, R.id.addPat);
        assertFalse(((FloatingActionButton) name.get().findViewById(R.id.ok)).isOrWillBeShown());
        // Done with no text keeps the screen open and creates no folder, so the count stays at 1.
        done(name.get());
        assertFalse(name.get().isFinishing());
        assertEquals(1, patients.list().length);

        type(name.get(), "Carl");
        name.get().findViewById(R.id.ok).performClick();
        backToMain();
        assertEquals(List.of("Berta Beispiel", "Carl"), items(list));
        // The new patient becomes the checked row, which the case save below relies on.
        assertTrue(list.isItemChecked(1));

        // The long press checks row 1, so the edit button opens the name screen for that patient.
        longPress(list, 1);
        name = editName(main, page, R.id.editPat);
        assertEquals("Carl", text(name.get(), R.id.editText));
        type(name.get(), "Carla");
        name.get().findViewById(R.id.ok).performClick();
        backToMain();
        assertEquals(List.of("Berta Beispiel", "Carla"), items(list));

        // a case saved now goes to the patient just added and renamed
        addRubrics(main, 1, 5);
        page(main, CaseFragment.class).findViewById(R.id.save_case).performClick();
        ActivityController<EditCaseActivity> edit = next(main, EditCaseActivity.class);
        assertEquals("Patient: Carla", text(edit.get(), R.id.patname));
        edit.get().findViewById(R.id.ok).performClick();
        // The saved case is the single entry in the patient's folder.
        assertEquals(1, new File(patients, "Carla").list().length);
        backToMain();

        // the patient's newest image, not the one the folder lists last
        new File(patients, "Carla/a.png").createNewFile();
        new File(patients, "Carla/b.png").createNewFile();
        // listFiles gives no fixed order, so the times are set by array position. The first-listed
        // file becomes the newer one whatever its name.
        File[] images = new File(patients, "Carla").listFiles((dir, n) -> n.endsWith(".png"));
        images[0].setLastModified(1_700_000_000_000L);
        images[1].setLastModified(1_600_000_000_000L);
        assertTrue(PatientUtil.findNewestImageFile().getPath().endsWith("/" + images[0].getName()));

        // The row is long-pressed again before delete, which acts on the checked patient.
        longPress(list, 1);
        page.findViewById(R.id.deletePat).performClick();
        assertTrue(confirm().endsWith(" Carla"));
        // The folder disappears only after a delay, so the test polls for it.
        TestApp.waitFor(() -> !new File(patients, "Carla").exists());
        assertEquals(List.of("Berta Beispiel"), items(list));
    }

    /**
     * Clicks the given tab button and returns the controller of the name screen it opens.
     */
    private static ActivityController<EditNameActivity> editName(MainActivity main, View page, int button) {
        page.findViewById(button).performClick();
        return next(main, EditNameActivity.class);
    }
}
