package ch.steph.reputil;

import ch.steph.repdata.Rubric;

import java.io.Serializable;
import java.util.List;

/**
 * Used to compare the list of strings inside a word list to see if a rubric matches
 * 
 * this can be used to save the current state of a search term and compare to the next search term to see if they changed
 *
 */
class SearchParamOr implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The alternatives of one OR group, matched by position in the comparison methods below. An
     * empty list matches no rubric and has no data.
     */
    List<SearchString> searchStrings;

    public SearchParamOr(List<SearchString> searchStrings) {
        this.searchStrings = searchStrings;
    }

    /**
     * checks if the rubric matches one of the search strings strings
     * 
     * @param compareExactRubric
     * @param rubric
     * @return
     */
    public boolean matches(boolean compareExactRubric, Rubric rubric) {
        // Returns on the first alternative that matches, so an empty list gives false.
        for (SearchString searchString : searchStrings) {
            if (searchString.matches(compareExactRubric, rubric)) {
                return true;
            }
        }
        return false;
    }

    /**
     * if only / or ! was typed, but no data then no search should be done.
     * 
     * if there is only 1 charater is written we item will also not be added, hence we look for strings with length 2
     * 
     * @return
     */
    public boolean hasData() {
        for (SearchString searchString : searchStrings) {
            if (searchString.hasData()) {
                return true;
            }
        }
        return false;
    }

    /**
     * the search is a new one, if it is not just adding characters to the search string.
     * 
     * e.g. if german was searched and then "germ" is written, then serach is not more restricted any more
     * 
     * @param searchParamOr to compare to
     * @return true if this should be a new search
     */
    public boolean isNewSearch(SearchParamOr searchParamOr) {
        if (searchParamOr == null) {
            return true;
        }
        // the list sizes should be identical, but if not, the list just has to be smaller, so that some characters where removed
        if (searchParamOr.searchStrings.size() != searchStrings.size()) {
            // Fewer alternatives in the other group means this group gained one, which widens the
            // result and needs a new search. When the other group has more, only the common
            // leading elements are compared below.
            if (searchParamOr.searchStrings.size() < searchStrings.size()) {
                return true;
            }
        }
        // check each element present in both lists
        for (int i = 0; i < searchStrings.size() && i < searchParamOr.searchStrings.size(); i++) {
            SearchString searchString = searchStrings.get(i);
            SearchString otherSearchString = searchParamOr.searchStrings.get(i);
            // The other group's element is the prefix to test against. Typing "germ" then "german"
            // keeps the search, while going back to "germ" starts a new one.
            if (searchString.isNotOnlyAdded(otherSearchString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * search should be done on the current filter, if nothing changed or only something added
     * 
     * @param searchParamOr
     * @return true if something should be searched and fals if not
     */
    public boolean isAdditionalSearch(SearchParamOr searchParamOr) {
        if (searchParamOr == null) {
            return true;
        }
        // the list sizes must be identicall, as every rubric must be amended with the additional term
        if (searchParamOr.searchStrings.size() != searchStrings.size()) {
            // A change in group size counts either way, whether an alternative was added or
            // removed.
            return true;
        }
        // no assume the list has the same size, so just check the data
        for (int i = 0; i < searchStrings.size(); i++) {
            SearchString searchString = searchStrings.get(i);
            SearchString otherSearchString = searchParamOr.searchStrings.get(i);
            // This resolves to SearchString.equals(SearchString), which compares the text and the
            // '!' flag.
            if (!searchString.equals(otherSearchString)) {
                // now something else changed in the elements, so search should be done on the full data
                return true;
            }
        }
        // nothing changed, so no additional search should be done
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SearchParamOr [searchStrings=" + searchStrings + "]";
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SearchParamOr other = (SearchParamOr) obj;
        if (searchStrings == null) {
            if (other.searchStrings != null) {
                return false;
            }
        } else {
            if (searchStrings.size() != other.searchStrings.size()) {
                return false;
            }
            // the list is not null and also has the same size, so check all elements
            for (int i = 0; i < searchStrings.size(); i++) {
                SearchString searchString = searchStrings.get(i);
                SearchString otherSearchString = other.searchStrings.get(i);
                // The declared type selects the SearchString overload, so elements compare by text
                // and '!' flag and ignore exactness and pattern.
                if (!searchString.equals(otherSearchString)) {
                    return false;
                }
            }
        }
        return true;
    }

}
