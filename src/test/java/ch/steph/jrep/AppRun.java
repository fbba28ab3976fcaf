/*
 * Starts the app in Robolectric and waits for the test server's statistics file. It prints the
 * title, the tabs, the status line and the first list rows, then saves a picture of the main
 * window. If the start opened another activity, it builds that activity from the intent and prints
 * it; for the licence screen it also prints its fields, buttons and table. It then saves a picture
 * of that activity too. Finally it lists the requests the server logged and stops the server.
 */
package ch.steph.jrep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the start command of the README. Starts the app in Robolectric with the server
 * stand-in, prints what the screen shows and saves pictures of the windows under target/. Its name
 * matches none of surefire's default patterns, so only -Dtest=AppRun runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppRun {
    /** surefire keeps System.out in a file; the process's own error stream reaches the console */
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    @Test
    public void run() throws Exception {
        MainActivity main = TestApp.start();
        // the start-up ends with the daily statistics record
        TestApp.waitFor(() -> TestApp.server.statFile().exists());

        out.println();
        out.println("jRep started in Robolectric; the statistics/licence server stand-in (stubs/) runs on 127.0.0.1:"
                + TestApp.server.port() + " and writes into " + TestApp.server.statFile().getParent());
        out.println("Title:  " + main.getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is set in brackets: with tab 1 selected the result is "  Search
            // [Case]  MM  Patients".
            titles.append(i == tabs.getSelectedTabPosition() ? " [" : "  ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        out.println("Tabs:  " + titles);
        out.println("Status: " + ((TextView) main.findViewById(R.id.status)).getText());
        ListView list = main.findViewById(R.id.listview);
        // Prints at most 8 rows; a list of 3 prints all 3.
        int rows = Math.min(8, list.getAdapter().getCount());
        out.println("List, first " + rows + " of " + list.getAdapter().getCount() + ":");
        for (int i = 0; i < rows; i++) {
            out.println("  " + list.getAdapter().getItem(i));
        }
        save(main, "app-main.png");

        // Robolectric records started intents without starting them, so the activity is built here
        // from the intent's class name.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            out.println("No screen opened on top.");
        } else {
            // asSubclass throws a ClassCastException if the named class is not an Activity.
            Activity top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            out.println("Opened on top: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
            if (top instanceof LicenseActivity) {
                out.println("  Name: '" + ((TextView) top.findViewById(R.id.nameText)).getText() + "', code: "
                        + ((TextView) top.findViewById(R.id.codeText)).getText());
                out.println("  Status: " + ((TextView) top.findViewById(R.id.license_status)).getText());
                out.println("  Buttons enabled: check " + top.findViewById(R.id.check_button).isEnabled() + ", order "
                        + top.findViewById(R.id.order_button).isEnabled() + ", download "
                        + top.findViewById(R.id.download_button).isEnabled());
                for (String row : LicenseActivityTest.rows((LicenseActivity) top)) {
                    // Widens the '|' cell separators for reading.
                    out.println("  " + row.replace("|", " | "));
                }
            }
            save(top, "app-top.png");
        }
        // Cuts each log line up to and including its first ';'. A line without ';' stays whole,
        // since indexOf gives -1 and substring starts at 0.
        out.println("Requests the stand-in got: " + String.join(", ", Files.readAllLines(
                new File(TestApp.server.statFile().getParent(), "requests.log").toPath()).stream()
                .map(line -> line.substring(line.indexOf(';') + 1)).toList()));
        out.println("Pictures: target/app-main.png, target/app-top.png");
        out.println();
        // Stops the server that TestApp started.
        TestApp.server.stop();
    }

    /** Draws the activity's window as it is laid out now into target/name. */
    private static void save(Activity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The size comes from the current layout. createBitmap throws for a width or height of 0,
        // so the window must already be laid out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory; if target/ is missing, the stream cannot
        // be opened and the method throws.
        try (OutputStream file = new FileOutputStream(new File("target", name))) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
