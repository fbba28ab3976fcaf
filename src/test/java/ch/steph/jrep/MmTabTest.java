package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MmTabTest {

    /** the MM tab's lines once its delayed rebuild has run */
    static List<String> mmLines(MainActivity main) {
        ListView list = mmList(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.waitFor(() -> list.getAdapter().getCount() > 1);
        return CaseSteps.items(list);
    }

    static ListView mmList(MainActivity main) {
        return CaseSteps.page(main, MMFragment.class).findViewById(R.id.listview);
    }

    /** what WebDataProvider serves for a content URL, read once its writing thread has ended */
    static String served(String url) throws Exception {
        try (InputStream in = TestApp.controller.get().getContentResolver().openInputStream(Uri.parse(url))) {
            // the host's pipe is a plain file, whose reader does not wait for the writer
            for (Thread writer : Thread.getAllStackTraces().keySet()) {
                if (writer.getName().equals("WebDataProvider")) {
                    writer.join();
                }
            }
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** taps a line of the MM tab and returns the page the remedy screen loads */
    private static String tapRemedy(MainActivity main, int line) throws Exception {
        shadowOf(mmList(main)).performItemClick(line);
        HtmShowActivity page = CaseSteps.next(main, HtmShowActivity.class).get();
        WebView web = page.findViewById(R.id.showText);
        return served(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mmTabListsAllRemediesThenTheRankedOnesOfTheCaseAndOpensTheirPages() throws Exception {
        MainActivity main = TestApp.start();
        shadowOf(main).getNextStartedActivity();

        assertEquals(List.of("MM-Info  -  All remedies", "Aur-v  -  Aurum vitreum", "Calx-m  -  Calx marina",
                "Fol-a  -  Folia argentea", "Lup-n  -  Lupulus nocturnus", "Mel-s  -  Mel silvestre",
                "Sal-t  -  Sal terrae", "Ven-o  -  Venenum orbis", "Vir-c  -  Viridis cuprea",
                "Aqu-m  -  Aqua montana"), mmLines(main));
        String page = tapRemedy(main, 1);
        assertTrue(page, page.contains("<b>Aur-v.</b><br><b>Aurum vitreum</b><br>glass gold<br>Mineral kingdom"));
        assertTrue(page, page.contains("No materia medica text is available for this remedy."));
        // back from the page: the MM tab again
        TestApp.controller.pause().resume();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

        // a case of "Mind - Anxiety": ranked by grade
        CaseSteps.addRubrics(main, 1);
        assertEquals(List.of("MM-Info  -  All remedies", "1:1/1;3  -  Ven-o  -  Venenum orbis",
                "2:1/1;2  -  Aur-v  -  Aurum vitreum", "3:1/1;2  -  Calx-m  -  Calx marina",
                "4:1/1;1  -  Lup-n  -  Lupulus nocturnus", "5:1/1;1  -  Mel-s  -  Mel silvestre"), mmLines(main));
        page = tapRemedy(main, 1);
        assertTrue(page, page.contains("<b>Venenum orbis</b>"));
    }
}
