package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J7: the case is saved under a free suggested name for a patient picked through ChoosePat. */
@RunWith(RobolectricTestRunner.class)
public class SaveCaseTest {

    @Test
    public void caseIsSavedForTheChosenPatientUnderAFreeName() throws Exception {
        MainActivity main = TestApp.start();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        File patients = new File(main.getFilesDir(), "data/Auswertungen");
        CaseSteps.addRubrics(main, 1, 5);
        View page = CaseSteps.page(main, CaseFragment.class);

        page.findViewById(R.id.save_case).performClick();
        ActivityController<EditCaseActivity> edit = CaseSteps.next(main, EditCaseActivity.class);
        EditText name = edit.get().findViewById(R.id.editText);
        assertEquals(date + "  ", name.getText().toString());
        assertEquals("Patient: Berta Beispiel", ((TextView) edit.get().findViewById(R.id.patname)).getText().toString());

        edit.get().findViewById(R.id.pat_search).performClick();
        edit.pause();
        ActivityController<ChoosePat> choose = CaseSteps.next(edit.get(), ChoosePat.class);
        choose.get().findViewById(R.id.addPat).performClick();
        choose.pause();
        ActivityController<EditNameActivity> newPatient = CaseSteps.next(choose.get(), EditNameActivity.class);
        ((EditText) newPatient.get().findViewById(R.id.editText)).setText("Anna Test");
        newPatient.get().findViewById(R.id.ok).performClick();
        choose.resume();
        ListView list = choose.get().findViewById(R.id.listview);
        assertEquals(List.of("Anna Test", "Berta Beispiel"), CaseSteps.items(list));
        shadowOf(list).performItemClick(0);
        assertTrue(choose.get().isFinishing());
        edit.resume();
        assertEquals("Patient: Anna Test", ((TextView) edit.get().findViewById(R.id.patname)).getText().toString());
        edit.get().findViewById(R.id.ok).performClick();
        assertTrue(edit.get().isFinishing());
        File first = new File(patients, "Anna Test/" + date + ".rep");
        assertEquals(3, Files.readAllLines(first.toPath()).size());
        CaseSteps.backToMain();
        String title = ((TextView) page.findViewById(R.id.patname)).getText().toString();
        assertEquals("Anna Test - " + date, title.trim());

        // a new case the same day gets the next free name and leaves the first one
        page.findViewById(R.id.deleteCase).performClick();
        CaseSteps.addRubrics(main, 9);
        page.findViewById(R.id.save_case).performClick();
        edit = CaseSteps.next(main, EditCaseActivity.class);
        assertEquals(date + "   (1)", ((EditText) edit.get().findViewById(R.id.editText)).getText().toString());
        edit.get().findViewById(R.id.ok).performClick();
        assertEquals(3, Files.readAllLines(first.toPath()).size());
        assertEquals(2, Files.readAllLines(new File(patients, "Anna Test/" + date + "   (1).rep").toPath()).size());
    }
}
