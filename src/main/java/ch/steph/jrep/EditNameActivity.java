/*
 * Adds a new patient, or renames the active patient when a "patName" extra supplies the current
 * name. The mode comes from that extra alone. It sets the title and the OK button's starting
 * visibility, and it decides whether okAction renames or adds. After either action the screen
 * closes through the back behaviour.
 */
package ch.steph.jrep;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.reputil.PatientUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class EditNameActivity extends AppCompatActivity {

    private EditText editText;
    private FloatingActionButton okFAB;
    private String patNameOriginal;

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);

		// A null or empty extra means a new patient is being added.
		patNameOriginal = getIntent().getStringExtra("patName");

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
		// The field is filled before the watcher is attached, so this prefill does not trigger the
		// show/hide logic; in add mode the button starts hidden.
		if (patNameOriginal != null && patNameOriginal.length() > 0)
			{
			editText.setText(patNameOriginal);
			setTitle(getString(R.string.titleEditName));
			}
		else
			okFAB.hide();
		editText.addTextChangedListener(new TextWatcher()
			{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
				{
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
				// Done confirms only when the field is non-empty; returning false lets the
				// keyboard handle the key normally.
				if (actionId == EditorInfo.IME_ACTION_DONE && editText.length() > 0)
					{
					okAction();
					return true;
					}
				return false;
				}
			});

		editText.requestFocus();
		}

	@Override
	public void onResume()
		{
		super.onResume();

		editText.requestFocus();
		// Puts the cursor after any prefilled name.
		editText.setSelection(editText.getText().length());
		}


	private void okAction()
		{
		if (patNameOriginal != null && patNameOriginal.length() > 0)
			{
			// The comparison is exact and untrimmed, so an unchanged name makes no rename call,
			// while added spaces still count as a change.
			if (!patNameOriginal.equals(editText.getText().toString()))
				PatientUtil.renameActPatient(editText.getText().toString());
			}
		else
			PatientUtil.addPatient(editText.getText().toString());

		super.onBackPressed();
		}

	}
