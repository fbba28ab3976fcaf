/*
 * Lists the patients and lets the user pick one: a tap or a long press sets the selected patient
 * through PatientUtil and goes back at once. The add button opens EditNameActivity with an empty
 * patName. onResume reloads the list, so a patient added there appears on return. The current
 * patient is found by name in the reloaded list and checked.
 */
package ch.steph.jrep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.reputil.PatientUtil;
import ch.steph.util.Log;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * start page for patient
 */
public class ChoosePat extends AppCompatActivity {
    /** list of patients */
    private static ArrayList<String> itemlist;
    /** list view of patient names */
    private static ListView listview;
    /** floating action button for patient */
    private FloatingActionButton addPat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pat);
        listview = findViewById(R.id.listview);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addPat = findViewById(R.id.addPat);
        addPat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View element) {
                addPat();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
               PatientUtil.setSelectedPatient(itemlist.get(position));
               returnToCaller();
           }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                // Returning true consumes the long press, so the tap handler does not also run and
                // select the patient a second time.
                view.setSelected(true);
                listview.setItemChecked(position, true);
                PatientUtil.setSelectedPatient(itemlist.get(position));
                returnToCaller();
                return true;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        showList();
    }

    public void returnToCaller() {
        // Acts like the back key, so the calling screen comes back with the new patient already
        // set.
        super.onBackPressed();
    }

    private void addPat() {
        Intent intent = new Intent(this, EditNameActivity.class);
        intent.putExtra("patName", "");
        startActivity(intent);
    }
    /**
     * show list of patients
     */
    private void showList() {
        int item2Sel = -1;
        try {
            Log.write(Log.SEV_INFO, "PatFragment", "showList start");

            List<String> userList = PatientUtil.getActualizedPatList();
            itemlist = new ArrayList<>();
            for (String name : userList) {
                // If the current patient name is not in the list, no entry is checked.
                if (name.equals(PatientUtil.getPatientName()))
                    item2Sel = itemlist.size();
                itemlist.add(name);
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(listview.getContext(),
                    android.R.layout.simple_list_item_single_choice, itemlist);
            listview.setAdapter(dataAdapter);
            if (item2Sel >= 0) {
                listview.setItemChecked(item2Sel, true);
            }
            Log.write(Log.SEV_INFO, "PatFragment", "showList end");
        } catch (Exception e) {
            // Any failure while loading or filling the list is only logged at warning level.
            Log.write(Log.SEV_WARN, "PatFragment", "problem in showList ", e);
        }

    }

}
