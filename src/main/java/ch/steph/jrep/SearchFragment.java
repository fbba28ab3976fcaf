/*
 * Implements the repertory search screen: it turns the text in the search field into a rubric list
 * and lets the user open a rubric, add it to the case, or step down and back up through hierarchic
 * levels. Startup is a chain of tasks: onCreateView starts StartWithLicense, which starts
 * ReadMainData, which loads the active repertory, checks heap room and runs the first search.
 * Every text change sets searchRequired and calls checkSearch, which starts at most one SearchTask
 * at a time; each task calls checkSearch again when done, so text typed meanwhile is picked up.
 * Almost all state is static and is shared through instance, the last fragment constructed, whose
 * views the static methods and tasks update.
 */
package ch.steph.jrep;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import ch.steph.apputil.LicStat;
import ch.steph.apputil.User;
import ch.steph.jrep.util.RepMmList;
import ch.steph.jrep.util.RepMmListEntry;
import ch.steph.rep.CaseResult;
import ch.steph.rep.SearchResult;
import ch.steph.rep.SearchThread;
import ch.steph.rep.ToolData;
import ch.steph.repdata.RepData;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.repui.RepMainFrame;
import ch.steph.reputil.RubricUtil;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;
import ch.steph.util.TimeProbe;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Views are per fragment object, while search state lives in static fields so it outlives view
 * recreation; onResume reloads data only after the first ReadMainData run has set started.
 */
public class SearchFragment extends Fragment {

    /**
     * Sentinel level meaning a plain, non-hierarchic search; being negative, it also fails the
     * level > 0 tests that show the previous button.
     */
    private static final int PLAIN_SEARCH = -99;
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set by both newInstance and the constructor, so it always points to the most recently
     * constructed fragment; static code reaches views only through it.
     */
    private static SearchFragment instance;

    /**
     * Assigns instance here as well as in the constructor, so the static reference is current as
     * soon as this returns.
     */
    static SearchFragment newInstance() {
        SearchFragment fragment = instance = new SearchFragment();
        return fragment;
    }

    /**
     * Recording this here covers fragments the framework recreates without going through
     * newInstance.
     */
    public SearchFragment() {
        instance = this;
    }

    private EditText searchText;
    private Button clearText;
    private TextView status;
    private ListView listview;
    private FloatingActionButton addRubric;
    private FloatingActionButton showRubric;
    private FloatingActionButton nextRubric;
    private FloatingActionButton previousRubric;

    /**
     * Cleared once the license screen has been opened, so ReadMainData shows it at most once while
     * the class stays loaded.
     */
    private static boolean showLicense = true;

    /**
     * The result whose rows are on screen; a tapped list position is used directly as a rubric
     * index into it.
     */
    private static SearchResult lastSearchResult;
    private static Rubric lastRubric;
    /**
     * Non-null until the first SearchTask finishes; the show, add, next and previous actions do
     * nothing while it is still set, so they wait for that first search.
     */
    private static TimeProbe timeProbe = new TimeProbe();

    /**
     * The repertory index the loaded data belongs to; onResume compares it with the user's current
     * choice to spot a switch.
     */
    private static int actRepIndex;
    /**
     * Becomes true at the end of ReadMainData.onPostExecute; until then onResume does nothing
     * beyond logging.
     */
    private static boolean started = false;
    /**
     * searchRequired marks new input, searching blocks a second concurrent SearchTask, and
     * searchedString with searchedLevel remember the last request so an identical one is skipped.
     * "start" matches no padded search string, so the next request always runs.
     */
    private static boolean searchRequired = true;
    private static boolean searching = false;
    private static String searchedString = "start";
    private static int searchedLevel = PLAIN_SEARCH;

    /**
     * hierarchicLevel indexes both arrays: hierarchicRoot[n] is the rubric chosen to enter level n
     * and hierarchicSearchStrings[n] the text searched at that level.
     */
    private static boolean isHierarchicSearch;
    private static Rubric[] hierarchicRoot;
    private static String[] hierarchicSearchStrings;
    private static int hierarchicLevel = 0;

    /**
     * Wires the views and listeners, shows a single placeholder row, and starts the startup chain
     * with StartWithLicense; the first real search runs only after ReadMainData has loaded data.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        Log.write(Log.SEV_INFO, getClass().getSimpleName(),"onCreateView start " + started);

        searchText = rootView.findViewById(R.id.searchText);
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int st, int be, int count) {
                // Flags the change even while a search is running; checkSearch then skips it, and
                // the running task's onPostExecute call to checkSearch picks it up.
                searchRequired = true;
                if (s.length() > 0) {
                    clearText.setActivated(true);
                    Drawable dr = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
                    clearText.setBackground(dr);
                } else {
                    clearText.setActivated(false);
                    clearText.setBackground(null);
                }
                // Runs on every keystroke; searchNow drops requests that match the last one.
                checkSearch();
            }
        });

        clearText = rootView.findViewById(R.id.clear_text);
        clearText.setActivated(false);
        clearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the field fires onTextChanged, which hides this button and searches
                // with the empty text.
                searchText.setText("");
            }
        });
        clearText.setBackground(null);

        status = rootView.findViewById(R.id.status);
        status.setText("Start...");

        listview = rootView.findViewById(R.id.listview);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Forces the next checkSearch to search even if the text has not changed since a previous
        // view.
        searchRequired = true;

        // The "..." row is the same placeholder the item click listener ignores.
        ArrayList<String> listV = new ArrayList<String>();
        listV.add("...");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.search_line_item, listV);
        listview.setAdapter(adapter);

        addRubric = rootView.findViewById(R.id.addRubric);
        addRubric.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Hidden at once so a second tap cannot add the same rubric twice;
                    // startAddRubric also hides it after adding.
                    addRubric.hide();
                    startAddRubric();
                } catch (Exception e) {
                    Log.write(Log.SEV_INFO, "SearchFragment", "Exception in startAddRubric: " + e.getMessage());
                }
            }
        });

        showRubric = rootView.findViewById(R.id.showRubric);
        showRubric.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    startRubricShow();
                } catch (Exception e) {
                    Log.write(Log.SEV_INFO, "SearchFragment", "Exception in startRubricShow: " + e.getMessage());
                }
            }
        });

        nextRubric = rootView.findViewById(R.id.nextRubric);
        nextRubric.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    chooseNextRubric();
                } catch (Exception e) {
                    Log.write(Log.SEV_INFO, "SearchFragment", "Exception in chooseNextRubric: " + e.getMessage());
                }
            }
        });

        previousRubric = rootView.findViewById(R.id.previousRubric);
        previousRubric.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    choosePreviousRubric();
                } catch (Exception e) {
                    Log.write(Log.SEV_INFO, "SearchFragment", "Exception in choosePreviousRubric: " + e.getMessage());
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row, shown until a result is listed, stands for no rubric.
                if ("...".equals(parent.getItemAtPosition(position))) {
                    return;
                }
                view.setSelected(true);
                try {
                    // Works because SearchTask lists rubrics in index order from 0, so list
                    // position n is rubric index n of lastSearchResult.
                    lastRubric = lastSearchResult.getByRubricIndex(position);
                    RepMainFrame.getRepInstance().setActRubric(lastRubric);

                    // Adding is offered only for a rubric with values that is not yet in the
                    // current case, or when no case exists yet.
                    if (lastRubric.hasValues() && (User.instance().getCaseResult() == null
                            || !User.instance().getCaseResult().containsRubric(lastRubric))) {
                        addRubric.show();
                    } else {
                        addRubric.hide();
                    }
                    showRubric.show();
                    // Next is offered only when the rubric has hierarchic children, and previous
                    // only above level 0; in plain mode both stay hidden.
                    if (isHierarchicSearch) {
                        if (lastRubric.hasHierarchic()) {
                            nextRubric.show();
                        } else {
                            nextRubric.hide();
                        }
                        if (hierarchicLevel > 0) {
                            previousRubric.show();
                        } else {
                            previousRubric.hide();
                        }
                    } else {
                        nextRubric.hide();
                        previousRubric.hide();
                    }

                } catch (Exception e) {
                    RepMainFrame.getRepInstance().exceptionRestart(e);
                }
            }
        });

        status.setText(getString(R.string.status_license_check));
        // The task's background step only fetches RepMainFrame's instance; its onPostExecute then
        // starts ReadMainData.
        new StartWithLicense().execute("check");

        listview.requestFocus();
        Log.write(Log.SEV_INFO, getClass().getSimpleName(),"view created");

        return rootView;
    }

    /**
     * Loads the header for the user's active repertory and, when that succeeds, its rubric file,
     * and sets up the hierarchic state. It resets searchedString so the next checkSearch searches
     * again even with unchanged text. Any exception goes to exceptionRestart.
     */
    private void getRepertory ()
    {
        try {
            actRepIndex = User.instance().getActRepIndex();
            SearchThread inputST = User.instance().getNewInputSearchThread(actRepIndex);
            // When reading the header fails, the hierarchic state and search markers are left as
            // they were.
            if (inputST.getRepHeader()) {
                User.instance().getInputSearchThread().getRepFile();
                if (inputST.isHierarchic()) {
                    // The repertory must support hierarchic levels and the user setting must allow
                    // it; otherwise the level stays 0 but searches run plain.
                    isHierarchicSearch = User.instance().getProperty("ShowHierarchic", false);
                    String[] levels = inputST.getHierarchicLevels();
                    if (levels != null) {
                        hierarchicSearchStrings = new String[levels.length];
                        hierarchicRoot = new Rubric [levels.length];
                        // Only levels with a non-empty name get an empty string and a null root;
                        // slots for empty names keep the array defaults.
                        for (int i = 0; i < levels.length; i++) {
                            if (levels[i].length() > 0) {
                                hierarchicSearchStrings[i] = "";
                                hierarchicRoot[i] = null;
                            }
                        }
                    }
                    hierarchicLevel = 0;
                } else {
                    hierarchicLevel = PLAIN_SEARCH;
                    isHierarchicSearch = false;
                }
                // After a new repertory is loaded the next search must run even if the text is
                // unchanged.
                searchedString = "start";
                searchRequired = true;
            }
        } catch (Exception e) {
            RepMainFrame.getRepInstance().exceptionRestart(e);
        }
    }

    /**
     * The single entry point for starting a search: it runs only when input is pending and no
     * SearchTask is active, clearing searchRequired first so each change starts at most one
     * search.
     */
    private static void checkSearch() {
        try {
            // While a search runs, searchRequired stays true, and SearchTask.onPostExecute calls
            // this again once searching is false.
            if (searchRequired && !searching) {
                searchRequired = false;
                if (isHierarchicSearch) {
                    // Stores the current text as the search string of the current level before
                    // searching at that level.
                    hierarchicSearchStrings[hierarchicLevel] = instance.searchText.getText().toString();
                    searchNow(hierarchicSearchStrings[hierarchicLevel]);
                } else {
                    // Switching to plain mode resets the level, so searchNow and SearchTask take
                    // the plain path.
                    hierarchicLevel = PLAIN_SEARCH;
                    searchNow(instance.searchText.getText().toString());
                }
            }
        } catch (Exception e) {
            RepMainFrame.getRepInstance().exceptionRestart(e);
        }
    }

    /**
     * Starts a SearchTask unless the same text was already searched at the same level, and hides
     * the rubric buttons because the shown selection goes stale.
     */
    private static void searchNow(String searchString) {
        // Texts shorter than two characters all become two spaces, so "" followed by "a" maps to
        // the same string and starts no second search.
        if (searchString.length() < 2) searchString = "  ";
        // A level change alone also triggers a search, so moving to the next level with unchanged
        // text still runs.
        if (searchedLevel != hierarchicLevel || !searchedString.equals(searchString)) {
            searchedLevel = hierarchicLevel;
            searchedString = searchString;
            instance.addRubric.hide();
            instance.showRubric.hide();
            instance.nextRubric.hide();
            // Previous stays visible during a search above level 0; at level 0 or PLAIN_SEARCH it
            // is hidden.
            if (hierarchicLevel > 0) {
                instance.previousRubric.show();
            } else {
                instance.previousRubric.hide();
            }
            // Set before the task starts, so checkSearch calls during the search only leave
            // searchRequired pending.
            searching = true;
            new SearchTask().execute(searchedString);
        }
    }

    /**
     * Opens the selected rubric in HtmShowActivity by its key; does nothing before the first
     * search has finished or when no rubric is selected.
     */
    private void startRubricShow() {
        if (timeProbe == null) {
            if (lastRubric != null) {
                Intent intent = new Intent(getActivity(), HtmShowActivity.class);
                intent.putExtra("type", "rubric");
                intent.putExtra("rubric", lastRubric.getRubricKey());
                startActivity(intent);
            }
        }
    }

    /**
     * Adds the selected rubric to the user's case, creating a case first if there is none,
     * rebuilds the case result and refreshes the status line and the other screens.
     */
    private void startAddRubric() {
        if (timeProbe == null) {
            if (lastRubric != null) {
                CaseResult caseRes = User.instance().getCaseResult();
                if (caseRes == null) {
                    caseRes = User.instance().getNewCaseResult(null);
                }
                // buildResult runs after the line is added so the case count shown by
                // setStatusText includes the new rubric.
                caseRes.addLineThenBuild(lastRubric, false);
                caseRes.buildResult();
                Snackbar.make(listview, R.string.rubric_added, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
                setStatusText();
                addRubric.hide();
                try {
                    // The case and list screens may not be ready; their failures are only printed,
                    // so the rubric stays added.
                    CaseFragment.showCaseResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MMFragment.showList(373);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves one level down with the selected rubric as root of the new level; the changed level
     * makes searchNow search again even with unchanged text.
     */
    void chooseNextRubric() {
        if (timeProbe == null) {
            hierarchicLevel++;
            // Relies on a rubric having been selected; the next button is shown only for rubrics
            // with hierarchic children.
            hierarchicRoot[hierarchicLevel] = lastRubric;
            searchRequired = true;
            checkSearch();
        }
    }

    /**
     * Clears the root of the current level and moves one level up; the search then uses the text
     * of the field for that level.
     */
    void choosePreviousRubric() {
        if (timeProbe == null) {
            hierarchicRoot[hierarchicLevel] = null;
            hierarchicLevel--;
            searchRequired = true;
            checkSearch();
         }
    }

    /**
     * Sends a usage statistic in the background and records today's "ddMM" in cCheck, so
     * sendStatIfNecessary sends again only on another day.
     */
    static class SendStat extends AsyncTask<String, Integer, Integer> {


        @Override
        protected Integer doInBackground(String... params) {
            try {
                Thread.sleep(337);
                LicStat.sendGetStat("stat");
                // Written only after sendGetStat returns; if it throws, cCheck keeps the old value
                // and the next check sends again.
                User.instance().setProperty("cCheck", new SimpleDateFormat("ddMM").format(new Date()));
            } catch (Exception e) {
                Log.write(Log.SEV_WARN, SearchFragment.class.getSimpleName(), "Exception while SendStat " + e.getMessage());
            }
            return 0;
        }
    }

    /**
     * Runs one search off the main thread and turns at most 1000 rubrics into row strings;
     * onPostExecute shows them and resumes checkSearch.
     */
    static class SearchTask extends AsyncTask<String, Integer, ArrayList<String>> {
        /** The result found; it replaces lastSearchResult only when its list is shown. */
        private SearchResult searchResult = lastSearchResult;

         @Override
        protected ArrayList<String> doInBackground(String... params) {

            try {
                // Reads the level recorded by searchNow, not hierarchicLevel, so the search
                // matches the request that started this task.
                if (searchedLevel == PLAIN_SEARCH) {
                    User.instance().getInputSearchThread().searchWithString(params[0]);
                } else {
                    User.instance().getInputSearchThread().searchWithString(searchedLevel, params[0], hierarchicRoot[searchedLevel]);
                }
                // If the search throws before this line, the field keeps the previous result taken
                // when the task was created.
                searchResult = User.instance().getInputSearchThread().getSearchResult();

                ArrayList<String> listV = new ArrayList<String>();
                if (searchResult != null) {
                    int numOutputLines = searchResult.size();
                    // Shows at most 1000 rows; setStatusText shows a partial result as
                    // "1000/size", for example "1000/2500".
                    if (numOutputLines > 1000) {
                        numOutputLines = 1000;
                    }
                    for (int i = 0; i < numOutputLines; i++) {
                        Rubric nextRub = searchResult.getByRubricIndex(i);
                        String outString = nextRub.getShowRubric(true);
                        listV.add(outString);
                    }
                }
                // A partial result is dropped from the input search thread once its rows are
                // built; the rows and searchResult keep what was found.
                if (User.instance().getInputSearchThread().getSearchResult().isPartial()) {
                    // get rid of partial search result
                    User.instance().clearInputSearchThread();
                }
                return listV;
            } catch (Exception e) {
                Log.write(Log.SEV_WARN, SearchFragment.class.getSimpleName(), "Exception while SearchTask ", e);
            }
            // Reached only on an exception; an empty list clears the shown rows while searching is
            // still reset in onPostExecute.
            return new ArrayList<String>();
        }

        @Override
        protected void onPostExecute(ArrayList<String> listV) {
            super.onPostExecute(listV);
            try {
                // The list is replaced, so a tap reads this result and the previous selection no
                // longer applies.
                lastSearchResult = searchResult;
                lastRubric = null;
                setStatusText();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance.getContext(),
                        R.layout.search_line_item, listV);
                instance.listview.setAdapter(adapter);
                // Cleared before checkSearch so any text typed during this search now starts a new
                // one.
                searching = false;
                checkSearch();
                // The first finished search stores the startup time in sStart and clears
                // timeProbe, which unlocks the rubric actions.
                if (timeProbe != null) {
                    User.instance().setProperty("sStart", timeProbe.getTimeSinceStart());
                    Log.write(Log.SEV_INFO, this.getClass().getName(), timeProbe.getLogString());
                    timeProbe = null;
                }
                // If the rubric info flag is still set, it is cleared and the info page opens, but
                // only for a licensed app.
                if (RepMainFrame.getRepInstance().isShowRubInfo()) {
                    RepMainFrame.getRepInstance().setShowRubInfo(false);
                    if (ToolData.isAppLicensed()) {
                        Intent intent = new Intent(instance.getContext(), HtmShowActivity.class);
                        intent.putExtra("type", "rubric");
                        intent.putExtra("rubric", "rub_info");
                        instance.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                RepMainFrame.getRepInstance().exceptionRestart(e);
            }
        }

    }

    /**
     * Once startup has finished, decides whether data must be reloaded: a new statistics day, a
     * changed repertory or a changed hierarchic setting each start ReadMainData behind a
     * placeholder list; otherwise only the status line is refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.write(Log.SEV_INFO, getClass().getSimpleName(), "onResume start " + started);
            if (started) {
                boolean checkRepertory = false;

                // A new statistics day also re-checks the license; an unlicensed app gets its
                // loaded data removed before the reload.
                if (sendStatIfNecessary()) {
                    checkRepertory = true;
                    if (!ToolData.isAppLicensed()) {
                        RepMainFrame.getRepInstance().removeLoadedData();
                    }
                }
                // The old repertory's file is removed from the pool before the new index is taken,
                // so only the current one stays loaded.
                if (actRepIndex != User.instance().getActRepIndex()) {
                    RepDataPool.getInstance().removeRepFile(actRepIndex);
                    actRepIndex = User.instance().getActRepIndex();
                    checkRepertory = true;
                }

                // Reloads when the setting was turned on for a repertory that supports levels but
                // the search is plain, or turned off while a hierarchic search is active.
                boolean showHierarchic = User.instance().getProperty("ShowHierarchic", false);
                if (showHierarchic && !isHierarchicSearch && User.instance().getInputSearchThread().isHierarchic()
                        || !showHierarchic && isHierarchicSearch) {
                    checkRepertory = true;
                }

                // The placeholder list replaces old rows so no row points into the result of the
                // data being replaced.
                if (checkRepertory) {
                    ArrayList<String> listV = new ArrayList<String>();
                    listV.add("...");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(instance.getContext(),
                            R.layout.search_line_item, listV);
                    listview.setAdapter(adapter);
                    listview.requestFocus();
                    instance.status.setText(instance.getString(R.string.status_prepare_rep));
                    new ReadMainData().execute("read");
                } else {
                    setStatusText();
                }
            }
            Log.write(Log.SEV_INFO, getClass().getSimpleName(), "onResume end ");
        } catch (Exception e) {
            RepMainFrame.getRepInstance().exceptionRestart(e);
        }
    }

    /**
     * Shows the count of the last search result and the number of case results; any exception,
     * including one from a missing result, goes to exceptionRestart.
     */
    static void setStatusText() {
        try {
            String sizeString = "" + lastSearchResult.size();
            // A partial result shows the 1000 listed rows over its full size.
            if (lastSearchResult.isPartial()) {
                sizeString = "1000" + "/" + sizeString;
            }
            int caseNum = 0;
            if (User.instance().getCaseResult() != null) {
                caseNum = User.instance().getCaseResult().getResultCount();
            }
            instance.status.setText(instance.getString(R.string.menu_case_show_count, sizeString, caseNum));
        } catch (Exception e) {
            RepMainFrame.getRepInstance().exceptionRestart(e);
        }
    }

    /**
     * Loads the repertory on the calling thread and, when no header exists or a memory exception
     * was recorded, alerts the user and offers ChooseRep to pick another repertory.
     */
    public static void searchAfterLicense() {
        instance.getRepertory();
        RepData repData = RepDataPool.getInstance().getRepHeader(actRepIndex);
        // Only the failure path acts here; on success no search starts, which
        // searchOnMainThreadAfterLicense does.
        if (repData == null || repData.isMemoryException()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(instance.getContext());
            alert.setTitle(R.string.alert_title);
            alert.setMessage(R.string.memory_message);
            alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(instance.getContext(), ChooseRep.class);
                    instance.startActivity(intent);
                }
            });
            alert.show();
            instance.status.setText(R.string.memory_message);
        }
    }

    /**
     * Starts any pending search through the single checkSearch gate.
     */
    static void searchOnMainThreadAfterLicense() {
        checkSearch();
    }

    /**
     * Starts SendStat when cCheck differs from today's "ddMM" and reports whether it did. On 5
     * March today is "0503"; the default "0000" never matches a real date, so a missing property
     * always sends.
     */
    private static boolean sendStatIfNecessary() {
        String cCheck = User.instance().getProperty("cCheck", "0000");
        String checkString = new SimpleDateFormat("ddMM").format(new Date());
        boolean statSet = false;
        // The return value tells onResume that a new day began, which also triggers the license
        // check and reload.
        if (!cCheck.equals(checkString)) {
            new SendStat().execute("stat");
            statSet = true;
        }
        return statSet;
    }

    /**
     * Loads the active repertory in the background, then on the main thread checks heap room, runs
     * the first search, checks for newer data lists, sends statistics and marks startup complete.
     */
    static class ReadMainData extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            try {
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "ReadMainData doInBackground start ");
                // Takes the current index before getRepertory so both agree on which repertory is
                // loaded.
                actRepIndex = User.instance().getActRepIndex();
                RepMainFrame.getRepInstance().resetValidRepMm();
                instance.getRepertory();

                // Opens the license screen when the app is unlicensed or fewer than 14 days remain
                // until its end date.
                if ((!ToolData.isAppLicensed() || ToolData.daysTillEndDate() < 14) && showLicense) {
                    showLicense = false;
                    Intent intent = new Intent(instance.getContext(), LicenseActivity.class);
                    instance.startActivity(intent);
                }
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "ReadMainData doInBackground end ");
            } catch (Exception e) {
                Log.write(Log.SEV_WARN, SearchFragment.class.getSimpleName(), "Exception while ReadMainData ", e);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "ReadMainData onPostExecute start ");
                // Becomes false when the heap is too small or the header is missing or failed; the
                // search and the later startup steps then run only when it stays true.
                boolean OK = true;

                RepData testRepData = RepDataPool.getInstance().getRepHeader(actRepIndex);
                // This holds used heap (total minus free). Both values are
                // converted to MiB by dividing by 1048576 (2^20). Usable is max minus used: with a
                // max of 256 and 230 used, 26 MiB is left, which is under 40. That triggers a gc
                // and a second measurement.
                long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                long max = Runtime.getRuntime().maxMemory();

                used = used / 1048576;
                max = max / 1048576;
                long usable = max - used;
                // The heap is checked only for a header that loaded without a memory exception and
                // reports itself ok; every other case goes to the MemoryException alert.
                if (testRepData != null && !testRepData.isMemoryException() && testRepData.isOk()) {
                    if (usable < 40) {
                        Runtime.getRuntime().gc();
                        used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
                        max = Runtime.getRuntime().maxMemory();

                        used = used / 1048576;
                        max = max / 1048576;
                        usable = max - used;
                        // The second measurement follows the gc; only if under 40 MiB is still
                        // free does the user get the memory alert with usable/max in MiB, and
                        // ChooseRep.
                        if (usable < 40) {
                            OK = false;
                            AlertDialog.Builder alert = new AlertDialog.Builder(instance.getContext());
                            alert.setTitle(R.string.alert_title);
                            alert.setMessage(instance.getString(R.string.memory_message) + " (" + usable + "/" + max + "):");
                            alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(instance.getContext(), ChooseRep.class);
                                    instance.startActivity(intent);
                                }
                            });
                            alert.show();
                            instance.status.setText(instance.getString(R.string.memory_message) + " (" + usable + "/" + max + "):");
                        }
                    }
                } else {
                    // max is the heap limit in MiB from the measurement above, shown in the
                    // message.
                    OK = false;
                    AlertDialog.Builder alert = new AlertDialog.Builder(instance.getContext());
                    alert.setTitle(R.string.alert_title);
                    alert.setMessage(instance.getString(R.string.memory_message) + " MemoryException (" + max + ").");
                    alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(instance.getContext(), ChooseRep.class);
                            instance.startActivity(intent);
                        }
                    });
                    alert.show();
                    instance.status.setText(instance.getString(R.string.memory_message) + " MemoryException (" + max + ").");
                }

                if (OK) {
                    // The flag is cleared here so SearchTask.onPostExecute does not open the info
                    // page a second time.
                    if (RepMainFrame.getRepInstance().isShowRubInfo()) {
                        RepMainFrame.getRepInstance().setShowRubInfo(false);

                        // The info page opens only for an empty search field and only if its file
                        // exists for this repertory.
                        if (instance.searchText.getText().length() == 0) {
                            String fileSearch = RubricUtil.getDataRelativeUrl(testRepData.getRepId(), "rub_info");
                            if (FileProcedures.nameDirToUrl(GetDataFile.getDataPath(), fileSearch) != null) {
                                Intent intent = new Intent(instance.getContext(), HtmShowActivity.class);
                                intent.putExtra("type", "rubric");
                                intent.putExtra("rubric", "rub_info");
                                instance.startActivity(intent);
                            }
                        }
                    }

                    instance.status.setText(instance.getString(R.string.status_prepare_end));
                    // Starts the first search; searchedString was reset by getRepertory, so it
                    // runs even with unchanged text.
                    checkSearch();

                    RepMmList rMml = new RepMmList(true);

                    // When the stored version differs from the current list, each entry's state is
                    // checked; if any entry is OLD the user is told about new data, else the
                    // current version is stored at once.
                    String lastDataVersion = User.instance().getProperty("DataDownloadVersion", "4.3.0");
                    if (!rMml.getVersion().equals(lastDataVersion)) {
                        boolean testOld = false;
                        for (RepMmListEntry loEntry : rMml.getRepMmList()) {
                            RepMmList.checkState(loEntry);
                            if (loEntry.getState() == RepMmList.STATE.OLD) {
                                testOld = true;
                            }
                        }
                        if (testOld) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(instance.getContext());
                            alert.setTitle(R.string.info_title);
                            alert.setMessage(R.string.new_data_message);
                            alert.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The version is stored only when the user confirms, so the
                                    // notice returns at the next start until then.
                                    User.instance().setProperty("DataDownloadVersion", (new RepMmList(false).getVersion()));

                                }
                            });
                            alert.show();
                        } else {
                            User.instance().setProperty("DataDownloadVersion", rMml.getVersion());
                        }
                    }

                    // The statistics are sent after startup as well, not only from onResume.
                    sendStatIfNecessary();

                    try {
                        CaseFragment.changeActRep(actRepIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Counts successful startups in the cStarted property.
                    User.instance().setProperty("cStarted", (User.instance().getProperty("cStarted", 0) + 1));
                }

                // Set even after a memory failure, so later onResume calls check for changes and
                // can reload.
                started = true;
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "ReadMainData onPostExecute end ");
            } catch (Exception e) {
                RepMainFrame.getRepInstance().exceptionRestart(e);
            }
        }
    }

    /**
     * First step of startup: its background step obtains RepMainFrame's instance off the main
     * thread, and its onPostExecute starts ReadMainData.
     */
    static class StartWithLicense extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            try {
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "StartWithLicense doInBackground start ");
                RepMainFrame.getRepInstance();
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "StartWithLicense doInBackground end ");
            } catch (Exception e) {
                RepMainFrame.getRepInstance().exceptionRestart(e);
            }
            return actRepIndex;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "StartWithLicense onPostExecute start ");
                instance.status.setText(instance.getString(R.string.status_prepare_rep));

                // ReadMainData is started from the main thread, as AsyncTask.execute requires.
                new ReadMainData().execute("read");
                Log.write(Log.SEV_INFO, SearchFragment.class.getSimpleName(), "StartWithLicense onPostExecute end ");
            } catch (Exception e) {
                RepMainFrame.getRepInstance().exceptionRestart(e);
            }
        }
    }
}
