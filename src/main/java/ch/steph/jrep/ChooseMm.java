/*
 * Lists the materia medica titles that are neither null nor empty and checks the active one. A tap
 * makes the tapped title active, refreshes the MM list and goes back. List positions skip empty
 * titles, so the active index is mapped to a position when the list is filled, and the tapped text
 * is mapped back to its index in titles.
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
import ch.steph.reputil.MmUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * choose a different materia medica
 */
public class ChooseMm extends AppCompatActivity {
    /** names of materia medica for selection */
    private String[] titles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mm);
        ListView listView = findViewById(R.id.listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> itemList = new ArrayList<>();
        MmUtil.reloadAfterLicence();
        int index = RepMainFrame.getRepInstance().getActMm();
        int itemSelect = -1;
        int item = 0;
        titles = User.instance().getMmTitles();
        for (int i = 0; i < titles.length; i++) {
            if (titles[i] != null && titles[i].length() > 0) {
                itemList.add(titles[i]);
                // Example: with titles A, empty, B and active index 2, B is checked at list
                // position 1.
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
            // The tapped text is matched against titles instead of using the position, because
            // positions and indices differ once empty titles are skipped.
            if (titles[i] != null && titles[i].length() > 0 && item.equals(titles[i])) {
        User.instance().setActMmIndex(i);
            // If the list refresh fails, its stack trace is printed and the return still happens.
            try {
                MMFragment.showList(17);
            } catch (Exception e) {
                e.printStackTrace();
            }
                super.onBackPressed();
            }
        }
    }
}
