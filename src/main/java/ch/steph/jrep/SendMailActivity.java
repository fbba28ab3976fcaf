/*
 * Sends the current case by email through a server call and reports the outcome on screen. The
 * address typed by the user is stored as the user property jRepEmailAddress and is prefilled on
 * the next resume. The note is prefilled with the patient and case names whenever a case name
 * exists. okAction stores the address, shows a sending status, hides the OK button and starts
 * SendMailToServer. The background send loads the case text and passes it with the address and
 * note to LicStat. Its result code is then mapped to a success or failure message in the shared
 * result view.
 */
package ch.steph.jrep;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.LicStat;
import ch.steph.apputil.User;
import ch.steph.reputil.PatientUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SendMailActivity extends AppCompatActivity {

	private FloatingActionButton okFAB;
    /**
     * Static, so the static nested SendMailToServer, which holds no reference to the activity, can
     * write its outcome here. Each onCreate rebinds it to the current view.
     */
    private static TextView result;
    private EditText mailAddress;
    private EditText mailNote;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_mail);

        okFAB = (FloatingActionButton) findViewById(R.id.ok);
        okFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okAction();
            }
        });
        result = (TextView) findViewById(R.id.result);
        mailAddress = (EditText) findViewById(R.id.editMail);
        mailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The OK button is visible only while the address field is non-empty. Setting a
                // saved address in onResume also passes through here and shows the button.
                if (s.length()>0)
                    okFAB.show();
                else
                    okFAB.hide();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Like OK, the Done key sends only while the address field is not empty.
                if (actionId == EditorInfo.IME_ACTION_DONE && mailAddress.length() > 0) {
                    okAction();
                    handled = true;
                }
                return handled;
            }
        });
        mailNote = (EditText) findViewById(R.id.editNote);
        mailNote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done in the note field sends too, but only if the address field is filled.
                if (actionId == EditorInfo.IME_ACTION_DONE && mailAddress.length() > 0) {
                    okAction();
                    handled = true;
                }
                return handled;
            }
        });
	}

    @Override
    public void onResume() {
        super.onResume();
        String caseName = User.instance().getCaseResult().getCaseName();
        String patientName = PatientUtil.getPatientName();
        // A case name is required for the prefilled note. For patient P and case C, the note
        // becomes the editPatient label followed by ": P - C"; without a case name the note is
        // cleared.
        if (caseName!=null && caseName.length()>0 ) {
            mailNote.setText(getString(R.string.editPatient)+": "+patientName+" - "+caseName);
        }
        else {
            mailNote.setText("");
        }
        String address = User.instance().getProperty("jRepEmailAddress","");
        // With no saved address, focus goes to the address field. Otherwise the address is filled
        // in and the cursor is placed at the end of the note, ready for typing.
        if (address.length()==0) {
            mailAddress.requestFocus();
        }
        else {
            mailAddress.setText(address);
            mailNote.requestFocus();
            mailNote.setSelection(mailNote.getText().length());
        }
        // Clears any status left from an earlier send.
        result.setText("");
    }

    private void okAction(){
        String address = mailAddress.getText().toString().trim();
        String note = mailNote.getText().toString().trim();
        // The address is saved before the send starts, so it is kept even if sending fails.
        User.instance().setProperty("jRepEmailAddress",address);
        result.setText(R.string.email_sending);
        // Hides OK while the send runs. Editing the address shows it again through the text
        // watcher, and the Done keys still call okAction.
        okFAB.hide();
        SendMailToServer emailTask = new SendMailToServer();
        // params[0] is the trimmed address and params[1] is the trimmed note.
        emailTask.execute(address, note);
    }

    static class SendMailToServer extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String caseString = User.instance().getCaseResult().getCaseString("#4 case");
            try {
				// Any exception from loading or sending turns into the result -1, and normal
				// completion returns 0.
				LicStat.sendDataToServer("sendCaseFile", params[0], params[1], caseString);
            } catch (Exception e){
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only 0 counts as success, and every other code shows the failure message.
            if (result==0){
                SendMailActivity.result.setText(R.string.email_success);
            }
			else {
				SendMailActivity.result.setText(R.string.email_failed);
            }
        }
    }
}
