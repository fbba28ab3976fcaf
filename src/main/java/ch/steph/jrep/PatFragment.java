/*
 * Lists the stored patients in a single-choice ListView and lets the user open, add, edit or
 * delete one. Every action goes through PatientUtil's notion of the selected patient: a tap
 * selects a patient and opens CaseListActivity, while a long press selects it and reveals the edit
 * and delete buttons. showList rebuilds the list from PatientUtil and checks the row of the
 * currently selected patient. It runs on view creation, on each resume and after a delete, and it
 * is what brings the edit and delete buttons back when that patient is listed.
 */
package ch.steph.jrep;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import ch.steph.reputil.PatientUtil;
import ch.steph.util.Log;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for listing and editing patients
 */

@SuppressWarnings({"StatementWithEmptyBody", "ConstantConditions"})
public class PatFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    // Static, so it is shared by all instances of this fragment. showList and the long-press
    // handler both act on it.
    private static ListView listview;
    // Backing list of the current adapter, rebuilt by showList. Click handlers map a row position
    // to a patient name through it, so it must always hold exactly the rows shown.
    private static ArrayList<String> itemlist;

    // Edit and delete only make sense with a selected patient, so these are hidden on resume and
    // after a delete. They are shown by a long press or by showList.
    private FloatingActionButton editPat;
    private FloatingActionButton deletePat;
    private FloatingActionButton addPat;

    @SuppressWarnings("SameParameterValue")
	public PatFragment() {
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static PatFragment newInstance() {
        return new PatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_pat, container, false);
        listview = (ListView) rootView.findViewById(R.id.listview);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addPat = (FloatingActionButton) rootView.findViewById(R.id.addPat);
        addPat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditNameActivity.class);
                // An empty patName is passed here, while the edit button passes the selected
                // patient's name.
                intent.putExtra("patName", "");
                // Every activity launch in this fragment sets the same next-page value through
                // MainActivity before calling startActivity.
                MainActivity.setNextPage(3);
                startActivity(intent);
            }
        });
        editPat = (FloatingActionButton) rootView.findViewById(R.id.editPat);
        editPat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditNameActivity.class);
                intent.putExtra("patName", PatientUtil.getPatientName());
                MainActivity.setNextPage(3);
                startActivity(intent);
            }
        });
        deletePat = (FloatingActionButton) rootView.findViewById(R.id.deletePat);
        deletePat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(rootView.getContext());
                builderSingle.setTitle(R.string.title_delete_pat);
                // The confirmation text ends with the name of the patient that PatientUtil
                // currently holds as selected, which is the one that will be deleted.
                builderSingle.setMessage(getString(R.string.question_delete_pat)+' '+ PatientUtil.getPatientName());

                builderSingle.setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PatientUtil.deleteActPatient();
                                // After the delete, the first remaining patient becomes the
                                // selected one. For example, deleting B from [A, B, C] leaves [A,
                                // C] with A selected, and showList then checks row 0 and shows the
                                // buttons again. If the list is now empty, the selection is not
                                // changed.
                                List<String> patList = PatientUtil.getActualizedPatList();
                                if (patList.size()>0) {
                                    PatientUtil.setSelectedPatient(patList.get(0));
                                }
                                // The buttons are hidden first; showList shows them again only if
                                // the selected patient is still found in the list.
                                editPat.hide();
                                deletePat.hide();
                                showList();
                            }
                        });
                builderSingle.setNegativeButton(R.string.button_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builderSingle.show();
            }
        });
        // A short tap both selects the patient and opens its case list.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PatientUtil.setSelectedPatient(itemlist.get(position));
                Intent intent = new Intent(getActivity(), CaseListActivity.class);
                MainActivity.setNextPage(3);
                startActivity(intent);
            }

        });
        // Returning true consumes the long press, so the item click listener does not also fire
        // and open the case list.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.setSelected(true);
                listview.setItemChecked(i,true);
                PatientUtil.setSelectedPatient(itemlist.get(i));
                editPat.show();
                deletePat.show();
                return true;
            }
        });
        showList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons start hidden on every resume. The showList call that follows shows them again if
        // the selected patient appears in the list. onCreateView has already filled the list once
        // before this first resume.
        editPat.hide();
        deletePat.hide();
        showList();
    }

    // Rebuilds the adapter from PatientUtil's current list and checks the row whose name equals
    // the selected patient's name. Any exception is logged and swallowed, which leaves the
    // previous adapter in place.
    private void showList() {
        try {
            Log.write(Log.SEV_INFO,"PatFragment", "showList start" ) ;
            List<String> patList = PatientUtil.getActualizedPatList();
            itemlist = new ArrayList<>();
            int selected = -1;
            for (String item: patList) {
                if (item.equals(PatientUtil.getPatientName())) {
                    // If a name occurs more than once, the last match wins. For example, with [A,
                    // B, A] and A selected, the value of selected ends as 2.
                    selected = itemlist.size();
                }
                itemlist.add(item);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(listview.getContext(),
                    android.R.layout.simple_list_item_single_choice, itemlist);
            listview.setAdapter(adapter);
            if (selected>=0) {
                listview.setItemChecked(selected, true);
                editPat.show();
                deletePat.show();
            }
            Log.write(Log.SEV_INFO,"PatFragment", "showList end" ) ;
        } catch (Exception e) {
            Log.write(Log.SEV_WARN,"PatFragment", "problem in showList ", e);
        }
    }

}
