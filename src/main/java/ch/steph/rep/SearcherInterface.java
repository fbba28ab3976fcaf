/*
 * Common contract for the plain and tree searchers; SearchThread holds one in a field, forwards
 * calls to it, and swaps in the other type when a call needs it.
 */
package ch.steph.rep;

import ch.steph.repdata.Rubric;
import ch.steph.reputil.SearchParam;

import java.io.Serializable;
import java.util.Vector;

/**
 * Interface for both not and Hierarchic Searchers
 */
interface SearcherInterface extends Serializable {
	/**
	 * @return the searchParam
	 */
	public SearchParam getSearchParam();

	public void stopThreads();

	public boolean searchWithString(int level, String searchString, Rubric parent);

	public boolean searchWithString(String search);

	public Vector<Rubric> getHierarchicWithChildren(Rubric parentRubric);

	/**
	 * SearcherPlain reads level as a digit; its offset from '0' is the minimum value loaded.
	 */
	public boolean loadWithValue(String[] extendedFile, String val, char level, String searchString);

	public boolean changeSearchString(String search);

	public boolean isRunning();

	public int getRunCount();

	public String getRunText();

	public SearchResult getSearchResult();

	public Rubric getRubricFromResult(String rubricRef);
}
