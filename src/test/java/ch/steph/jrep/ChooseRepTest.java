/*
 * Opens the repertory chooser from the menu, checks that it lists the two bundled repertories, and
 * picks the second. The main activity is paused while the chooser runs and resumed after the
 * chooser is destroyed, as a real switch between screens would do. The test then waits until the
 * main list holds the plain repertory's 20 rubrics and the status line agrees.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J11: the menu's repertory list offers both bundled repertories; picking the other loads it. */
@RunWith(RobolectricTestRunner.class)
public class ChooseRepTest {

    @Test
    public void pickingTheOtherRepertoryListsItsRubrics() throws Exception {
        MainActivity main = TestApp.start();
        shadowOf(main).getNextStartedActivity(); // the licence screen

        shadowOf(main).clickMenuItem(R.id.action_choose_rep);
        TestApp.controller.pause();
        ActivityController<ChooseRep> choose = CaseSteps.next(main, ChooseRep.class);
        ListView titles = choose.get().findViewById(R.id.listview);
        assertEquals(2, titles.getCount());
        assertEquals("Sample Repertory (hierarchic)", titles.getItemAtPosition(0));
        assertEquals("Sample Repertory (plain)", titles.getItemAtPosition(1));
        // performItemClick takes the row view, its position and its id; position 1 is the plain
        // repertory.
        titles.performItemClick(titles.getChildAt(1), 1, 1);
        assertTrue(choose.get().isFinishing());
        choose.pause().stop().destroy();
        TestApp.controller.resume();

        ListView list = main.findViewById(R.id.listview);
        TextView status = main.findViewById(R.id.status);
        // The reload is not finished at once, so both the count and the status text are polled.
        TestApp.waitFor(() -> list.getCount() == 20 && status.getText().toString().equals("20 / 0 in case"));
        assertEquals("EXB  Appetite, increased, in the evening  [ 3.]", list.getItemAtPosition(0));
    }
}
