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
 * Searcher for standard (not hierarchic) Repertories
 */
public class SearcherPlain implements SearcherInterface, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * loadIndex is the matched position in extendedFile; loadValue is the minimum value a rubric
	 * needs there.
	 */
	private int loadIndex, loadValue;
	private boolean searchParamChanged = false;
	private int repIndex;
	private boolean running;
	private SearchParam searchParam;
	private SearchResult results;
	private boolean loadWithString;
	private SearchResult loadValueResults;
	private int runCount;
	private String runText;
	/**
	 * When true, results already hold a full pass over the repertory, so later searches only
	 * filter them.
	 */
	private boolean firstDone;

	

	/**
	 * constructor
	 * 
	 * @param inRepIndex
	 *            fixed repertory index
	 */
	public SearcherPlain(int inRepIndex) {
		super();
		Log.write(Log.SEV_DEBUG, getClass().getName(), "start");
		repIndex = inRepIndex;
		running = false;
		loadWithString = true;
		searchParam = null;
		runCount = -1;
		runText = null;
		firstDone = false;
		results = new SearchResult(null);
		loadValueResults = null;
	}

	/**
	 * @return the searchParam
	 */
	@Override
	public SearchParam getSearchParam() {
		return searchParam;
	}

	/**
	 * This method aims to stopp search threads which could be running
	 */
	@Override
	public void stopThreads() {
		// Clearing running ends the loops in runFirst and runWhile; the short sleep gives a loop
		// on another thread time to see it. Interruption is ignored.
		if (running) {
			running = false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				
			}
		}
		// replace current results by load value results if any
		if ((loadValueResults != null) && (loadValueResults.size() > 0)) {
			// A value load survives stopping: its results come back with firstDone set, so the
			// next search filters them instead of rereading the file.
			this.results = loadValueResults;
			runCount = results.size();
			runText = StringResource.getString("search_ok");
			firstDone = true;
		} else {
			searchParam = null;
			runCount = -1;
			runText = null;
			firstDone = false;
			// An empty result is kept as it is; otherwise a fresh one without a search parameter
			// replaces it.
			if ((results == null) || (results.size() > 0)) {
				results = new SearchResult(searchParam);
			}
		}
	}

	/**
	 * @see ch.steph.rep.SearcherInterface#searchWithString(
	 *      java.lang.String)
	 */
	@Override
	public boolean searchWithString(String search) {
		TimeProbe tp = new TimeProbe();
		Log.write(Log.SEV_INFO, getClass().getName(), "searchWithString '" + search + "'");
		if (search == null) {
			return false;
		}
		SearchParam newSearchParam = SearchUtil.getSearchStrings(search);
		// Input without search data clears the search and still counts as success.
		if (!newSearchParam.hasData()) {
			stopThreads();
			return true;
		}
		// A new search, or a partial result holding only the first 1000 matches, restarts from the
		// repertory file.
		if (newSearchParam.isNewSearch(searchParam)) {
			stopThreads();
		} else if (results.isPartial()) {
			stopThreads();
		}
		if (!newSearchParam.isAdditionalSearch(searchParam)) {
			return false;
		}
		searchParam = newSearchParam;
		searchParamChanged = true;
		// Runs on the calling thread. If a run is already in progress, only the parameter and flag
		// change, and the loop in searchValues filters again.
		if (!running) {
			running = true;
			searchValues();
			running = false;
			Log.write(Log.SEV_INFO, getClass().getName(), "end searchWithString, results: " + results.size() + ", time: " + tp.getLogString());
		}
		return true;
	}

	/**
	 * Only allowed for Tree Searcher, may only be called by thread-safe
	 * SearchThread.. dummy for plain Searcher
	 * 
	 * @see ch.steph.rep.SearcherInterface#searchWithString(
	 *      int, java.lang.String, ch.steph.repdata.Rubric)
	 */
	@Override
	public boolean searchWithString(int level, String searchString, Rubric parent) {
		Log.write(Log.SEV_ERROR, getClass().getName(), "Tree searchWithString NOT supported in hierarchical search");
		return false;
	}

	/**
	 * not thread-safe ! but there is a synchronized method in SearchThread
	 * which calls this
	 * 
	 * @see ch.steph.rep.SearcherInterface#loadWithValue(java.lang.String[],
	 *      java.lang.String, char, java.lang.String)
	 */
	@Override
	public boolean loadWithValue(String[] extendedFile, String val, char level, String searchString) {
		TimeProbe tp = new TimeProbe();
		Log.write(Log.SEV_INFO, getClass().getName(), "loadWithValue '" + val + "', string '" + searchString + "'");
		if (running) {
			return false;
		}
		// level is a digit character; e.g. '3' gives a minimum value of 3.
		loadValue = level - '0';
		loadIndex = -1;
		String compVal = val.toLowerCase();
		// Comparison ignores case; the first match wins, and setting i to the length ends the
		// loop. val must not be null.
		for (int i = 0; i < extendedFile.length; i++) {
			if (extendedFile[i] == null) {
				// do nothing
			} else if (compVal.equals(extendedFile[i].toLowerCase())) {
				loadIndex = i;
				i = extendedFile.length;
			}

		}
		if (loadIndex == -1) {
			return false;
		}
		// Switches runFirst into value mode; a pass done before is not taken for the value load.
		loadWithString = false;
		firstDone = false;
		running = true;
		searchValues();
		running = false;
		// Two spaces count as no filter; a string with data then narrows the loaded rubrics.
		if ((searchString != null) && !"  ".equals(searchString) && (results.size() > 0)) {
			SearchParam newSearchParam = SearchUtil.getSearchStrings(searchString);
			if (newSearchParam.hasData()) {
				if (newSearchParam.isAdditionalSearch(searchParam)) {
					searchParam = newSearchParam;
					searchParamChanged = true;
					if (!running) {
						running = true;
						searchValues();
						running = false;
						Log.write(Log.SEV_INFO, getClass().getName(), "end loadWithValue, results: " + results.size()
								+ ", time: " + tp.getLogString());
					}
				}
			}
		}
		return true;
	}

	/**
	 * allows getting more search, if search string is known not to have begun
	 * from the search list. The additional string is added to the current search
	 * array. Any change will cause a new thread start.
	 * 
	 * @param search
	 *            next search string
	 * @return next search okay
	 */
	@Override
	public boolean changeSearchString(String search) {
		// Only acts while a string search is running; the new parameter and flag are picked up by
		// the loop in searchValues.
		if (!loadWithString) {
			return false;
		}
		if (!running) {
			return false;
		}
		if (searchParam == null) {
			return false;
		}
		if (search == null) {
			return false;
		}
		SearchParam newSearchParam = SearchUtil.getSearchStrings(search);
		if (!newSearchParam.hasData()) {
			return false;
		}
		if (newSearchParam.isNewSearch(searchParam)) {
			return false;
		}
		if (newSearchParam.isAdditionalSearch(searchParam)) {
			if (!running) {
				return false;
			}
			searchParam = newSearchParam;
			searchParamChanged = true;
		}
		return true;
	}

	/**
	 * method for searching in files
	 */
	private void searchValues() {
		try {

			if (!firstDone) {
				try {
					// The flag is cleared before runFirst so a change made during it still
					// triggers a filter pass afterwards.
					searchParamChanged = false;
					runFirst();
				} catch (Exception ex) {
					// Exceptions are logged and not passed on; results keep what was gathered so
					// far.
					Log.write(Log.SEV_ERROR, getClass().getName(),
							"search thread first: " + searchParam.userSearchString + ". results: " + results.size(), ex);
				}
			}
			while (running) {
				if (!searchParamChanged) {
					return;
				}
				searchParamChanged = false;
				try {
					runWhile();
				} catch (Exception ex) {
					Log.write(Log.SEV_ERROR, getClass().getName(),
							"search thread while: " + searchParam.userSearchString + ". results: " + results.size(), ex);
				}
			}
		} catch (Exception ex1) {
			Log.write(Log.SEV_ERROR, getClass().getName(), "searchValues", ex1);
		}
	}

	/**
	 * method for searching in files, first
	 * 
	 */
	private void runFirst() {
		results = new SearchResult(searchParam);
		runCount = 0;
		RepData repFile = RepDataPool.getInstance().getRepFile(repIndex);
		// With UseChangedRep off, changed rubrics are left out; the setting defaults to true.
		boolean useChanged = User.instance().getProperty("UseChangedRep", true);
		// If resetGetNextRubric() returns false, results stay empty, but firstDone is still set.
		if (repFile.resetGetNextRubric()) {
			if (loadWithString) {
				Log.write(Log.SEV_INFO, getClass().getName(), "loading with: '" + searchParam.userSearchString + "'");
				Rubric rubric = repFile.getNextRubric();
				runText = StringResource.getString("search_load");
				while ((rubric != null) && running) {
					if (searchParam.matches(true, rubric)) {
						rubric.setLoadValue(0);
						if (useChanged || !rubric.isChanged()) {
							results.add(rubric);
							runCount = results.size();
						}
					}
					rubric = repFile.getNextRubric();
				}
			} else {
				// load but save all rubrics with a special value, the Rubrics
				// are copied! in the result list.
				Log.write(Log.SEV_INFO, getClass().getName(), "loading with value at index: " + loadIndex);
				Rubric rubric = repFile.getNextRubric();
				runText = StringResource.getString("search_med");
				while ((rubric != null) && running) {

					if (rubric.getValue(loadIndex) >= loadValue) {
						// Value mode stores copies, with the column value as load value and no
						// 1000 cap; they become loadValueResults for stopThreads.
						Rubric r = rubric.getCopy(null);
						r.setLoadValue(r.getValue(loadIndex));
						results.addWithoutLimit(r);
						runCount = results.size();
					}
					rubric = repFile.getNextRubric();
				}
				loadValueResults = results;
			}
			runCount = results.size();
			runText = StringResource.getString("search_ok");
		}
		firstDone = true;
	}

	/**
	 * method for searching in Results while
	 * 
	 */
	private void runWhile() {
		SearchResult newResult = new SearchResult(searchParam);
		Log.write(Log.SEV_INFO, getClass().getName(), "removing with: '" + searchParam.userSearchString + "'");
		for (int j = 0; (j < results.size()) && running; j++) {
			Rubric r = results.getByRubricIndex(j);
			if (searchParam.matches(true, r)) {
				newResult.add(r);
				// Progress estimate of unchecked rubrics plus matches so far; e.g. 500 results, j
				// = 100 and 20 matches gives 420.
				runCount = results.size() - j + newResult.size();
				runText = StringResource.getString("search_search");
			}
		}
		// If stopped midway, the previous results are kept.
		if (running) {
			results = newResult;
			runCount = results.size();
			runText = StringResource.getString("search_ok");
		}
	}

	/**
	 * not possible for plain list search Should not be called
	 * 
	 * @param parentRubric
	 *            not possible here
	 * @return null because not possible
	 */
	@Override
	public Vector<Rubric> getHierarchicWithChildren(Rubric parentRubric) {
		Log.write(Log.SEV_WARN, getClass().getName(), "getHierarchicWithChildren NOT possible");
		return null;
	}

	/**
	 * Get running/idle state of the SearchThread
	 * 
	 * @return true -> a search is running and results are not definite
	 */
	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * get an index about execution status of search threads, returns number of
	 * current results, 0 if not started
	 * 
	 * @return index of execution
	 */
	@Override
	public int getRunCount() {
		// Maps the -1 not-started state to 0.
		return (runCount <= 0) ? 0 : runCount;
	}

	/**
	 * get a text about execution status of search threads, returns null if not
	 * started
	 * 
	 * @return index of execution
	 */
	@Override
	public String getRunText() {
		return runText;
	}

	/**
	 * get search results. NB: Returns NOT a copy, if data is used throughout a
	 * changing result an synchronisation must be done
	 * 
	 * @return the searching results, null if nothing done
	 */
	@Override
	public SearchResult getSearchResult() {
		return results;
	}

	/**
	 * get a rubric from the search result with the unique key
	 * 
	 * @param reference
	 *            unique Rubric key
	 * @return finded Rubric, null if not found
	 */
	@Override
	public Rubric getRubricFromResult(String reference) {
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				Rubric rubric = results.getByRubricIndex(i);
				if (rubric != null) {
					// Linear scan by the key with changed extension; null entries are skipped.
					if (rubric.getRubricKeyWithChangedExtension().equals(reference)) {
						return rubric;
					}
				}
			}
		}
		return null;
	}
}
