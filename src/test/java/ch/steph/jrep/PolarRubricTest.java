package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ch.steph.apputil.User;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Polar rubrics from the data folder's extern-polar1.csv, and the settings that rule them. */
@RunWith(RobolectricTestRunner.class)
public class PolarRubricTest {

    @Test
    public void polarPartnerIsAddedPlacedAndRemovedWithItsRubric() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        data.mkdirs();
        try (FileWriter polar = new FileWriter(new File(data, "extern-polar1.csv"))) {
            polar.write("exa 04-01-01;exa 04-01-02\nexa 04-02-01;exa 04-02-02\n");
        }
        MainActivity main = TestApp.start();
        List<String> search = CaseSteps.items(main.findViewById(R.id.listview));
        // Warmth - aggravates first: the remedies of its partner, Warmth - ameliorates, are not yet columns
        CaseSteps.addRubrics(main, search.indexOf("EXA  Generalities - Warmth - aggravates  [ 3.]"), 1);
        List<String> rows = CaseSteps.table(main);
        assertEquals("2 rubrics [by hits,4] 7|Ven-o|Sal-t|Aur-v|Calx-m|Fol-a|Lup-n|Mel-s", rows.get(0));
        assertEquals("Polar difference|3|3|-1|-3|1|0|-3", rows.get(4));
        assertEquals(" EXA-P  Generalities - Warmth - ameliorates  [ 3.]|-|-|{ 1 }|{ 3 }|-|-|{ 3 }", rows.get(6));
        assertEquals(" EXA  Mind - Anxiety  [ 5.]|3|-|2|2|-|1|1", rows.get(7));
        assertTrue(((TextView) main.findViewById(R.id.status)).getText().toString().endsWith(" / 2 in case"));

        // polarAtEnd puts a new rubric before the polar ones; sortPolarSimple is marked
        User.instance().setProperty("polarAtEnd", true);
        User.instance().setProperty("sortPolarSimple", true);
        CaseSteps.addRubrics(main, 9);
        rows = CaseSteps.table(main);
        assertTrue(rows.get(0), rows.get(0).startsWith("3 rubrics [by hits,E,4] "));
        assertTrue(rows.get(6), rows.get(6).startsWith(" EXA  Mind - Sadness - from music"));
        assertTrue(rows.get(7), rows.get(7).startsWith(" EXA-P  Generalities - Warmth - ameliorates"));

        // without withPolar no partner comes
        User.instance().setProperty("withPolar", false);
        CaseSteps.addRubrics(main, search.indexOf("EXA  Generalities - Cold - aggravates  [ 3.]"));
        assertEquals(1, CaseSteps.table(main).stream().filter(row -> row.contains("-P  ")).count());

        // deleting the rubric also deletes its partner, and the polar difference row goes
        View page = CaseSteps.page(main, CaseFragment.class);
        TableLayout table = page.findViewById(R.id.displayLinear);
        ((TableRow) table.getChildAt(5)).getChildAt(0).performClick();
        page.findViewById(R.id.deleteRubric).performClick();
        rows = CaseSteps.table(main);
        assertTrue(rows.get(0), rows.get(0).startsWith("3 rubrics [by hits] "));
        assertTrue(rows.get(4), rows.get(4).startsWith(" EXA  Mind - Sadness - from music"));
        assertFalse(rows.stream().anyMatch(row -> row.contains("-P  ")));
    }
}
