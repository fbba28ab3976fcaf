package ch.steph.jrep;

import static org.junit.Assert.assertEquals;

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

/** The .rep case file: read by FileCsvKey with factors, remarks and blank lines, scored, written back. */
@RunWith(RobolectricTestRunner.class)
public class CaseFileTest {

    @Test
    public void caseFileIsReadScoredAndWrittenBack() throws Exception {
        MainActivity main = TestApp.start();
        File folder = new File(main.getFilesDir(), "data/Auswertungen/Berta Beispiel");
        File crafted = new File(folder, "Crafted.rep");
        Files.write(crafted.toPath(), List.of("V03;Mel-s;Aur-v;Ven-o",
                "2*EXA 01-03-01  Mind - Sadness - from music  [ 2.];3;1", "",
                "EXA 01-01-03  Mind - Anxiety - in a crowd  [ 3.]{1;;1;3",
                "#a:EXA 01-03-01;Mel-s", "#c:EXA 01-03-01;seen in dreams", "#d:EXA 01-03-01;2024-01-02",
                "#c:EXA 09-09;no such rubric"));
        CaseResult loaded = load(crafted);
        List<String> table = CaseSteps.table(main);
        assertEquals("2 rubrics [by hits] 3|Aur-v|Mel-s|Ven-o", table.get(0));
        assertEquals("Hits|3|2|1", table.get(2));
        assertEquals("Grades|3|6|3", table.get(3));
        assertEquals(" 2*EXA  Mind - Sadness - from music  [ 2.]|2|6|-", table.get(4));

        // grades 1 left out: not counted, shown in brackets, their remedy kept last
        User.instance().setProperty("count1inResult", false);
        rebuild(loaded);
        assertEquals(List.of("2 rubrics [by hits,1] 3|Mel-s|Ven-o|Aur-v", "Rank|1|2|3", "Hits|2|1|0", "Grades|6|3|0",
                " 2*EXA  Mind - Sadness - from music  [ 2.]|6|-|[ 2 ]",
                " EXA  Mind - Anxiety - in a crowd  [ 3.]|-|3|[ 1 ]"), CaseSteps.table(main));
        User.instance().setProperty("count1inResult", true);
        rebuild(loaded);

        File copy = new File(folder, "Copy.rep");
        FileLn out = GetDataFile.getCaseDataWr(copy.getPath(), false);
        loaded.saveCase(out);
        out.close();
        assertEquals(List.of("V03;Aur-v;Mel-s;Ven-o",
                "2*EXA 01-03-01  Mind - Sadness - from music  [ 2.]{1;1;3;0",
                "EXA 01-01-03  Mind - Anxiety - in a crowd  [ 3.]{1;1;0;3",
                "#a:EXA 01-03-01;Mel-s", "#c:EXA 01-03-01;seen in dreams", "#d:EXA 01-03-01;2024-01-02"),
                Files.readAllLines(copy.toPath()));
        load(copy);
        assertEquals(table, CaseSteps.table(main));

        // a file without its version line, and a missing file, give an empty case
        File plain = new File(folder, "Plain.rep");
        Files.write(plain.toPath(), List.of("EXA 01-01  Mind - Anxiety  [ 5.];2;2"));
        assertEquals(0, load(plain).getRowCount());
        assertEquals(0, load(new File(folder, "Missing.rep")).getRowCount());
        assertEquals(List.of("No rubrics in the case yet."), CaseSteps.table(main));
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
