package ch.steph.rep;

import ch.steph.repdata.Rubric;
import ch.steph.reputil.SearchParam;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * result of a search
 */
public class SearchResult implements Serializable  {
	private static final long serialVersionUID = 1L;
	private SearchParam searchParam;
	private final ArrayList<Rubric> data;
	private int notLoaded;

	/**
	 * default contructor
	 * 
	 * @param searchParam
	 *            input search string, could be null
	 */
	public SearchResult(SearchParam searchParam) {
		data = new ArrayList<Rubric>();
		notLoaded = 0;
		this.searchParam = searchParam;
	}

	/**
	 * get search string
	 * 
	 * @return search string, could be null
	 */
	public SearchParam getSearchParam() {
		return searchParam;
	}

	/**
	 * get a rubric by index index included in rubric
	 * 
	 * @param index
	 *            rubric serialnumber
	 * @return rubric found
	 */
	public Rubric getByRubricIndex(int index) {
		if (index < 0) {
			return null;
		}
		if (index >= data.size()) {
			return null;
		}
		return data.get(index);
	}

	/**
	 * get number of included items
	 * 
	 * @return number
	 */
	public int size() {
		// Dropped rubrics are counted too, so size() can exceed the stored ones; getByRubricIndex
		// returns null past them.
		return data.size() + notLoaded;
	}

	/**
	 * was the result severely cutted?
	 * 
	 * @return true ->cutting was done because of big size, sorting nt possible
	 */
	public boolean isPartial() {
		return notLoaded > 0;
	}

	/**
	 * add a rubric with limit NB. for huge searches cutting is done!
	 * 
	 * @param rubric
	 *            added rubric
	 */
	public void add(Rubric rubric) {
		// Only the first 1000 rubrics are stored; later ones are only counted in notLoaded, which
		// makes the result partial.
		if (data.size() < 1000) {
			data.add(rubric);
		} else {
			notLoaded++;
		}
	}

	/**
	 * add a rubric without limit This addition is used when special matches for
	 * Versus searches and/or generation before loading the full medi file is
	 * done
	 * 
	 * @param rubric
	 *            added rubric
	 */
	public void addWithoutLimit(Rubric rubric) {
		// Bypasses the 1000 cap and leaves notLoaded unchanged.
		data.add(rubric);
	}

	/**
	 * add complete other search result NB. for huge searches cutting is done!
	 * 
	 * @param result
	 *            added search resul
	 */
	public void addSearchResult(SearchResult result) {
		if (result == null) {
			return;
		}
		// The other result's searchParam replaces this one; only its stored rubrics are added,
		// under the cap, and its notLoaded count is not carried over.
		searchParam = result.searchParam;
		for (int i = 0; i < result.data.size(); i++) {
			add(result.getByRubricIndex(i));
		}
	}
}
