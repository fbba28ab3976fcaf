/*
 * Saves a case through the Case tab's save button, EditCaseActivity and ChoosePat, checking both
 * the suggested name and the file written. A patient folder made before start-up is listed by
 * ChoosePat next to the current patient. A second case on the same day gets a numbered name, so
 * the first file stays as it was. Emptying the name hides OK, and the keyboard's Done then writes
 * nothing.
 */
package ch.steph.jrep;

import static ch.steph.jrep.CaseSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J7: the case is saved under a free suggested name for a patient picked through ChoosePat. */
@RunWith(RobolectricTestRunner.class)
public class SaveCaseTest {

    @Test
    public void caseIsSavedForTheChosenPatientUnderAFreeName() throws Exception {
        File anna = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/Auswertungen/Anna Test");
        anna.mkdirs();
        MainActivity main = TestApp.start();
        // The suggested name starts with today's date in yyyy-MM-dd form, so the expected texts
        // are built from it.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        addRubrics(main, 1, 5);
        View page = page(main, CaseFragment.class);

        page.findViewById(R.id.save_case).performClick();
        ActivityController<EditCaseActivity> edit = next(main, EditCaseActivity.class);
        assertEquals(date + "  ", text(edit.get(), R.id.editText));
        assertEquals("Patient: Berta Beispiel", text(edit.get(), R.id.patname));
        edit.get().findViewById(R.id.pat_search).performClick();
        // The editor is paused while ChoosePat runs and resumed afterwards, as the lifecycle would
        // do, so that the chosen patient appears in patname.
        edit.pause();
        ListView list = next(edit.get(), ChoosePat.class).get().findViewById(R.id.listview);
        assertEquals(List.of("Anna Test", "Berta Beispiel"), items(list));
        tap(list, 0);
        edit.resume();
        assertEquals("Patient: Anna Test", text(edit.get(), R.id.patname));
        edit.get().findViewById(R.id.ok).performClick();
        File first = new File(anna, date + ".rep");
        // The line count follows the rubric count: two rubrics (1 and 5) give 3 lines, and the
        // later single rubric gives 2.
        assertEquals(3, Files.readAllLines(first.toPath()).size());

        // a new case the same day gets the next free name, the first stays
        page.findViewById(R.id.deleteCase).performClick();
        addRubrics(main, 9);
        page.findViewById(R.id.save_case).performClick();
        edit = next(main, EditCaseActivity.class);
        assertEquals(date + "   (1)", text(edit.get(), R.id.editText));
        // an emptied name hides OK, and the keyboard's Done saves nothing either; with a name it saves
        type(edit.get(), "");
        assertFalse(((FloatingActionButton) edit.get().findViewById(R.id.ok)).isOrWillBeShown());
        done(edit.get());
        // An empty name would have produced a file called ".rep", so its absence shows nothing was
        // saved.
        assertFalse(new File(anna, ".rep").exists());
        type(edit.get(), date + "   (1)");
        done(edit.get());
        // The first file still has its 3 lines, so the second save did not overwrite it.
        assertEquals(3, Files.readAllLines(first.toPath()).size());
        assertEquals(2, Files.readAllLines(new File(anna, date + "   (1).rep").toPath()).size());
    }
}
