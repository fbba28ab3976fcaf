package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.steph.apputil.User;
import ch.steph.rep.SearcherPlain;
import ch.steph.repdata.RepDataPool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J2: typing in the search field filters the rubrics of the bundled repertory; J4/J5 act on the row tapped. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;

    @Test
    public void typingFiltersClearListsAllAgainAndATapPicksTheRowShown() throws Exception {
        main = TestApp.start();
        EditText search = main.findViewById(R.id.searchText);
        ListView list = main.findViewById(R.id.listview);
        assertEquals(40, list.getCount());

        search.setText("anxiety evening");
        expect(1);
        assertEquals("EXA  Mind - Anxiety - evening, before falling asleep  [ 3.]", list.getItemAtPosition(0));
        search.setText("anxiety/vertigo");
        expect(7);
        search.setText("anxiety !crowd");
        expect(3);
        search.setText("anxiety crowd"); // the '!' deleted: the crowd rubric, not the others
        expect(1);
        assertEquals("EXA  Mind - Anxiety - in a crowd  [ 3.]", list.getItemAtPosition(0));
        search.setText("sl*ess");
        expect(3);
        search.setText("a");
        expect(40);
        search.setText("v?rtigo");
        expect(3);
        search.setText("zzz");
        expect(0);
        main.findViewById(R.id.clear_text).performClick();
        assertEquals("", search.getText().toString());
        expect(40);

        // a value load after a string search reads the repertory anew: the rubrics of Aur-v in grade 3
        SearcherPlain searcher = new SearcherPlain(1);
        assertTrue(searcher.searchWithString("anxiety evening"));
        assertTrue(searcher.loadWithValue(RepDataPool.getInstance().getRepFile(1).getRepMedis(), "Aur-v", '3', null));
        assertEquals(3, searcher.getSearchResult().size());

        // a tap picks the rubric of the row shown, also while a new search's list is not shown yet
        shadowOf(main).getNextStartedActivity(); // the licence screen
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        search.setText("anxiety evening");
        held.remove(0).run();
        CaseSteps.tap(list, 0);
        main.findViewById(R.id.showRubric).performClick();
        assertEquals("EXA 01", shadowOf(main).getNextStartedActivity().getStringExtra("rubric"));
        expect(1);
        // while the repertory reloads, its placeholder row is no rubric
        User.instance().setProperty("ShowHierarchic", true);
        TestApp.controller.pause().resume();
        assertEquals("...", list.getItemAtPosition(0));
        CaseSteps.tap(list, 0);
        main.findViewById(R.id.showRubric).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** waits until the list holds count rubrics and the status line tells so */
    private void expect(int count) {
        ListView list = main.findViewById(R.id.listview);
        TextView status = main.findViewById(R.id.status);
        TestApp.waitFor(() -> list.getCount() == count && status.getText().toString().equals(count + " / 0 in case"));
    }
}
