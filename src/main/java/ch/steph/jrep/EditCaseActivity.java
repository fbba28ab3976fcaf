/*
 * Lets the user name a case, either by renaming an existing case file or by saving the current
 * case result as a new "<name>.rep" file in the active patient's directory. onCreate sets the mode
 * and wires the views. onResume fills the field with the original name or a free, date-based
 * suggestion. The OK button and the keyboard's Done action both go through okAction, which writes
 * or renames the file and then leaves the screen through the back behaviour.
 */
package ch.steph.jrep;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.User;
import ch.steph.reputil.PatientUtil;
import ch.steph.util.FileLn;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditCaseActivity extends AppCompatActivity {

	/**
	 * Date pattern for suggested names; it ends in a space, so the formatted date already carries
	 * a trailing blank.
	 */
	public final static String CASE_DATE_PREFIX = "yyyy-MM-dd ";

    private EditText editText;
    private Button patSearch;
    private FloatingActionButton okFAB;
    private TextView textView;
    /**
     * True when okAction should rename caseNameOriginal rather than save the current case result
     * under a new file.
     */
    private boolean isRename;
    private String caseNameOriginal;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_case);
		isRename = false;

		// A non-empty "caseName" extra means rename that case. Without it, the current case
		// result's name becomes the original and the screen saves a file. If there is neither,
		// rename mode is set while the original stays null or empty.
		caseNameOriginal =  getIntent().getStringExtra("caseName");
		if (caseNameOriginal == null || caseNameOriginal.length() == 0)
			{
			if (User.instance().getCaseResult() != null)
				{
				caseNameOriginal = User.instance().getCaseResult().getCaseName();
				}
			else
				isRename = true;
			}
		else
			isRename = true;

		textView = (TextView) findViewById(R.id.patname);
		patSearch = (Button) findViewById(R.id.pat_search);

		Drawable drawable = getResources().getDrawable(android.R.drawable.ic_menu_search);
		patSearch.setBackground(drawable);
		patSearch.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				searchPat();
				}
			});

        okFAB = findViewById(R.id.ok);
        okFAB.setOnClickListener(new View.OnClickListener()
            {
			@Override
			public void onClick(View v)
				{
				okAction();
				}
            });

		editText = findViewById(R.id.editText);
		editText.addTextChangedListener(new TextWatcher()
			{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				// The OK button is visible only while the field holds at least one character.
				if (s.length() > 0)
					okFAB.show();
				else
					okFAB.hide();
				}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

			@Override
			public void afterTextChanged(Editable s)
				{
				}
			});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
				{
				// Done commits only non-empty text; returning false leaves other actions to the
				// default keyboard handling.
				if (actionId == EditorInfo.IME_ACTION_DONE && editText.length() > 0)
					{
					okAction();
					return true;
					}
				return false;
				}
			});
		}

	@Override
	public void onResume()
		{
		super.onResume();
		// Set on every resume, so the label shows the new patient after returning from the patient
		// search.
		textView.setText(getString(R.string.editPatient) + ": " + PatientUtil.getPatientName());

		// This also runs on every resume, so text typed before opening the patient search is
		// replaced on return.
		if (caseNameOriginal != null && caseNameOriginal.length() != 0)
			{
			editText.setText(caseNameOriginal);
			}
		else  // wir machen einen Vorschlag
			{
			// Both the pattern's blank and the appended blank are later removed by trim, so the
			// bare date is the first name tested.
			String nameVorschlag = new java.text.SimpleDateFormat(CASE_DATE_PREFIX).format(new java.util.Date()) + " ";
			String nameTest = nameVorschlag;
			int count = 1;
			// Counts up until the trimmed "<name>.rep", the file okAction writes, is free in the
			// patient directory, e.g. "<date>.rep" taken gives "<date>   (1)", then "<date>   (2)".
			while (FileProcedures.exists(PatientUtil.getActPatDir(), nameTest.trim() + ".rep"))
				{
				nameTest = nameVorschlag + " (" + count + ")";
				count++;
				}

			editText.setText(nameTest);
			}

		editText.requestFocus();
		editText.setSelection(editText.getText().length()); // Cursor Ende
		}


	private void searchPat()
		{
		Intent i = new Intent(this, ChoosePat.class);
		startActivity(i);
		}

	private void okAction()
		{
		if (isRename)
			{
			// Both names get ".rep" appended; only the new name is trimmed.
			PatientUtil.renameCase(caseNameOriginal + ".rep", editText.getText().toString().trim() + ".rep");
			}
		else
			{
			FileLn fileLn = GetDataFile.getCaseDataWr(FileProcedures.addDirName(
				PatientUtil.getActPatDir(), editText.getText().toString().trim() + ".rep"), false);
			// If the file cannot be opened for writing, nothing is saved and the screen still
			// closes.
			if (fileLn.isOpenWrite())
				{
				User.instance().getCaseResult().setCaseName(editText.getText().toString());
				User.instance().getCaseResult().setPatName(PatientUtil.getPatientName());
				User.instance().getCaseResult().saveCase(fileLn);
				fileLn.close();
				}
			}

		// Runs in both modes, whatever the outcome, and returns to the previous screen.
		super.onBackPressed();
		}

	}
