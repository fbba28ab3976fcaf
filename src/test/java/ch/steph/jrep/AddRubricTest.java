/*
 * Starts the app, adds three rubrics from the search list, and checks the snackbar, the status
 * count, the Case table ranked by hits and the MM list. It then taps a rubric that is already in
 * the case and checks that the add button stays hidden.
 */
package ch.steph.jrep;

import static ch.steph.jrep.CaseSteps.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: a tapped rubric is added; the status line, Case table and MM list follow. */
@RunWith(RobolectricTestRunner.class)
public class AddRubricTest {

    @Test
    public void addedRubricsAreCountedRankedAndListed() throws Exception {
        MainActivity main = TestApp.start();
        ListView mm = page(main, MMFragment.class).findViewById(R.id.listview);
        // Waits until the MM list has loaded before adding, so the later count reflects the added
        // rubrics.
        waitFor(() -> mm.getAdapter().getItem(0).equals("MM-Info  -  All remedies"));
        // Mind - Anxiety, its evening sub-rubric, Mind - Irritability
        addRubrics(main, 1, 2, 5);

        waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Rubric added to the case", text(main, com.google.android.material.R.id.snackbar_text));
        assertTrue(text(main, R.id.status).endsWith(" / 3 in case"));
        // Header row: 3 rubrics and 7 remedy columns, ordered by the Hits row below, 3 then 2,2,2
        // then 1,1,1.
        assertEquals("3 rubrics [by hits] 7|Calx-m|Ven-o|Aur-v|Lup-n|Fol-a|Sal-t|Mel-s", table(main).get(0));
        assertEquals("Hits|3|2|2|2|1|1|1", table(main).get(2));
        assertEquals(" EXA  Mind - Irritability  [ 4.]|1|2|-|-|3|2|-", table(main).get(6));
        // 8 items: the "All remedies" line plus one line for each of the 7 remedy columns.
        waitFor(() -> mm.getAdapter().getCount() == 8);
        assertEquals("1:3/3;6  -  Calx-m  -  Calx marina", mm.getAdapter().getItem(1));

        // a rubric already in the case is not offered again
        tap(main.findViewById(R.id.listview), 2);
        assertFalse(((FloatingActionButton) main.findViewById(R.id.addRubric)).isOrWillBeShown());
    }
}
