package ch.steph.jrep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps of the case and patient jobs, taken as a user does on MainActivity's pages. */
final class CaseSteps {
    private CaseSteps() {
    }

    /** like TestApp.waitFor, while the app's clock runs on too (delayed posts, as the MM list's) */
    static void waitFor(BooleanSupplier condition) {
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** the view of the page that shows a fragment of this class */
    static View page(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** taps each row of the search list and adds its rubric to the case */
    static void addRubrics(MainActivity main, int... rows) {
        ListView list = main.findViewById(R.id.listview);
        for (int row : rows) {
            tap(list, row);
            main.findViewById(R.id.addRubric).performClick();
        }
    }

    /** taps a row of a list, also one scrolled out of sight */
    static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
    }

    /** the Case tab's table, one text a row, cells joined by '|' */
    static List<String> table(MainActivity main) {
        TableLayout table = page(main, CaseFragment.class).findViewById(R.id.displayLinear);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                text.append(c > 0 ? "|" : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** the items of a list */
    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** builds the activity that 'from' started last, which must be of this class */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** MainActivity comes back to the front */
    static void backToMain() {
        TestApp.controller.pause().resume();
    }
}
