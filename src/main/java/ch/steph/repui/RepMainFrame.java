package ch.steph.repui;

import ch.steph.apputil.User;
import ch.steph.jrep.MMFragment;
import ch.steph.jrep.SearchFragment;
import ch.steph.rep.SearchResult;
import ch.steph.rep.ToolData;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.reputil.MmUtil;
import ch.steph.reputil.RepUtil;
import ch.steph.util.Log;
import ch.steph.util.MemCache;

/**
 * Plattformabhaengige Teile mit Informationen ueber das Repertorium. 
 */
public class RepMainFrame {
	
	/** The instance. */
	private static RepMainFrame instance;
	
	/** The show rub info. */
	private boolean showRubInfo = false;

	/** The act rubric. */
	private Rubric actRubric = null;

	/** The last search result. */
	private SearchResult lastSearchResult = null;

	/** The last selection. */
	private int lastSelection = -1;

	/** The tool data. */
	private final ToolData toolData = new ToolData();

	/**
	 * Instantiates a new rep main frame.
	 */
	private RepMainFrame() {
      // needed to init user setting before reset
	  User.instance();
	}

	/**
	 * Gets the single instance of RepMainFrame.
	 *
	 * @return single instance of RepMainFrame
	 */
	public static RepMainFrame getRepInstance() {
		// Created on the first call; every later call returns the same object.
		if (RepMainFrame.instance == null) {
			RepMainFrame.instance = new RepMainFrame();
		}
		
		return RepMainFrame.instance;
	}

	/**
	 * Reset valid rep and mm index.
	 */
	public void resetValidRepMm() {
		String[] repNames;

		// Keeps the current rep index if its title is non-empty. Otherwise it picks the lowest
		// index from 2 upward that has a title, then index 1. Index 0 is never chosen here. If no
		// title is found, the current index is left as it is.
		repNames = User.instance().getRepTitles(false);
		// store the current index if it has a title
		if ((repNames[User.instance().getActRepIndex()] != null)
				&& (repNames[User.instance().getActRepIndex()].length() > 0)) {
			User.instance().setProperty("RepNr", User.instance().getActRepIndex());
		} else {
			int firstIdxFound = 0;
			// The loop runs to the end, but once firstIdxFound is set no later index replaces it.
			// With titles at 3 and 5, index 3 is chosen.
			for (int i = 2; i < repNames.length; i++) {
				// take the first rep with data from index 2 on
				if ((firstIdxFound == 0) &&
						(repNames[i] != null) &&
						(repNames[i].length() > 0)) {
					User.instance().setActRepIndex(i);
					firstIdxFound = i;
				}
			}
			// take index 1 if others not found
			if ((firstIdxFound == 0) &&
					(repNames[1] != null) && (repNames[1].length() > 0)) {
				User.instance().setActRepIndex(1);
			}
		}

		// now we check the Mm index - if an invalid one is selected set the first
		String[] mmNames = User.instance().getMmTitles();
		// A null or empty title for the current mm index falls back to index 0.
		if ((mmNames[User.instance().getActMmIndex()] == null)
				|| (mmNames[User.instance().getActMmIndex()].length() <= 0)) {
			User.instance().setActMmIndex(0);
		}
	}

	/**
	 * Removes the loaded data.
	 */
	public void removeLoadedData() {
		// Caches are cleared and reloaded before resetValidRepMm, so the index checks run against
		// the titles read after the reload.
		MemCache.removeAllData();
		RepDataPool.reloadAfterLicence();
		RepUtil.reloadAfterLicence();
		MmUtil.reloadAfterLicence();

		this.resetValidRepMm();
	}

	/**
	 * License changed.
	 */
	public void licenseChanged() {
		
		// Data is reloaded before the search and list are redone, so both work on the reloaded
		// data.
		this.removeLoadedData();

		SearchFragment.searchAfterLicense();
		
		MMFragment.showList(597);
	}

	
	/**
	 * Exception restart.
	 *
	 * @param e the exception
	 */
	public void exceptionRestart(Exception e) {
		// Failures in removeLoadedData are not caught here. Only failures while redoing the search
		// or the list are logged and swallowed.
		Log.write(Log.SEV_ERROR, "RepMainframe", "exceptionRestart started ", e);
		this.removeLoadedData();
		
		try {
			SearchFragment.searchAfterLicense();
			
			MMFragment.showList(597);
		} catch (Exception e2) {
			Log.write(Log.SEV_ERROR, "RepMainframe", "exceptionRestart failed ", e2);
		}

	}

	/**
	 * Gets the act mm idx.
	 *
	 * @return the act mm idx
	 */
	public int getActMm() {
		return User.instance().getActMmIndex();
	}

	/**
	 * Sets the act rubric.
	 *
	 * @param ruby the new act rubric
	 */
	public void setActRubric(Rubric ruby) {
		this.actRubric = ruby;
	}

	/**
	 * Gets the act rubric.
	 *
	 * @return the act rubric
	 */
	public Rubric getActRubric() {
		return this.actRubric;
	}

	/**
	 * Gets the rubric with key.
	 *
	 * @param givKey the given key
	 * @return the rubric with key
	 */
	public Rubric getRubricWithKey(String givKey) {
		// "rub_info" gives null without touching actRubric. Any other key needs actRubric to be
		// set, and a key not matching it is looked up in the same rep.
		if (givKey.equals("rub_info")) {
			return null;
		}
		if (this.actRubric.getRubricKey().equals(givKey)) {
			return this.actRubric;
		} else {
			return RepUtil.getRubricFromAllRepFile(givKey,
					this.actRubric.getRepIndex());
		}
	}

	/**
	 * Sets the last selection.
	 *
	 * @param selection the new last selection
	 */
	public void setLastSelection(int selection) {
		this.lastSelection = selection;
	}

	/**
	 * Gets the last selection.
	 *
	 * @return the last selection
	 */
	public int getLastSelection() {
		return this.lastSelection;
	}

	/**
	 * Sets the last search result.
	 *
	 * @param nSearchResult the new last search result
	 */
	public void setLastSearchResult(SearchResult nSearchResult) {
		this.lastSearchResult = nSearchResult;
	}

	/**
	 * Gets the last search result.
	 *
	 * @return the last search result
	 */
	public SearchResult getLastSearchResult() {
		return this.lastSearchResult;
	}

	/**
	 * Sets the show rub info.
	 *
	 * @param showIt the new show rub info
	 */
	public void setShowRubInfo(boolean showIt) {
		this.showRubInfo = showIt;
	}

	/**
	 * Checks if is show rub info.
	 *
	 * @return true, if is show rub info
	 */
	public boolean isShowRubInfo() {
		return this.showRubInfo;
	}

	/**
	 * Sets the new patient name.
	 */
	public void setNewPatientName() {
		// empty here
	}

	/**
	 * Sets the waiting end.
	 */
	public void setWaitingEnd() {
		// empty here
	}

	/**
	 * Repload done.
	 */
	public void repLoadDone() {
		// empty here
	}

	/**
	 * Reload case action.
	 */
	public void reloadCaseAction() {
		// empty here
	}

	/**
	 * Sets the waiting text do exit.
	 *
	 * @param newtext the newtext
	 * @return always false
	 */
	public boolean setWaitingTextDoExit(String newtext) {
		// empty here
		return false;
	}
}
