/*
 * Lists the repertory titles that are neither null nor empty, checks the active repertory, and on
 * a tap makes the tapped one active and closes. Titles are read after RepUtil.reloadAfterLicence.
 * Empty titles are skipped in the list, so the tapped text is matched back to its index in titles.
 */
package ch.steph.jrep;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.User;
import ch.steph.repui.RepMainFrame;
import ch.steph.reputil.RepUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * choose a different repertory
 */
public class ChooseRep extends AppCompatActivity {
    /** names of repertories for selection */
    private String[] titles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_rep);
        ListView listView = findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> itemList = new ArrayList<>();
        RepUtil.reloadAfterLicence();
        int index = User.instance().getActRepIndex();
        int itemSelect = -1;
        int item = 0;
        titles = User.instance().getRepTitles(false);
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] != null && titles[i].length() > 0) {
                itemList.add(titles[i]);
                // Maps the active index to a list position: with titles empty, X, Y and active
                // index 2, Y is checked at position 1.
                if (i == index)
                    itemSelect = item;
                item++;
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_single_choice, itemList));
        listView.setItemChecked(itemSelect, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                String item = parent.getItemAtPosition(position).toString();
                selectItem(item);
            }
        });
    }

    private void selectItem(String item) {
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] != null && titles[i].length() > 0 && item.equals(titles[i])) {
                User.instance().setActRepIndex(i);
                // Rubric info display is switched on for the chosen repertory before the activity
                // closes.
                RepMainFrame.getRepInstance().setShowRubInfo(true);
                super.finish();
            }
        }
    }
}
