package ch.steph.rep;

import ch.steph.repdata.RepData;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.reputil.RubricChangeFile;
import ch.steph.util.Log;

import java.io.Serializable;
import java.util.Vector;

/**
 * Thread for a single opened repertory search and result for plain (no
 * Hierarchic) rep files
 */
public class SearchThread implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] hierarchicLevels;
	private boolean hierarchic;
	private String[] mediPlusData;
	private String repIdent;
	private final int repIndex;
	private String repTitle = "";
	private SearcherInterface searcher;

	/**
	 * constructor
	 * 
	 * @param inRepIndex
	 *            fixed repertory index
	 */
	public SearchThread(int inRepIndex) {
		Log.write(Log.SEV_DEBUG, getClass().getName(), "start");
		repIndex = inRepIndex;
	}

	/**
	 * Check for change of file, and if changed re-read all headers, to be
	 * called at least before start of thread
	 * 
	 * @return true -> a repertory was found and this object can be used
	 */
	public boolean getRepHeader() {
		repTitle = "";
		repIdent = "";
		// Any running searcher is stopped before the header is reread.
		stopThreads();

		RubricChangeFile.checkFileChanged(repIndex);

		RepData rep = RepDataPool.getInstance().getRepHeader(repIndex);
		repTitle = rep.getRepTitle();
		mediPlusData = rep.getMediPlusData();
		hierarchic = rep.isHierarchic();
		hierarchicLevels = rep.getHierarchicLevels();
		repIdent = rep.getRepId();

		// A null or empty title means no usable repertory; the other fields are still set from the
		// header.
		if ((repTitle == null) || (repTitle.length() <= 0)) {
			return false;
		}
		Log.write(Log.SEV_INFO, getClass().getName(), "working with: " + repTitle);
		return true;
	}

	/**
	 * Get the content (rubrics) for the current Repertory
	 * 
	 * @return Complete content of Repertory
	 */
	public RepData getRepFile() {
		return RepDataPool.getInstance().getRepFile(repIndex);
	}

	/**
	 * Get Title of the current Repertory
	 * 
	 * @return title text
	 */
	public String getRepTitle() {
		return repTitle;
	}

	/**
	 * Mediplus specific data
	 * 
	 * @return Array of Strings with the data
	 */
	public String[] getMediPlusData() {
		return mediPlusData;
	}

	/**
	 * Determine the identifier for a single Repertory
	 * 
	 * @return repertory identification
	 */
	public String getRepIdentifier() {
		return repIdent;
	}

	/**
	 * Check for Hierarchic aspect of the Repertory
	 * 
	 * @return true -> This is a Hierarchic Tree
	 */
	public boolean isHierarchic() {
		return hierarchic;
	}

	/**
	 * If Hierarchic: get the levels
	 * 
	 * @return Array with Hierarchic Level names (Only keys)
	 */
	public String[] getHierarchicLevels() {
		return hierarchicLevels;
	}

	/**
	 * this function sets the search sting for the search thread and starts it.
	 * If a search is already running the user source will be checked. if it is
	 * the same source (and in all hierarchic levels the same only number of
	 * characters added) the existing search will continue.
	 * 
	 * caution: if the current thread has nothing found, and the added characters
	 * on any level are the same, the existing search will continue even if
	 * characters deleted or changed
	 * 
	 * @param search
	 *            the search term of the user
	 * @return true -> search is running, else error
	 */
	public synchronized boolean searchWithString(String search) {
		// The current searcher is kept only if it is a SearcherPlain, so repeated calls can narrow
		// a running search; any other searcher is replaced.
		if (!((searcher != null) && (searcher instanceof SearcherPlain))) {
			searcher = new SearcherPlain(repIndex);
		}
		return searcher.searchWithString(search);
	}

	/**
	 * this function starts the search thread in hierarchic mode with one level.
	 * works like searchWithString
	 * 
	 * @param level
	 *            level
	 * @param searchString
	 *            search String
	 * @param parent
	 *            Rubric. If this is null there is no parent
	 * @return true -> search is running, else error
	 */
	public synchronized boolean searchWithString(int level, String searchString, Rubric parent) {

		// Needs hierarchicLevels from getRepHeader(). A SearcherTree is kept across calls; a plain
		// searcher is replaced.
		if (!((searcher != null) && (searcher instanceof SearcherTree))) {
			searcher = new SearcherTree(repIndex, hierarchicLevels.length);
		}
		return searcher.searchWithString(level, searchString, parent);
	}

	/**
	 * this function sets the searchList, optionally with a search String. A
	 * started search can be untouched, if so there is no break.
	 * 
	 * with a search string a search is done. If a search is already running the
	 * search String will be checked. if it is the same root (and in all
	 * hierarchic levels the same only number of characters added) the existing
	 * search will continue.
	 * 
	 * caution: if the current thread has nothing found, and the added characters
	 * on any level are the same, the existing search will continue even if
	 * characters deleted or changed
	 * 
	 * @param val
	 *            the min rubric value
	 * @param level
	 *            the level of the rubrics value
	 * @param searchString
	 *            the initial filter string
	 * @param extendedFile
	 *            4 or 5 letter name if cutted, null if not
	 * @return true -> search values is running, else error
	 */
	public synchronized boolean loadWithValue(String val, char level, String searchString, String[] extendedFile) {
		// Always a fresh SearcherPlain, so previous results and search state are dropped.
		searcher = new SearcherPlain(repIndex);
		return searcher.loadWithValue(extendedFile, val, level, searchString);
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
	public boolean changeSearchString(String search) {
		// Not synchronized. Without a searcher there is no search to extend.
		if (searcher == null) {
			return false;
		}
		return searcher.changeSearchString(search);
	}

	/**
	 * This methods aims to stopp search threads which could be running.
	 */
	public void stopThreads() {
		if (searcher != null) {
			searcher.stopThreads();
			// Clearing searcher makes the getters below return false, -1 or null until a new
			// search starts.
			searcher = null;
		}
	}

	/**
	 * get a Vector with all hierarchic
	 * 
	 * @param parentRubric
	 *            rubrics starting at one level deeper
	 * @return vector with the rubrics, null if not hierarchic
	 */
	public Vector<Rubric> getHierarchicWithChildren(Rubric parentRubric) {
		// Null unless the rubric has a hierarchy and the current searcher is a SearcherTree.
		if (parentRubric.hasHierarchic()) {
			if (searcher instanceof SearcherTree) {
				return searcher.getHierarchicWithChildren(parentRubric);
			}
		}
		return null;
	}

	/**
	 * Get running/idle state of the SearchThread
	 * 
	 * @return true -> a search is running and results are not definite
	 */
	public boolean isRunning() {
		if (searcher == null) {
			return false;
		}
		return searcher.isRunning();
	}

	/**
	 * get an index about execution status of search threads, returns number of
	 * current results, may be -1 if not started
	 * 
	 * @return index of execution
	 */
	public int getRunCount() {
		// -1 only when no searcher exists; SearcherPlain itself reports at least 0.
		if (searcher == null) {
			return -1;
		}
		return searcher.getRunCount();
	}

	/**
	 * get a text about execution status of search threads, returns null if not
	 * started
	 * 
	 * @return index of execution
	 */
	public String getRunText() {
		if (searcher == null) {
			return null;
		}
		return searcher.getRunText();
	}

	/**
	 * get search results. Returns NOT a copy, if data is used throughout a
	 * changing result an synchronization must be done
	 * 
	 * @return the searching results, null if nothing done
	 */
	public SearchResult getSearchResult() {
		if (searcher == null) {
			return null;
		}
		// The returned object is shared with the searcher, which assigns a new one on each run.
		return searcher.getSearchResult();
	}

	/**
	 * get a rubric from the search result with the unique key
	 * 
	 * @param reference
	 *            unique Rubric key
	 * @return finded Rubric, null if not found
	 */
	public Rubric getRubricFromResult(String reference) {
		if (searcher == null) {
			return null;
		}
		return searcher.getRubricFromResult(reference);
	}
}
