/*
 * Checks that adding a rubric to the case also adds its polar partner, and that a repertory takes
 * its partners from the data folder's jrepdata/Polar<N>.jrr. The three polar files are written
 * before TestApp.start so they are in place once the app runs. caseRubricColumn turns the case
 * table into one text line per rubric, which lets a single assertEquals compare the whole case.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.steph.repdata.RepData;
import ch.steph.repdata.RepDataPool;
import ch.steph.reputil.RepUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolarTest {

    /**
     * Reads the first cell of each row of every CaseFragment's table, skipping child rows 0 to 4,
     * and ends each cell with a newline.
     */
    private static String caseRubricColumn(MainActivity main) {
        StringBuilder column = new StringBuilder();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaseFragment) {
                TableLayout table = fragment.requireView().findViewById(R.id.displayLinear);
                for (int row = 5; row < table.getChildCount(); row++) {
                    column.append(((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(0)).getText()).append('\n');
                }
            }
        }
        return column.toString();
    }

    @Test
    public void addingARubricAddsItsPolarRubricFromTheDataFolder() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        new File(data, "jrepdata").mkdirs();
        // The csv and Polar1.jrr give the same key different partners (02-01-02 against 02-01-03),
        // so the partner found in the case shows which file was used.
        Files.writeString(new File(data, "extern-polar1.csv").toPath(), "exa 02-01-01;EXA 02-01-02\n");
        Files.writeString(new File(data, "jrepdata/Polar1.jrr").toPath(), "exa 02-01-01;EXA 02-01-03\n");
        Files.writeString(new File(data, "jrepdata/Polar2.jrr").toPath(), "exb 006;EXB 007\n");
        MainActivity main = TestApp.start();
        // Drops the activity started at start-up from the started-activity queue.
        shadowOf(main).getNextStartedActivity();

        // Head - Pain - morning: its polar partner from extern-polar1.csv, which wins over Polar1.jrr
        CaseSteps.addRubrics(main, 14);
        // The second line, marked EXA-P, is the polar rubric added along with rubric 14.
        assertEquals(" EXA  Head - Pain - morning  [ 2.]\n EXA-P  Head - Pain - afternoon  [ 2.]\n",
                caseRubricColumn(main));

        // without an extern file, jrepdata/Polar<N>.jrr of the data folder
        RepData plain = RepDataPool.getInstance().getRepFile(2);
        // The mapping is one-way: Polar2.jrr lists EXB 006 then EXB 007, so only 006 gets a
        // partner and 007 gets null.
        assertEquals("EXB 007", RepUtil.getPolarRubric(plain.getRubricWithKey("EXB 006")).getRubricKey());
        assertNull(RepUtil.getPolarRubric(plain.getRubricWithKey("EXB 007")));
    }
}
