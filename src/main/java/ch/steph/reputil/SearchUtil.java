package ch.steph.reputil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchUtil {

    private SearchUtil() {
    }

    /**
     * It should make a search insensitive, i.e. not matter which spelling was chosen
     * 
     * @param inJa
     * @return
     */
    public static String getSearchKey(String inJa) {
        // Null and empty input both give "", the same as input that reduces to nothing.
        if (inJa == null) {
            return "";
        }
        if (inJa.length() == 0) {
            return "";
        }
        // For example "Müller" and "Mueller" both become "muller".
        String searchKey = inJa.toLowerCase().trim();
        StringBuilder outJa = new StringBuilder();
        boolean lastIsSeparator = true; // no '_' at the start
        // Starting above 1 keeps an 'e' at the start. The counter is incremented at the end of
        // each pass, so it is 1 exactly for the character right after a, o or u.
        int vocalCount = 9; // chars since the last a, o or u
        for (int i = 0; i < searchKey.length(); i++) {
            char c = searchKey.charAt(i);
            boolean isSeparator = false;
            switch (c) {
                // These symbols are kept as they are. Without their cases the default branch would
                // turn them into '_'.
                case '£':
                    outJa.append('£');
                    break;
                case '§':
                    outJa.append('§');
                    break;
                case '°':
                    outJa.append('°');
                    break;
                case '{':
                    outJa.append('{');
                    break;
                case '}':
                    outJa.append('}');
                    break;
                case '~':
                    outJa.append('~');
                    break;
                case 'ß':
                    outJa.append("ss");
                    break;
                // Mapped letters do not reset vocalCount, so "äe" keeps its e while "ae" becomes
                // "a".
                case 'ä':
                case 'à':
                case 'á':
                case 'â':
                case 'æ':
                    outJa.append('a');
                    break;
                case 'ç':
                    outJa.append('c');
                    break;
                case 'è':
                case 'é':
                case 'ê':
                case 'ë':
                    outJa.append('e');
                    break;
                case 'ì':
                case 'í':
                case 'î':
                case 'ï':
                    outJa.append('i');
                    break;
                case 'ö':
                case 'ò':
                case 'ó':
                case 'ô':
                case 'œ':
                    outJa.append('o');
                    break;
                case 'ù':
                case 'ú':
                case 'û':
                case 'ü':
                    outJa.append('u');
                    break;
                // Both quote kinds become an apostrophe, so either spelling finds the same key.
                case '"':
                case '\'':
                    outJa.append("'");
                    break;
                case '<':
                case '>':
                case '$':
                case '?':
                case '!':
                case '#':
                case '=':
                case '.':
                case ',':
                case '-':
                case '+':
                case '*':
                case '_':
                case '(':
                case ')':
                case '[':
                case ']':
                case ':':
                case '&':
                case '^':
                    outJa.append(c);
                    break;
                default:
                    if ((c >= 'a') && (c <= 'z')) {
                        // remove an e directly after a, o or u
                        if (vocalCount != 1 || c != 'e') {
                            outJa.append(c);
                        }
                        if (c == 'a' || c == 'o' || c == 'u') {
                            vocalCount = 0;
                        }
                    } else if ((c >= '0') && (c <= '9')) {
                        outJa.append(c);
                    } else {
                        // all other chars are collapsed into a single '_'
                        if (!lastIsSeparator) {
                            outJa.append('_');
                        }
                        isSeparator = true;
                    }
                    break;
            }
            vocalCount++;
            lastIsSeparator = isSeparator;
        }
        // trim() strips whitespace only, so a trailing '_' stays: "ab/" gives "ab_".
        return outJa.toString().trim();

    }

    /**
     * / separates alternative search strings (or), a space separates search terms which all must match (and).
     * 
     * take this string: "hallo rubric/search one/searchTwo"
     * 
     * the first 2 characters are always taken as they are.
     * 
     * 
     * @param fullSearch
     * @return
     */
    public static SearchParam getSearchStrings(String fullSearch) {
        ArrayList<SearchString> orSearchStrings = new ArrayList<SearchString>();
        ArrayList<SearchParamOr> andSearchStrings = new ArrayList<SearchParamOr>();
        StringBuilder searchString = new StringBuilder();
        boolean nextIsSeparator = false; // a / was in front of word
        boolean nextIsAnd = false; // a space was in front of word

        // fullSearch must not be null. For example "hallo rubric/search one/searchTwo" yields
        // three AND groups: [hallo], [rubric or search] and [one or searchtwo].
        for (int i = 0; i < fullSearch.length(); i++) {
            char c = fullSearch.charAt(i);
            // Because of this, a leading two-space get-all term or a leading '!' stays part of the
            // first term.
            if (i < 2) {
                // we don't look at the first 2 chars, because they can be the sep
                searchString.append(c);
            } else if (c == ' ') {
                // After the first two characters, spaces and slashes never enter a term. Repeated
                // ones only set the flag again.
                nextIsAnd = true;
            } else if (c == '/') {
                nextIsSeparator = true;
            } else if (nextIsSeparator) {
                nextIsSeparator = false;
                nextIsAnd = false; // a blank next to the '/' does not start an AND group

                buildSearchString(searchString, orSearchStrings);
                searchString = new StringBuilder();
                searchString.append(c);
            } else if (nextIsAnd) {
                nextIsAnd = false;
                buildSearchString(searchString, orSearchStrings);
                // Terms under 2 characters were dropped by buildSearchString, and a group without
                // data is skipped. Blank input therefore yields no groups.
                if (orSearchStrings.size() > 0) {
                    SearchParamOr searchParamOr = new SearchParamOr(orSearchStrings);
                    if (searchParamOr.hasData()) {
                        andSearchStrings.add(searchParamOr);
                    }
                    orSearchStrings = new ArrayList<SearchString>();
                }

                nextIsAnd = false;
                searchString = new StringBuilder();
                searchString.append(c);
            } else {
                searchString.append(c);
            }
        }
        // The last term and group are closed here, since no following character triggers it.
        buildSearchString(searchString, orSearchStrings);
        if (orSearchStrings.size() > 0) {
            SearchParamOr searchParamOr = new SearchParamOr(orSearchStrings);
            if (searchParamOr.hasData()) {
                andSearchStrings.add(searchParamOr);
            }
        }

        SearchParam searchParam = new SearchParam(fullSearch, andSearchStrings);

        return searchParam;
    }

    /**
     * checks if the given search string contains some data. if yes it appends it to the array list
     * 
     * 
     * @param searchStringBuilder
     * @param searchStrings
     */
    private static void buildSearchString(StringBuilder searchStringBuilder,
            ArrayList<SearchString> searchStrings) {
        if (searchStringBuilder.length() >= 2) {
            // this is a search term, there could be fewer then 2, but for the search it does not make any sense to search only 1 term.
            String searchString = searchStringBuilder.toString();

            // The two-space term skips getSearchKey, which would trim it to an empty key.
            if (searchString.equals("  ")) {
                // get all requested
                searchStrings.add(new SearchString(false, searchString, null));
            } else {
                Pattern searchPattern = null;
                // All-uppercase terms keep their text and case, and other terms are reduced to the
                // search key. A leading '!' is not uppercase, so "!ABC" is not exact.
                boolean exactSearch = isExactSearch(searchString);

                if (!exactSearch) {
                    // The key can fall below 2 characters: "ue" becomes "u", and that SearchString
                    // then has no data.
                    searchString = SearchUtil.getSearchKey(searchString);
                }
                // This runs after the key conversion, which keeps both '?' and '*'.
                if (hasWildcard(searchString)) {
                    // search for wildcard, without the leading '!' that SearchString strips
                    String fixed = Pattern.quote(searchString.startsWith("!") ? searchString.substring(1) : searchString).replace("?", "\\E.?\\Q");
                    fixed = fixed.replace("*", "\\E.*?\\Q");
                    searchPattern = Pattern.compile(fixed, Pattern.MULTILINE);
                }
                searchStrings.add(new SearchString(exactSearch, searchString, searchPattern));
            }
        }
    }

    /**
     * if the word contains only uppercase characters then the search is exact
     * 
     * @param searchString
     * @return
     */
    private static boolean isExactSearch(String searchString) {
        // Character.isUpperCase is false for digits, spaces and punctuation, so "ABC1" is not
        // exact. Null or empty input is not exact either.
        boolean isExact = false;
        if (searchString != null && searchString.length() > 0) {
            isExact = true;
            for (int i = 0; i < searchString.length(); i++) {
                if (!Character.isUpperCase(searchString.charAt(i))) {
                    isExact = false;
                    break;
                }
            }
        }
        return isExact;
    }

    private static boolean hasWildcard(String searchString) {
        boolean isWildcard = false;
        if (searchString != null && searchString.length() > 0) {
            for (int i = 0; i < searchString.length(); i++) {
                char chr = searchString.charAt(i);
                if (chr == '?' || chr == '*') {
                    isWildcard = true;
                    break;
                }
            }
        }
        return isWildcard;
    }

}
