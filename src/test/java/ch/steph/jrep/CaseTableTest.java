package ch.steph.jrep;

import static ch.steph.jrep.CaseSteps.*;
import static org.junit.Assert.*;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ch.steph.apputil.User;
import ch.steph.rep.CaseResult;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the Case tab's table; a rubric deleted after settings changed; the case deleted. */
@RunWith(RobolectricTestRunner.class)
public class CaseTableTest {

    @Test
    public void tableRanksColoursSelectsAndDeletes() throws Exception {
        MainActivity main = TestApp.start();
        // Mind - Anxiety, - in a crowd, Mind - Sadness - from music
        addRubrics(main, 1, 4, 9);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View page = page(main, CaseFragment.class);
        TableLayout table = page.findViewById(R.id.displayLinear);

        assertEquals("3 rubrics [by hits] 6|Aur-v|Ven-o|Mel-s|Calx-m|Fol-a|Lup-n", table(main).get(0));
        // Aur-v is of group "cM": family M colours its name, miasma c its rank
        assertEquals(0xFF5E5E5E, cell(table, 0, 1).getCurrentTextColor());
        assertEquals(0xFFEE7600, cell(table, 1, 1).getCurrentTextColor());
        assertEquals(0xFFCFD8DC, background(cell(table, 3, 2)));
        assertEquals(0xFFFFFFFF, background(cell(table, 4, 2)));
        // the column filter "0" starts the table at the first ranked remedy, as "1" does
        CaseResult result = User.instance().getCaseResult();
        assertTrue(result.setFilterTextThenBuild("0", 0));
        result.buildResult();
        CaseFragment.showCaseResult();
        assertEquals("3 rubrics [by hits] 6|Aur-v|Ven-o|Mel-s|Calx-m|Fol-a|Lup-n", table(main).get(0));

        // sorted by grades, no family colours: the next build follows these settings
        User.instance().setProperty("SortByRating", true);
        User.instance().setProperty("ColorForFamily", false);

        cell(table, 4, 3).performClick();
        assertTrue(((FloatingActionButton) page.findViewById(R.id.deleteRubric)).isOrWillBeShown());
        assertEquals(0xFFFFF59D, background(cell(table, 4, 0)));
        assertEquals(0xFFFFFFFF, background(cell(table, 5, 0)));
        page.findViewById(R.id.deleteRubric).performClick();
        List<String> rows = table(main);
        // only the remedies still graded are ranked
        assertEquals("2 rubrics [by grades] 4|Mel-s|Ven-o|Aur-v|Fol-a", rows.get(0));
        assertTrue(rows.get(2).startsWith("Grades|3|3|2|1"));
        assertEquals(0xFF000000, cell(table, 0, 1).getCurrentTextColor());
        assertEquals(0xFF483D8B, cell(table, 1, 1).getCurrentTextColor());
        assertTrue(text(main, R.id.status).endsWith(" / 2 in case"));

        page.findViewById(R.id.deleteCase).performClick();
        assertEquals(List.of("No rubrics in the case yet."), table(main));
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(text(main, R.id.status).endsWith(" / 0 in case"));
        // that switch is done: coming back leaves the tab the user chose since
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        backToMain();
        assertEquals(2, pager.getCurrentItem());
    }

    private static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    private static int background(View cell) {
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }
}
