/*
 * Filters the list down to one rubric, selects it and opens it in HtmShowActivity, whose WebView
 * loads a content URL. The page behind that URL is fetched through MmTabTest.served and checked
 * for the rubric's path, its remedies with their grade styles and the English texts. The page's
 * add button finishes the activity and adds the rubric to the case, which the status line reports.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.steph.apputil.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J4: a tapped rubric's page is served by WebDataProvider, its add button adds it to the case. */
@RunWith(RobolectricTestRunner.class)
public class ShowRubricTest {

    @Test
    public void showRubricServesItsPageAndAddsItToTheCase() throws Exception {
        MainActivity main = TestApp.start();
        shadowOf(main).getNextStartedActivity(); // the licence screen
        ((EditText) main.findViewById(R.id.searchText)).setText("anxiety evening");
        ListView list = main.findViewById(R.id.listview);
        TestApp.waitFor(() -> list.getCount() == 1);
        // Selecting row 0 gives the showRubric button a rubric to open.
        list.performItemClick(list.getChildAt(0), 0, 0);
        main.findViewById(R.id.showRubric).performClick();

        ActivityController<HtmShowActivity> show = CaseSteps.next(main, HtmShowActivity.class);
        String url = shadowOf((WebView) show.get().findViewById(R.id.showText)).getLastLoadedUrl();
        // The WebView gets a URL rather than HTML, so the page text can only be checked by
        // fetching the URL through the provider.
        assertEquals("content://ch.steph.jrep/jruba/exa/01-01-01.jrh", url);
        String page = MmTabTest.served(url);
        assertTrue(page, page.contains("Anxiety<font color=#000000><br>evening, before falling asleep"));
        // grades 1, 3 and 2 of Aur-v, Calx-m and Lup-n
        assertTrue(page, page.contains("(aur-v.)&#160; Calx-m.&#160; lup-n.&#160; </font>"));
        // the English texts of StringResource
        assertTrue(page, page.contains("3&#160;remedies") && page.contains("Grades:"));

        show.get().findViewById(R.id.addRubric).performClick();
        assertTrue(show.get().isFinishing());
        // The case must hold the same rubric that is row 0 of the input search thread's current
        // result.
        assertTrue(User.instance().getCaseResult().containsRubric(
                User.instance().getInputSearchThread().getSearchResult().getByRubricIndex(0)));
        // The status reads as rows listed, then rubrics in the case.
        assertEquals("1 / 1 in case", ((TextView) main.findViewById(R.id.status)).getText().toString());
    }
}
