package ch.steph.repdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.steph.jrep.TestApp;
import ch.steph.reputil.RepUtil;
import ch.steph.reputil.SearchUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompleteRubricsTest {
    private static final File DATA = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");

    private static void write(String name, String... lines) throws Exception {
        File file = new File(DATA, name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), String.join("\n", lines).replace('|', '\t') + "\n");
    }

    /** loads the tables as RepDataLoader does after a "#loadcr;crtest;EXC" header line, with the header's medis if given */
    private static RepData load(String... medis) {
        RepData rep = new RepData(3);
        rep.setRepMedis(medis.length > 0 ? medis : null);
        rep.setRepTitle("Complete");
        rep.setCrDirectory("crtest");
        rep.setRepId("EXC");
        new RepDataLoader(rep).loadRepData(null);
        return rep;
    }

    private static List<String> rubrics(RepData rep) {
        List<String> out = new ArrayList<>();
        rep.resetGetNextRubric();
        for (Rubric r = rep.getNextRubric(); r != null; r = rep.getNextRubric()) {
            out.add(r.getRubricKey() + " " + r.getRubricTextOnly() + " " + java.util.Arrays.toString(r.getValues()));
        }
        return out;
    }

    @Test
    public void completeTablesOfTheDataFolderLoadAsRubricsWithGradesAuthorsAndCrossReferences() throws Exception {
        // id, level, parent, -, -, text, -, -, criteria (second field: stat)
        write("crtest/main.jrr", "1|0|0|-|-|Mind|-|-|a,1,b", "2|1|1|-|-|Anxiety, schl. evening|-|-|a,1,b",
                "3|1|1|-|-|Fear|-|-|a,1,b", "4|1|1|-|-|Calm|-|-|a,0,b", "5|0|0|-|-|Head|-|-|a,1,b",
                "6|1|5|-|-|Pain|-|-|a,1,b", "7|2|6|-|-|bess. cold|-|-|a,1,b", "8|0|0|-|-|Sleep|-|-|a,1,b",
                "9|1|8|-|-|Dreams|-|-|a,1,b", "10|1|8|-|-|Waking|-|-|", "11|2|10|-|-|early|-|-|");
        write("crtest/remid.jrr", "10|Aur-v", "20|Calx-m", "30|Fol-a");
        write("crtest/authors.jrr", "1|Hahn|1850", "2|Boe");
        // main id, remedy id, grade - 1, -, authors
        write("crtest/remlist.jrr", "2|10|2|-|1", "2|20|0|-|9,2", "6|30|1|-|9", "7|10|3", "11|30|0");
        // a row of an unknown rubric and a link to an unknown rubric are left out
        write("crtest/xrefs.jrr", "2|6", "2|98", "99|6");
        write("jrepdata/Rep3.jrr", "Complete;Aur-v;Calx-m;Fol-a", "#loadcr;crtest;EXC");
        TestApp.start();
        // the data folder's repertory is licensed only: refused
        assertEquals("", RepUtil.getRepTitles()[3]);

        RepData rep = load();
        assertEquals(List.of("EXC 1 MIND [0, 0, 0, 0]", "EXC 1-1 Anxiety, agg. evening [0, 3, 1, 0]",
                "EXC 1-3 Calm [0, 0, 0, 0]", "EXC 2 HEAD [0, 0, 0, 0]", "EXC 2-1 Pain [0, 0, 0, 0]",
                "EXC 2-1-1 amel. cold [0, 4, 0, 0]", "EXC 3 SLEEP [0, 0, 0, 0]", "EXC 3-2 Waking [0, 0, 0, 0]",
                "EXC 3-2-1 early [0, 0, 0, 1]"), rubrics(rep));
        Rubric anxiety = rep.getRubricWithKey("EXC 1-1");
        // equal objects are found in hashed sets: a rubric by its key, a changed value by its medi in any case
        assertTrue(new HashSet<>(List.of(anxiety)).contains(new Rubric(3, "EXC 1-1  Anxiety", "", null)));
        assertTrue(new HashSet<>(List.of(new RubricChangeValues("Aur-v"))).contains(new RubricChangeValues("AUR-V")));
        // the grades of a table rubric written in three lines
        assertTrue(anxiety.getRubricAndValuesIn3Lines().endsWith("\n0;3;1;0;\n"));
        assertEquals(List.of("EXC 2-1"), rep.getReadCompleteRubrics().getLinkedRubrics(anxiety));
        List<String[]> authors = rep.getReadCompleteRubrics().getMediAndAuthors(anxiety);
        assertEquals("Hahn|Boe", authors.get(0)[1] + "|" + authors.get(1)[1]);
        int found = 0;
        for (Rubric r : rep.getReadCompleteRubrics().getRepEntries()) {
            found += SearchUtil.getSearchStrings("evening anx").matches(true, r) ? 1 : 0;
        }
        assertEquals(1, found);

        // authors of <id>_authors.txt in the data folder: the internal ones are no longer accepted
        write("EXC_authors.txt", "2|Boe");
        assertEquals("EXC 1-1 Anxiety, agg. evening [0, 0, 1, 0]", rubrics(load()).get(1));

        // the given remedies end before a remedy of the table that is used often: still loaded
        write("crtest/remlist.jrr", java.util.Collections.nCopies(101, "3|30|1").toArray(new String[0]));
        Rubric fear = load(null, "Aur-v", "Calx-m").getRubricWithKey("EXC 1-2");
        assertEquals("Fear [0, 0, 0]", fear.getRubricTextOnly() + " " + java.util.Arrays.toString(fear.getValues()));
    }
}
