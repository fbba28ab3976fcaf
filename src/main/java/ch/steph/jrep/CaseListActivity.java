/*
 * Lists the saved cases of the current patient and opens, edits or deletes one. A plain tap opens
 * the case at once: it starts a new case result, loads the patient's file actCase + ".rep" into
 * it, builds it, refreshes the MM list, switches the main screen to the case page and closes this
 * activity. A long press only selects the case and shows the edit and delete buttons, which then
 * act on actCase. actCase is static, so the choice outlives this activity, and showList uses it to
 * check the same case again after each reload.
 */
package ch.steph.jrep;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.User;
import ch.steph.rep.CaseResult;
import ch.steph.reputil.PatientUtil;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * select a case to work with
 */
public class CaseListActivity extends AppCompatActivity {
    /** text view: heading  */
    private TextView textView;
    /** case names */
    private static ArrayList<String> itemlist;
    /** list view of cases */
    private ListView listView;
    /** actual selected case */
    private static String actCase = "";
    /** floating action buttons */
    private FloatingActionButton editCase;
    private FloatingActionButton deleteCase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_list);
        textView = findViewById(R.id.patname);
        textView.setBackgroundResource(R.drawable.case_cell);
        listView = findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
               // openAction reads actCase, so it must be set before the call.
               actCase = itemlist.get(position);
               editCase.show();
               deleteCase.show();
               openAction();
           }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                view.setSelected(true);
                // Returning true consumes the long press, so no plain click follows and the case
                // is not opened.
                listView.setItemChecked(position, true);
                actCase = itemlist.get(position);
                editCase.show();
                deleteCase.show();
                return true;
            }
        });
        editCase = findViewById(R.id.editCase);
        editCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAction();
            }
        });
        deleteCase = findViewById(R.id.deleteCase);
        deleteCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAction();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The buttons start hidden on every return here; showList shows them again only when a
        // case gets checked.
        textView.setText(getString(R.string.editPatient) + ": " + PatientUtil.getPatientName());
        editCase.hide();
        deleteCase.hide();
        showList();
    }
    /**
     * show list of case names of a patient
     */
    public void showList() {
        int item2Sel = -1;
        try {
            Log.write(Log.SEV_INFO, "CaseListActivity", "showList start");
            List<String> userList = PatientUtil.getActualizedCaseList(false);
            itemlist = new ArrayList<>();
            for (String name : userList) {
                // The previously picked case is found again by name, since the list is reloaded.
                // If it is missing and the list is not empty, the last entry is picked instead.
                if (name.equals(actCase))
                    item2Sel = itemlist.size();
                itemlist.add(name);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_single_choice, itemlist);
            listView.setAdapter(dataAdapter);
            if (item2Sel >= 0) {
                listView.setItemChecked(item2Sel, true);
                editCase.show();
                deleteCase.show();
            } else if (userList.size() > 0) {
                // Example: with cases A, B, C and no match for actCase, C at position 2 is checked
                // and becomes actCase.
                listView.setItemChecked(userList.size() - 1, true);
                actCase = itemlist.get(userList.size() - 1);
                editCase.show();
                deleteCase.show();
            }
            Log.write(Log.SEV_INFO, "CaseListActivity", "showList end");
        } catch (Exception e) {
            // Any failure while loading or filling the list is only logged at warning level.
            Log.write(Log.SEV_WARN, "CaseListActivity", "problem in showList ", e);
        }
    }

    private void openAction() {
        // The case goes into a new case result; its name and patient are set first, then the file
        // actCase + ".rep" from the patient directory is loaded, the same name that deleteAction
        // removes.
        CaseResult caseResult = User.instance().getNewCaseResult(null);
        User.instance().getCaseResult().setCaseName(actCase);
        User.instance().getCaseResult().setPatName(PatientUtil.getPatientName());
        caseResult.loadCaseThenBuild(GetDataFile.getCaseDataRd(FileProcedures.addDirName(PatientUtil.getActPatDir(), actCase + ".rep")));
        // buildResult runs after the load, so the MM list and the case page read a built result.
        caseResult.buildResult();
        // the MM list ranks the loaded case, as after adding a rubric
        MMFragment.showList(373);
        MainActivity.setCaseFragment();
        // Closes this list, so going back from the case page does not return to it.
        super.finish();
    }

    private void editAction() {
        Intent intent = new Intent(this, EditCaseActivity.class);
        // EditCaseActivity gets the selected name as the caseName extra; no case is loaded here.
        intent.putExtra("caseName", actCase);
        startActivity(intent);
    }
    private void deleteAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(deleteCase.getContext());
        builder.setTitle(R.string.title_delete_case);
        builder.setMessage(getString(R.string.question_delete_case) + " " + actCase);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the file named after the case, then clears actCase, so showList falls
                // back to checking the last remaining case.
                PatientUtil.deleteCase(actCase + ".rep");
                actCase = "";
                editCase.hide();
                deleteCase.hide();
                showList();
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
