/*
 * Shows four pages in a ViewPager under tabs and opens the other screens from the options menu.
 * The pager is kept in a static field so that code outside the activity can switch pages through
 * the static methods. When there is no pager yet, the wanted page waits in nextPage until onResume
 * shows it and clears it. onCreate sets the data roots before anything else, then runs the example
 * check, and only after that builds the pager and its tabs.
 */
package ch.steph.jrep;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.steph.jrep.util.ExamplePatCase;
import ch.steph.util.GetDataFile;

import com.google.android.material.tabs.TabLayout;

/**
 * Start of the app: the pages Search, Case, MM and Patients under tabs, and the main menu.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order must match the positions in PagerAdapter.getItem, 0 Search to 3 Patients. Its
     * length gives both the page count and the offscreen limit.
     */
    private static final int[] TAB_TITLES = {R.string.tab_search, R.string.tab_case, R.string.tab_mm, R.string.tab_pat};

    /** the pager of the running activity, for the static page switches */
    private static ViewPager viewPager;
    /** page to show when this activity is resumed, -1 for none */
    private static int nextPage = -1;

    /**
     * @param page the page to show when the user comes back: 0 search, 1 case, 2 MM, 3 patients
     */
    public static void setNextPage(int page) {
        // This only stores the page; nothing moves until onResume, which shows it once and resets
        // it to -1.
        nextPage = page;
    }

    public static void setCaseFragment() {
        showPage(1);
    }

    public static void setSearchFragment() {
        showPage(0);
    }

    private static void showPage(int page) {
        // Switches at once while the pager exists, dropping a page asked for the next resume;
        // without a pager the switch waits for that resume.
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
            nextPage = -1;
        } else {
            nextPage = page;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because that call may restore fragments that read data files,
        // and every read needs these roots.
        GetDataFile.setAndroidRoots(getAssets(), getFilesDir());
        super.onCreate(savedInstanceState);
        // Runs before the layout and pager exist, so no page is built before this check.
        new ExamplePatCase().checkExample("Example");
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.pager);
        // With four titles the limit is 3, so all four fragments stay alive, and a page switch
        // never destroys the others.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        // The tab texts come from PagerAdapter.getPageTitle.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewPager is always set here, since onCreate runs first; the reset keeps a later resume
        // from jumping again.
        if (nextPage >= 0) {
            viewPager.setCurrentItem(nextPage);
            nextPage = -1;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays null for any other item id, which is then passed to the superclass.
        Class<?> next = null;
        if (id == R.id.action_choose_rep) {
            next = ChooseRep.class;
        } else if (id == R.id.action_choose_mm) {
            next = ChooseMm.class;
        } else if (id == R.id.action_settings) {
            next = SettingsActivity.class;
        } else if (id == R.id.action_license) {
            next = LicenseActivity.class;
        } else if (id == R.id.action_info) {
            next = InfoActivity.class;
        }
        if (next == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, next));
        return true;
    }

    @SuppressWarnings("deprecation")
    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            // This deprecated mode, hence the suppressed warning, reports page changes to
            // fragments through setUserVisibleHint.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return SearchFragment.newInstance();
                case 1:
                    return CaseFragment.newInstance();
                case 2:
                    return MMFragment.newInstance();
                // Covers position 3; getCount keeps positions within 0..3.
                default:
                    return PatFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is always a valid index, because getCount returns TAB_TITLES.length.
            return getString(TAB_TITLES[position]);
        }
    }
}
