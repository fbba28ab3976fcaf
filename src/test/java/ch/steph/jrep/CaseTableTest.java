package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J6: the Case tab's table, a rubric deleted from it after a settings change, the case deleted. */
@RunWith(RobolectricTestRunner.class)
public class CaseTableTest {
    private static final int HEADER = 0xFFCFD8DC;
    private static final int CELL = 0xFFFFFFFF;
    private static final int SELECTED = 0xFFFFF59D;

    @Test
    public void tableRanksColoursSelectsAndDeletes() throws Exception {
        MainActivity main = TestApp.start();
        // Mind - Anxiety, - in a crowd, Mind - Sadness - from music
        CaseSteps.addRubrics(main, 1, 4, 9);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View page = CaseSteps.page(main, CaseFragment.class);
        TableLayout table = page.findViewById(R.id.displayLinear);

        assertEquals("3 rubrics [by hits] 6|Aur-v|Ven-o|Mel-s|Calx-m|Fol-a|Lup-n", CaseSteps.table(main).get(0));
        assertEquals(" EXA  Mind - Anxiety - in a crowd  [ 3.]|1|3|-|-|1|-", CaseSteps.table(main).get(5));
        // Aur-v is of group "cM": family M on the name, miasma c on the rank
        assertEquals(0xFF5E5E5E, cell(table, 0, 1).getCurrentTextColor());
        assertEquals(0xFFEE7600, cell(table, 1, 1).getCurrentTextColor());
        assertEquals(HEADER, background(cell(table, 3, 2)));
        assertEquals(CELL, background(cell(table, 4, 2)));

        // settings: sort by grades, no family colours; they rule the next build
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        ActivityController<SettingsActivity> settings = CaseSteps.next(main, SettingsActivity.class);
        ((Switch) settings.get().findViewById(R.id.sortByRating)).setChecked(false);
        ((Switch) settings.get().findViewById(R.id.colorFamily)).setChecked(false);
        settings.pause();
        CaseSteps.backToMain();

        cell(table, 4, 3).performClick();
        assertTrue(((FloatingActionButton) page.findViewById(R.id.deleteRubric)).isOrWillBeShown());
        assertEquals(SELECTED, background(cell(table, 4, 0)));
        assertEquals(CELL, background(cell(table, 5, 0)));
        page.findViewById(R.id.deleteRubric).performClick();
        List<String> rows = CaseSteps.table(main);
        assertTrue(rows.get(0), rows.get(0).matches("2 rubrics \\[by grades\\] \\d\\|Mel-s\\|Ven-o\\|Aur-v\\|Fol-a.*"));
        assertTrue(rows.get(2), rows.get(2).startsWith("Grades|3|3|2|1"));
        assertEquals(6, rows.size());
        assertEquals(0xFF000000, cell(table, 0, 1).getCurrentTextColor());
        assertEquals(0xFF483D8B, cell(table, 1, 1).getCurrentTextColor());
        assertTrue(((TextView) main.findViewById(R.id.status)).getText().toString().endsWith(" / 2 in case"));

        page.findViewById(R.id.deleteCase).performClick();
        assertEquals(List.of("No rubrics in the case yet."), CaseSteps.table(main));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(((TextView) main.findViewById(R.id.status)).getText().toString().endsWith(" / 0 in case"));
    }

    private static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    private static int background(View cell) {
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }
}
