package ch.steph.reputil;

import ch.steph.repdata.Rubric;
import ch.steph.util.Log;

import java.io.Serializable;
import java.util.List;

/**
 * A search matches only when every SearchParamOr item matches.
 */
public class SearchParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String userSearchString; // search string enered by user; used in title
    private List<SearchParamOr> searchParamOrList;

    /**
     * contructor for search parameters
     * @param userSearchString used in title
     * @param searchParamOrList search parameters, all of them must match
     */
    public  SearchParam(String userSearchString, List<SearchParamOr> searchParamOrList) {
        this.userSearchString = userSearchString;
        this.searchParamOrList = searchParamOrList;
    }
    
    /**
     * checks if search param matches given rubric 
     * @param sfZT genaue Suche Rubrik
     * @param rub
     * @return boolean
     */
    public boolean matches(boolean sfZT, Rubric rub) {
        // An empty list matches every rubric.
        for (SearchParamOr orItem:searchParamOrList) {
            if (! orItem.matches(sfZT, rub)) return false;
        }
        return true;
    }


    /**
     * True as soon as any item has data. A null or empty list has none.
     */
    public boolean hasData() {
        if (searchParamOrList==null) return false;
        if (searchParamOrList.size()==0) return false;
        for (SearchParamOr searchOrItem:searchParamOrList) {
            if (searchOrItem.hasData()) return true;
        }
        return false;
    }
    
    /**
     * check if new search is necessary
     * @param newParam
     * @return true if new serach is necessary
     */
    public boolean isNewSearch(SearchParam newParam) {
        if (newParam == null) {
            return true;
        }
        // A shorter new list alone does not force a search; only the common leading items are
        // compared.
        if (newParam.searchParamOrList.size() != searchParamOrList.size()) {
           if (newParam.searchParamOrList.size() > searchParamOrList.size()) {
               Log.write(Log.SEV_INFO, getClass().getName(), "new search with: "+this.toString());
               return true;
           }
        }
        for (int i = 0; i < searchParamOrList.size() && i < newParam.searchParamOrList.size(); i++) {
           if (searchParamOrList.get(i).isNewSearch(newParam.searchParamOrList.get(i))) {
               Log.write(Log.SEV_INFO, getClass().getName(), "new search with: "+this.toString());
               return true;
           }
        }
        return false;
    }
    /**
     * check if additional search is possible
     * @param newParam
     * @return true if new serach is possible
     */
    public boolean isAdditionalSearch(SearchParam newParam) {
        // Any difference in size, or any item not equal by SearchParamOr.equals, counts.
        if (newParam == null) return true;
        if (newParam.searchParamOrList.size() != searchParamOrList.size()) {
            return true;
        }
        for(int i=0;i<searchParamOrList.size();i++) {
            if (!(searchParamOrList.get(i).equals(newParam.searchParamOrList.get(i)))) {
                return true;
            }
        }
        return false;
    }
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "SearchParam [userSearchString="+this.userSearchString+", searchStrings="+searchParamOrList+"]";
    }


}
