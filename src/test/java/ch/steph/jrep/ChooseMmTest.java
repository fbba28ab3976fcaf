/*
 * Starts the app with a materia medica written into the data folder and stored as the user's
 * earlier pick, then opens the chooser from the menu. The licence check refuses that materia
 * medica, so the chooser offers only the all-remedies entry. Picking that entry stores index 0,
 * and the MM tab rebuilds. Pages are then read through the content provider to check three things:
 * the generated page for index 0, a page file served unchanged, and a path climbing out of the
 * data folder answered with 404.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import ch.steph.apputil.User;
import ch.steph.reputil.MmUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseMmTest {
    /**
     * Prefix of the content URLs that MmTabTest.served resolves through the app's content
     * resolver.
     */
    private static final String CONTENT = "content://ch.steph.jrep/";

    @Test
    public void unlicensedChooserOffersAllRemediesOnlyAndPickingRefreshesTheMmTab() throws Exception {
        // a materia medica in the data folder, licensed only; the user had picked it before
        File mm4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/jrmma4");
        // mkdirs creates the data folder along with the materia medica's own folder.
        mm4.mkdirs();
        Files.writeString(new File(mm4, "mm-info.jrt").toPath(), "Example Materia Medica Four\n");
        Files.writeString(new File(mm4, "aur-v.jrh").toPath(), "<p>Aur-v in four</p>\n");
        MainActivity main = TestApp.start("actMM=4");
        // Takes the licence screen's intent, started at launch, off the queue so the chooser's
        // intent comes next.
        shadowOf(main).getNextStartedActivity();
        assertEquals("MM-Info  -  All remedies", MmTabTest.mmLines(main).get(0));

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_choose_mm));
        ChooseMm choose = CaseSteps.next(main, ChooseMm.class).get();
        ListView titles = choose.findViewById(R.id.listview);
        // One entry only: the materia medica found in the data folder is not offered.
        assertEquals(1, titles.getAdapter().getCount());
        assertEquals("All remedies", titles.getAdapter().getItem(0));
        assertTrue(titles.isItemChecked(0));
        // read from the data folder, refused by the licence check
        assertEquals("Example Materia Medica Four", MmUtil.getMmTitles()[4]);
        assertEquals("", User.instance().getMmTitles()[4]);

        // Clicking the entry that is already checked still finishes the chooser and stores index
        // 0.
        shadowOf(titles).performItemClick(0);
        assertTrue(choose.isFinishing());
        assertEquals(0, User.instance().getActMmIndex());
        // Right after the pick the tab shows a placeholder line until its delayed rebuild runs,
        // which mmLines waits for.
        assertEquals("loading...", MmTabTest.mmList(main).getAdapter().getItem(0));
        List<String> lines = MmTabTest.mmLines(main);
        assertEquals("MM-Info  -  All remedies", lines.get(0));
        // Ten lines: the MM-Info line and nine remedies.
        assertEquals(10, lines.size());

        // the generated page names the unlicensed materia medica without a link to it
        String page = MmTabTest.served(CONTENT + "jrmma0/aur-v.jrh");
        assertTrue(page, page.contains("<br>-&nbsp;Example Materia Medica Four"));
        assertFalse(page, page.contains("<a href"));
        // a page file is served as it is; nothing outside the data folder is
        assertEquals("<p>Aur-v in four</p>\n", MmTabTest.served(CONTENT + "jrmma4/Aur-v.jrh"));
        assertTrue(MmTabTest.served(CONTENT + "jrmma4/../../home/.jRep.properties").startsWith("404 NOT FOUND"));
    }
}
