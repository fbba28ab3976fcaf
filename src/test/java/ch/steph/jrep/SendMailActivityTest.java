/*
 * Mails the case from the graph page through SendMailActivity to TestApp.server, whose outbox gets
 * one file per mail received. A valid address produces the success text and a mail file that
 * starts with To and Note lines, followed by the case. An address without '@' produces the failure
 * text. An empty address hides OK, pressing Done on either field sends nothing, and the stored
 * jRepEmailAddress keeps the last address tried.
 */
package ch.steph.jrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ch.steph.apputil.User;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: a case sent from the Case tab reaches the stand-in's outbox. */
@RunWith(RobolectricTestRunner.class)
public class SendMailActivityTest {

    @Test
    public void caseIsMailedThroughTheServerAndAWrongOrEmptyAddressFails() throws Exception {
        MainActivity main = TestApp.start();
        CaseSteps.addRubrics(main, 1);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // waitFor runs the main looper until the pager has switched and the mail button is
        // visible.
        TestApp.waitFor(() -> main.findViewById(R.id.mailGraph).isShown());
        shadowOf(main).getNextStartedActivity(); // the licence screen opened at start
        main.findViewById(R.id.mailGraph).performClick();
        SendMailActivity send = CaseSteps.next(main, SendMailActivity.class).get();
        EditText address = send.findViewById(R.id.editMail);
        EditText note = send.findViewById(R.id.editNote);
        TextView result = send.findViewById(R.id.result);
        FloatingActionButton ok = send.findViewById(R.id.ok);

        // The blanks around the address are removed, so the mail's To line starts right after "To:
        // ".
        address.setText(" anna@example.org ");
        note.setText("Please look at it");
        ok.performClick();
        // "Sending..." is set as soon as OK is clicked, before the send finishes, so it is checked
        // before waiting.
        assertEquals("Sending...", result.getText().toString());
        TestApp.waitFor(() -> !result.getText().toString().equals("Sending..."));
        assertEquals("The case has been sent.", result.getText().toString());
        // The outbox is listed only after the result text has changed, so the mail file is already
        // there.
        File[] mails = TestApp.server.outbox().listFiles();
        assertEquals(1, mails.length);
        String mail = Files.readString(mails[0].toPath());
        assertTrue(mail, mail.startsWith("To: anna@example.org\nNote: Please look at it\n\n#4 case\nV03"));
        // Each case rubric appears in the mail as its key, two blanks, then its path.
        assertTrue(mail, mail.contains("\nEXA 01-01  Mind - Anxiety"));

        address.setText("anna.example.org");
        ok.performClick();
        TestApp.waitFor(() -> !result.getText().toString().equals("Sending..."));
        assertEquals("Sending the case failed.", result.getText().toString());

        // an empty address hides OK, and Done sends nothing either, nor forgets the address
        address.setText("");
        assertTrue(ok.isOrWillBeHidden());
        // Done on either field must neither send nor reset the status, so the earlier failure text
        // and the single outbox file remain.
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Sending the case failed.", result.getText().toString());
        // Emptying the field does not clear the stored address; it keeps the last address sent.
        assertEquals("anna.example.org", User.instance().getProperty("jRepEmailAddress", ""));
        assertEquals(1, TestApp.server.outbox().listFiles().length);
    }
}
