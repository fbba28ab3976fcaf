package ch.steph.rep;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.repdata.RepData;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.reputil.SearchParam;
import ch.steph.reputil.SearchUtil;
import ch.steph.util.Log;
import ch.steph.util.TimeProbe;

import java.io.Serializable;
import java.util.Vector;

/**
 * Hierarchische Suche: liest die Daten mit dem Userstring.
 * 
 */
public class SearcherTree implements SearcherInterface, Serializable {

	private static final long	serialVersionUID	= 1L;

	private int									runCount;			// -1 = no search, otherwise number of results

	private int									actLevel;
	private Rubric								actRoot;

	private int									startLevel;
	private int									repIndex;

	private boolean							running;				// true while a search is in progress

	private boolean							searchParamChanged;
	private boolean							firstDone;
	private String							runText;

	private SearchParam					searchParam;
	private SearchResult				results;					// previous Search Result, empty if new

	public SearcherTree(int repIndex, int levelCount) {
		Log.write(Log.SEV_DEBUG, getClass().getName(), "start");
		this.repIndex = repIndex;
		running = false;
		initForNewSearch();
	}

	@Override
	public SearchParam getSearchParam() {
		return searchParam;
	}

	private void initForNewSearch() {
		searchParam = null;
		runCount = -1;
		runText = null;
		actRoot = null;
		firstDone = false;
		if (results == null || results.size() > 0) {
			results = new SearchResult(searchParam);
		}
	}

	/**
	 * Simple search is not supported in hierarchical search, always returns false.
	 */
	@Override
	public boolean searchWithString(String searchString) {
		Log.write(Log.SEV_ERROR, getClass().getName(), "simple SearchString NOT supported in hierarchical search");
		return false;
	}

	/**
	 * Starts a hierarchical search with a new SearchString.
	 * 
	 * @param level
	 *          the level for all rubrics to compare
	 * @param searchString
	 *          String with '*' or '-' etc.
	 * @param root
	 *          only rubrics that are in this root are compared
	 * @return runOk
	 */
	@Override
	public boolean searchWithString(int level, String searchString, Rubric root) {
		TimeProbe time = new TimeProbe();
		Log.write(Log.SEV_INFO, getClass().getName(), "searchWithString '" + searchString + "', level: " + level);
		if (searchString == null)
			return false;
		SearchParam searchStrings = SearchUtil.getSearchStrings(searchString);
		if (!searchStrings.hasData() && level == 0) {
			stopThreads();
			return true;
		}
		boolean reset = level != startLevel;
		if (reset) {
			stopThreads();
		} else {
			if (searchStrings.isNewSearch(searchParam)) {
				stopThreads();
				reset = true;
			} else if (!searchStrings.isAdditionalSearch(searchParam)) {
				return false;
			}
		}
		this.actLevel = level;
		this.actRoot = root;
		searchParam = searchStrings;
		searchParamChanged = true;
		if (!running) {
			running = true;
			searchValues();
			running = false;
			Log.write(Log.SEV_INFO, getClass().getName(), "end searchWithString, results: " + results.size() + ", time: " + time.getLogString());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean loadWithValue(String[] extendedFile, String val, char level, String searchString) {
		Log.write(Log.SEV_ERROR, getClass().getName(), "loadWithValue NOT supported in hierarchical search");
		return false;
	}

	/**
	 *
	 * Change the Searchstring while it is running, does nothing if there is no Searchstring or the search is no more running
	 * 
	 * @param searchString
	 *          the new String for additional search
	 * @return true, if ok
	 */
	@Override
	public boolean changeSearchString(String searchString) {
		if (!running)
			return false;
		if (searchParam == null)
			return false;
		if (searchString == null)
			return false;

		SearchParam tmpParam = SearchUtil.getSearchStrings(searchString);
		if (tmpParam.isNewSearch(searchParam))
			return false;

		if (tmpParam.hasData()) {
			if (!running)
				return false;
			searchParam = tmpParam;
			searchParamChanged = true;
		}
		return true;
	}

	/**
	 * Stops the last Thread and wait Sleep-Time (20ms)
	 */
	@Override
	public void stopThreads() {
		if (running) {
			running = false;
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		initForNewSearch();
	}

	/**
	 * Runs runFirst() once, then runWhile() as long as the SearchString is changed while running.
	 */
	private void searchValues() {
		try {
			if (!firstDone) {
				try {
					searchParamChanged = false;
					runFirst();
				} catch (Exception e) {
					Log.write(Log.SEV_ERROR, getClass().getName(), "search thread first: " + searchParam.userSearchString + ". results: " + results.size(), e);
				}
			}
			while (true) {
				if (!running)
					break;
				if (!searchParamChanged)
					break;
				searchParamChanged = false;
				try {
					runWhile();
				} catch (Exception e) {
					Log.write(Log.SEV_ERROR, getClass().getName(), "search thread while: " + searchParam.userSearchString + ". results: " + results.size(), e);
				}
			}
		} catch (Exception e) {
			Log.write(Log.SEV_ERROR, getClass().getName(), "searchValues", e);
		}
	}

	/**
	 * Reads all rubrics of the start level below the root and keeps the matching ones. Called by searchValues.
	 */
	private void runFirst() {
		startLevel = actLevel;
		Rubric root = actRoot;
		results = new SearchResult(searchParam);
		Rubric rubric;
		runCount = 0;
		RepData repFile = RepDataPool.getInstance().getRepFile(repIndex);
		boolean useChangedRubrics = User.instance().getProperty("UseChangedRep", true);
		if (repFile.resetGetNextRubric()) {
			rubric = repFile.readNextGetOriginalRubricFromLevel(startLevel, root);
			runText = StringResource.getString("search_load");
			while (rubric != null && running) {
				if (searchParam.matches(false, rubric)) {
					rubric.setLoadValue(0);
					if (useChangedRubrics || !rubric.isChanged()) {
						results.add(rubric);
						runCount = results.size();
					}
				}
				rubric = repFile.readNextGetOriginalRubricFromLevel(startLevel, root);
			}
			runCount = results.size();
			runText = StringResource.getString("search_ok");
		}
		firstDone = true;
	}

	/**
	 * if not finished (new SearchString or STop): walk through result and find again. Called by searchValues.
	 */
	private void runWhile() {
		SearchResult tmpResults = new SearchResult(searchParam);
		Rubric rubric;
		for (int i = 0; i < results.size() && running; i++) {
			rubric = results.getByRubricIndex(i);
			if (searchParam.matches(false, rubric)) {
				tmpResults.add(rubric);
				runCount = (results.size() - i) + tmpResults.size();
				runText = StringResource.getString("search_search");
			}
		}
		if (running) {
			results = tmpResults;
			runCount = results.size();
			runText = StringResource.getString("search_ok");
		}
	}

	/**
	 * All children for given rubric are found.
	 * 
	 * @param rootRubric
	 *          rubric for search
	 * @return rubricList with rubrics, null if the file could not be reset
	 */
	@Override
	public Vector<Rubric> getHierarchicWithChildren(Rubric rootRubric) {
		RepData repFile = RepDataPool.getInstance().getRepFile(repIndex);
		Vector<Rubric> rubrics = null;
		if (repFile.resetGetNextRubric()) {
			Log.write(Log.SEV_INFO, getClass().getName(), "start loading with: " + rootRubric.getRubricKeyWithChangedExtension());
			rubrics = new Vector<Rubric>();
			for (Rubric rubric = repFile.getNextRubric(); rubric != null; rubric = repFile.getNextRubric()) {
				if (rootRubric.isInRootOf(rubric)) {
					rubrics.add(rubric);
				}
			}
			Log.write(Log.SEV_INFO, getClass().getName(), "end loading with: " + rootRubric.getRubricKeyWithChangedExtension() + ". result: "
					+ rubrics.size());
		}
		return rubrics;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * @return the current count, never negative
	 */
	@Override
	public int getRunCount() {
		return runCount <= 0 ? 0 : runCount;
	}

	@Override
	public String getRunText() {
		return runText;
	}

	@Override
	public SearchResult getSearchResult() {
		return results;
	}

	/**
	 * suche in der Liste, bis gefunden wird.
	 */
	@Override
	public Rubric getRubricFromResult(String key) {
		Rubric rubric;
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				rubric = results.getByRubricIndex(i);
				if (rubric != null) {
					if (rubric.getRubricKeyWithChangedExtension().equals(key)) {
						return rubric;
					}
				}
			}
		}
		return null;
	}

}
