package ch.steph.jrep;

import static ch.steph.jrep.CaseSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import ch.steph.apputil.User;
import ch.steph.rep.CaseResult;
import ch.steph.util.FileLn;
import ch.steph.util.GetDataFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the case rests on: polar rubrics (data folder's extern-polar1.csv) and the .rep file. */
@RunWith(RobolectricTestRunner.class)
public class CaseRulesTest {

    @Test
    public void polarPartnersFollowTheirRubricAndCaseFilesReadBack() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        data.mkdirs();
        Files.write(new File(data, "extern-polar1.csv").toPath(), List.of("exa 04-01-01;exa 04-01-02", "exa 04-02-01;exa 04-02-02"));
        MainActivity main = TestApp.start();
        List<String> search = items(main.findViewById(R.id.listview));
        // Warmth - aggravates first: the remedies of its partner, Warmth - ameliorates, are no columns yet
        addRubrics(main, search.indexOf("EXA  Generalities - Warmth - aggravates  [ 3.]"), 1);
        List<String> rows = table(main);
        assertEquals("2 rubrics [by hits,4] 7|Ven-o|Sal-t|Aur-v|Calx-m|Fol-a|Lup-n|Mel-s", rows.get(0));
        assertEquals("Polar difference|3|3|-1|-3|1|0|-3", rows.get(4));
        assertEquals(" EXA-P  Generalities - Warmth - ameliorates  [ 3.]|-|-|{ 1 }|{ 3 }|-|-|{ 3 }", rows.get(6));

        // polarAtEnd puts a new rubric before the polar ones; sortPolarSimple is marked
        User.instance().setProperty("polarAtEnd", true);
        User.instance().setProperty("sortPolarSimple", true);
        addRubrics(main, 9);
        rows = table(main);
        assertTrue(rows.get(0).startsWith("3 rubrics [by hits,E,4] "));
        assertTrue(rows.get(6).startsWith(" EXA  Mind - Sadness - from music"));
        // without withPolar no partner comes
        User.instance().setProperty("withPolar", false);
        addRubrics(main, search.indexOf("EXA  Generalities - Cold - aggravates  [ 3.]"));
        assertEquals(1, table(main).stream().filter(row -> row.contains("-P  ")).count());
        // deleting a rubric deletes its partner, and the polar difference row goes
        View page = page(main, CaseFragment.class);
        ((TableRow) ((TableLayout) page.findViewById(R.id.displayLinear)).getChildAt(5)).getChildAt(0).performClick();
        page.findViewById(R.id.deleteRubric).performClick();
        rows = table(main);
        assertTrue(rows.get(0).startsWith("3 rubrics [by hits] "));
        assertTrue(rows.get(4).startsWith(" EXA  Mind - Sadness - from music"));
        assertFalse(rows.stream().anyMatch(row -> row.contains("-P  ")));

        // a .rep file with a factor, a blank line, a column left empty and remarks, one of an unknown rubric
        File crafted = new File(data, "Crafted.rep");
        Files.write(crafted.toPath(), List.of("V03;Mel-s;Aur-v;Ven-o",
                "2*EXA 01-03-01  Mind - Sadness - from music  [ 2.];3;1", "",
                "EXA 01-01-03  Mind - Anxiety - in a crowd  [ 3.]{1;;1;3",
                "#a:EXA 01-03-01;Mel-s", "#c:EXA 01-03-01;seen in dreams", "#d:EXA 01-03-01;2024-01-02",
                "#c:EXA 09-09;no such rubric"));
        CaseResult loaded = load(crafted);
        List<String> table = table(main);
        assertEquals("2 rubrics [by hits] 3|Aur-v|Mel-s|Ven-o", table.get(0));
        assertEquals(List.of("Hits|3|2|1", "Grades|3|6|3", " 2*EXA  Mind - Sadness - from music  [ 2.]|2|6|-"),
                table.subList(2, 5));
        // grades 1 left out: not counted, shown in brackets, their remedy kept last
        User.instance().setProperty("count1inResult", false);
        rebuild(loaded);
        assertEquals("2 rubrics [by hits,1] 3|Mel-s|Ven-o|Aur-v", table(main).get(0));
        assertEquals(List.of("Hits|2|1|0", "Grades|6|3|0", " 2*EXA  Mind - Sadness - from music  [ 2.]|6|-|[ 2 ]",
                " EXA  Mind - Anxiety - in a crowd  [ 3.]|-|3|[ 1 ]"), table(main).subList(2, 6));
        User.instance().setProperty("count1inResult", true);
        rebuild(loaded);
        // written back in the same form, and read back to the same table
        File copy = new File(data, "Copy.rep");
        FileLn out = GetDataFile.getCaseDataWr(copy.getPath(), false);
        loaded.saveCase(out);
        out.close();
        assertEquals(List.of("V03;Aur-v;Mel-s;Ven-o",
                "2*EXA 01-03-01  Mind - Sadness - from music  [ 2.]{1;1;3;0",
                "EXA 01-01-03  Mind - Anxiety - in a crowd  [ 3.]{1;1;0;3",
                "#a:EXA 01-03-01;Mel-s", "#c:EXA 01-03-01;seen in dreams", "#d:EXA 01-03-01;2024-01-02"),
                Files.readAllLines(copy.toPath()));
        load(copy);
        assertEquals(table, table(main));
        // a file without its version line, and a missing file, give an empty case
        File plain = new File(data, "Plain.rep");
        Files.write(plain.toPath(), List.of("EXA 01-01  Mind - Anxiety  [ 5.];2;2"));
        assertEquals(0, load(plain).getRowCount());
        assertEquals(0, load(new File(data, "Missing.rep")).getRowCount());
    }

    private static CaseResult load(File file) {
        CaseResult caseResult = User.instance().getNewCaseResult(null);
        caseResult.loadCaseThenBuild(GetDataFile.getCaseDataRd(file.getPath()));
        rebuild(caseResult);
        return caseResult;
    }

    private static void rebuild(CaseResult caseResult) {
        caseResult.buildRatingAndSortAgainThenBuild();
        caseResult.buildResult();
        CaseFragment.showCaseResult();
    }
}
