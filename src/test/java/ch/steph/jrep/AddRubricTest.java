package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: a tapped rubric is added to the case; the status line, Case table and MM list follow. */
@RunWith(RobolectricTestRunner.class)
public class AddRubricTest {

    @Test
    public void addedRubricsAreCountedRankedAndListed() throws Exception {
        MainActivity main = TestApp.start();
        // Mind - Anxiety, its evening sub-rubric, Mind - Irritability
        ListView mm = CaseSteps.page(main, MMFragment.class).findViewById(R.id.listview);
        CaseSteps.waitFor(() -> mm.getAdapter().getItem(0).equals("MM-Info  -  All remedies"));
        CaseSteps.addRubrics(main, 1, 2, 5);

        TestApp.waitFor(() -> {
            TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
            return snackbar != null && snackbar.getText().toString().equals("Rubric added to the case");
        });
        assertTrue(((TextView) main.findViewById(R.id.status)).getText().toString().endsWith(" / 3 in case"));
        List<String> table = CaseSteps.table(main);
        assertEquals("3 rubrics [by hits] 7|Calx-m|Ven-o|Aur-v|Lup-n|Fol-a|Sal-t|Mel-s", table.get(0));
        assertEquals("Hits|3|2|2|2|1|1|1", table.get(2));
        assertEquals(" EXA  Mind - Irritability  [ 4.]|1|2|-|-|3|2|-", table.get(6));
        CaseSteps.waitFor(() -> mm.getAdapter().getCount() == 8);
        assertEquals("1:3/3;6  -  Calx-m  -  Calx marina", mm.getAdapter().getItem(1));

        // a rubric already in the case is not offered again
        shadowOf((ListView) main.findViewById(R.id.listview)).performItemClick(2);
        assertFalse(((FloatingActionButton) main.findViewById(R.id.addRubric)).isOrWillBeShown());
    }
}
