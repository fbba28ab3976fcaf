package ch.steph.reputil;

import ch.steph.repdata.Rubric;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * creates a search string from a search element
 *
 */
public class SearchString implements Serializable {
    private static final long serialVersionUID = 1L;

    protected boolean exactSearch; // no spelling algorithm

    // alway of the form /abc or /!abc or /ja*
    private boolean inverted; // with ! at start -> invert the selection
    protected String searchString;
    /**
     * Null unless the term had '?' or '*'. When set, matches uses it instead of a plain contains.
     */
    private Pattern searchPattern;

    /**
     * Set only for the two-space term, which matches every rubric.
     */
    private boolean getAll;

    /**
     * creates a search string, a leading ! inverts the search
     * 
     * @param exactSearch
     * @param searchString
     * @param searchPattern
     */
    public SearchString(boolean exactSearch, String searchString, Pattern searchPattern) {
        this.exactSearch = exactSearch;
        // The argument must not be null. The '!' is removed before storing, so hasData and the
        // length checks count only what follows: "!ab" stores "ab".
        if (searchString.length() > 0 && searchString.charAt(0) == '!') {
            inverted = true;
            this.searchString = searchString.substring(1);
        } else {
            inverted = false;
            this.searchString = searchString;
        }
        this.searchPattern = searchPattern;
        // This compares the argument, not the stripped text, so "!  " is not a get-all term.
        getAll = "  ".equals(searchString);
    }

    /**
     * if only / or ! was typed, but no data then no search should be done.
     * 
     * if there is only 1 charater is written we item will also not be added, hence we look for strings with length 2
     * 
     * @return
     */
    public boolean hasData() {
        // For example "!a" stores "a" and has no data.
        return searchString != null && searchString.length() >= 2;
    }

    /**
     * the search is a new one, if it is not just adding characters to the search string.
     * 
     * e.g. if german was searched and then "germ" is written, then serach is not more restricted any more
     * 
     * @param otherSearchString to compare to
     * @return true if this should be a new search
     */
    public boolean isNotOnlyAdded(SearchString otherSearchString) {
        // Lengthening an excluded term excludes fewer rubrics, so the result can grow and must be
        // searched anew; dropping the '!' of the other term asks for the rubrics it excluded.
        if (inverted || otherSearchString.inverted) {
            return true;
        }
        if (searchString.equals(otherSearchString.searchString)) {
            // equal is not only added
            return false;
        }
        if (searchString.startsWith(otherSearchString.searchString)) {
            // we have an enhanced search string, where "germ" was searched and now "german" is written
            return false;
        }
        // "den" to "de" is not an enhanced search string
        return true;
    }

    /**
     * compares the contents of 2 search strings. Note this is not the equals from the object
     * 
     * @param otherSearchString
     * @return true if same, false if different
     */
    public boolean equals(SearchString otherSearchString) {
        // This overloads rather than overrides Object.equals. It is chosen only when the
        // argument's static type is SearchString, and it ignores exactness and pattern.
        return inverted == otherSearchString.inverted && searchString.equals(otherSearchString.searchString);
    }

    /**
     * checks if the rubric matches this search string
     * 
     * @param compareExactRubric
     * @param searchRubric
     * @return
     */
    public boolean matches(boolean compareExactRubric, Rubric searchRubric) {

        String
                searchedRubric =
                searchRubric.getSearchRubric(compareExactRubric, exactSearch);
        if (getAll) {
            return true;
        }
        if (inverted) {
            if (searchString.length() < 2) {
                // nothing to invert, so everything matches
                return true;
            }
            if (searchPattern == null) {
                return !searchedRubric.contains(searchString);
            } else {
                // find() looks for the pattern anywhere in the rubric text, like contains, and not
                // for a whole match.
                return !searchPattern.matcher(searchedRubric).find();
            }
        } else {
            if (searchPattern == null) {
                return searchedRubric.contains(searchString);
            } else {
                return searchPattern.matcher(searchedRubric).find();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SearchString [exactSearch=" + exactSearch + ", searchString=" + searchString
                + ", searchPattern=" + searchPattern + "]";
    }

}
