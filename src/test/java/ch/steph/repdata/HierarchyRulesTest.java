/*
 * Loads the bundled repertory 1 and checks every rubric's level, child flag and full path against
 * values derived from the ids alone. The loop relies on the rubrics arriving with each parent
 * directly before its children. The parents list works as a stack of ancestor texts, cut back to
 * the current level before each rubric.
 */
package ch.steph.repdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ch.steph.util.GetDataFile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loader gives every rubric of the hierarchic repertory its level, its parents and its child flag. */
@RunWith(RobolectricTestRunner.class)
public class HierarchyRulesTest {

    @Test
    public void levelsParentsAndChildFlagsFollowTheIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The data roots must be set before RepDataPool loads the repertory file.
        GetDataFile.setAndroidRoots(app.getAssets(), app.getFilesDir());
        RepData rep = RepDataPool.getInstance().getRepFile(1);
        assertTrue(rep.isHierarchic());
        List<Rubric> rubrics = new ArrayList<>();
        rep.resetGetNextRubric();
        for (Rubric rubric = rep.getNextRubric(); rubric != null; rubric = rep.getNextRubric()) {
            rubrics.add(rubric);
        }
        assertEquals(40, rubrics.size());
        // each id part is one level: "01-01-02" is level 2 below "01-01" below "01"
        List<String> parents = new ArrayList<>();
        for (int i = 0; i < rubrics.size(); i++) {
            Rubric rubric = rubrics.get(i);
            String id = rubric.getRubrIdent();
            // The level is the number of '-' in the id: "01-01-02" splits into 3 parts, giving
            // level 2.
            int level = id.split("-").length - 1;
            String next = i + 1 < rubrics.size() ? rubrics.get(i + 1).getRubrIdent() : "";
            parents.subList(level, parents.size()).clear();
            assertEquals(id, level, rubric.getLevel());
            // A rubric has children exactly when the next id extends it with "-", for example
            // "01-01" followed by "01-01-02".
            assertEquals(id, next.startsWith(id + "-"), rubric.hasHierarchic());
            parents.add(rubric.getSimpleRubric());
            assertEquals(id, String.join(" - ", parents), rubric.getFullRubric());
            parents.set(level, rubric.getRubricTextOnly());
        }
    }
}
