/*
 * Starts the app and builds the licence screen from the intent that the start opened. The screen
 * must show not licensed, three downloadable entries and a disabled download button. The name
 * field is filtered, and it enables the check and order buttons together. A check reaches the
 * server, stores the name and leaves no key; with the server stopped, the check ends the same way
 * and the stored list stays. Order starts a chooser around a send intent whose text carries the
 * name and the code shown on screen. rows is shared with other tests that read the licence table.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ch.steph.apputil.User;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: the licence screen opened at start; the stand-in refuses every licence. */
@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest {

    @Test
    public void nameIsCheckedTheServerRefusesAndOrderSendsNameAndKeyByMail() throws Exception {
        MainActivity main = TestApp.start();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Built from the captured intent, so the screen gets the same extras the app gave it.
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, opened).setup().get();
        TextView status = licence.findViewById(R.id.license_status);
        EditText name = licence.findViewById(R.id.nameText);
        Button check = licence.findViewById(R.id.check_button);
        Button order = licence.findViewById(R.id.order_button);
        assertEquals("Not licensed", status.getText().toString());
        assertEquals(List.of("Rep 4.4.0|Example Repertory Three|1MB||Not licensed",
                "Rep 4.4.0|Example Repertory Five|2MB||Not licensed",
                "MM 4.4.0|Example Materia Medica Four|1MB||Not licensed"), rows(licence));
        assertFalse(licence.findViewById(R.id.download_button).isEnabled());

        // the name keeps the allowed characters of its first 32, and needs 5 of them
        assertFalse(check.isEnabled() || order.isEnabled());
        name.setText("Dr. Müller-Lüdenscheidt, Praxis am Rhein");
        // The first 32 characters end after Praxis and its trailing space. Dropping the two ü
        // leaves 30 characters.
        assertEquals("Dr. Mller-Ldenscheidt, Praxis ", name.getText().toString());
        name.setText("Anna");
        // Four characters are one short of the five needed.
        assertFalse(check.isEnabled() || order.isEnabled());
        name.setText("Anna Example");
        assertTrue(check.isEnabled() && order.isEnabled());

        // The checking text appears at once, before any answer. The button becoming enabled again
        // marks the end of the check.
        check.performClick();
        assertEquals("Checking license...", status.getText().toString());
        TestApp.waitFor(check::isEnabled);
        assertEquals("Not licensed", status.getText().toString());
        assertEquals("Anna Example", User.instance().getUserName());
        assertEquals("", User.instance().getProperty("KeyFromNet", ""));
        File log = new File(TestApp.server.statFile().getParentFile(), "requests.log");
        // Two getlicense requests are logged: the one made at start and this check.
        assertEquals(2, Files.readAllLines(log.toPath()).stream().filter(l -> l.endsWith(";getlicense")).count());

        // the server out of reach: still not licensed, the stored list stays
        TestApp.server.stop();
        check.performClick();
        TestApp.waitFor(check::isEnabled);
        assertEquals("Not licensed", status.getText().toString());
        assertEquals(3, rows(licence).size());

        order.performClick();
        Intent chooser = shadowOf(licence).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        String key = ((TextView) licence.findViewById(R.id.codeText)).getText().toString();
        // The key is read from the screen's code field, so the mail must carry the same code the
        // user sees, followed by the list of repertories.
        assertTrue(text, text.contains("Name: Anna Example\nCode: " + key + "\n\nRepertorien:\nExample Repertory Three"));
    }

    /**
     * Flattens the licence table to one string per row, with cells joined by |. An empty cell
     * gives two bars side by side, as in 1MB||Not licensed.
     */
    static List<String> rows(LicenseActivity licence) {
        TableLayout table = licence.findViewById(R.id.displayLinear);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // a download check box shows as "box"
                cells.append(j > 0 ? "|" : "").append(row.getChildAt(j) instanceof CheckBox ? "box"
                        : ((TextView) row.getChildAt(j)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }
}
