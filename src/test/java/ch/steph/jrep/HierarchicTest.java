/*
 * Turns on hierarchic search in the settings screen, then walks the main list down from the
 * chapters to the rubrics of Mind and on to the sub-rubrics of Anxiety. Each level down is reached
 * by selecting the first row and pressing next. Pressing previous twice climbs back to the
 * chapters. Each step waits for the list to show exactly the expected rows, because the list
 * refills only after the press.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J3: with the hierarchic switch on, the search walks down the chapters and back. */
@RunWith(RobolectricTestRunner.class)
public class HierarchicTest {
    /**
     * Kept as a field so that tap and awaitRows can find the list.
     */
    private MainActivity main;

    @Test
    public void switchOnThenWalkDownAndBack() throws Exception {
        main = TestApp.start();
        shadowOf(main).getNextStartedActivity(); // the licence screen

        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Paused while the settings screen is in front and resumed after it is destroyed, so the
        // main screen goes through the resume it would get on return.
        TestApp.controller.pause();
        ActivityController<SettingsActivity> settings = CaseSteps.next(main, SettingsActivity.class);
        ((Switch) settings.get().findViewById(R.id.hierarchic_search)).performClick();
        settings.pause().stop().destroy();
        TestApp.controller.resume();

        List<String> chapters = List.of("EXA  Mind", "EXA  Head", "EXA  Sleep", "EXA  Generalities");
        awaitRows(chapters);
        View next = main.findViewById(R.id.nextRubric);
        View previous = main.findViewById(R.id.previousRubric);
        // Selecting the first row makes Mind the rubric that next descends into.
        tap(0);
        next.performClick();
        List<String> mind = List.of("EXA  Mind - Anxiety  [ 5.]", "EXA  Mind - Irritability  [ 4.]",
                "EXA  Mind - Sadness  [ 4.]", "EXA  Mind - Forgetfulness of names  [ 3.]");
        awaitRows(mind);
        tap(0);
        // next is still shown at the rubric level because Anxiety has rubrics below it.
        assertTrue(next.isShown());
        next.performClick();
        awaitRows(List.of("EXA  Mind - Anxiety - evening, before falling asleep  [ 3.]",
                "EXA  Mind - Anxiety - about the future  [ 3.]", "EXA  Mind - Anxiety - in a crowd  [ 3.]"));
        previous.performClick();
        awaitRows(mind);
        previous.performClick();
        awaitRows(chapters);
    }

    /**
     * Clicks a row the way a touch would, passing its view, position and id.
     */
    private void tap(int position) {
        ListView list = main.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Polls until the list's items equal the given rows in order; a partial or reordered list
     * keeps the wait going.
     */
    private void awaitRows(List<String> rows) {
        ListView list = main.findViewById(R.id.listview);
        TestApp.waitFor(() -> CaseSteps.items(list).equals(rows));
    }

}
