package ch.steph.reputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.steph.repdata.Rubric;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The query syntax of the search field and when a changed query may filter the last result. */
public class SearchRulesTest {
    private static final String[] MEDIS = {null, "Aur-v", "Calx-m"};
    private static final Rubric[] RUBRICS = {
        new Rubric(1, "EXA 01  Anxiety, in a crowd", "1;2", MEDIS),
        new Rubric(1, "EXA 02  Anxiety, evening", "2", MEDIS),
        new Rubric(1, "EXA 03  Vertigo, on rising", ";3", MEDIS),
        new Rubric(1, "EXA 04  Tr\u00e4ume, lebhaft", "1", MEDIS),
    };

    private static String found(String query) {
        SearchParam param = SearchUtil.getSearchStrings(query);
        List<String> ids = new ArrayList<>();
        for (Rubric rubric : RUBRICS) {
            if (param.matches(true, rubric)) {
                ids.add(rubric.getRubrIdent());
            }
        }
        return String.join(",", ids);
    }

    @Test
    public void blankIsAndSlashIsOrBangIsNotStarAndQuestionMarkAreWildcards() {
        assertEquals("01", found("anxiety crowd"));
        assertEquals("01,02,03", found("anxiety/vertigo"));
        assertEquals("02", found("anxiety !crowd"));
        assertEquals("02", found("anx*ev"));
        assertEquals("03", found("v?rtigo"));
        assertEquals("", found("vrtigo"));
        // spelling folds: umlaut and "ae" both read as "a"
        assertEquals("04", found("tr\u00e4ume"));
        assertEquals("04", found("traeume"));
        // an all-uppercase term is compared as written
        assertEquals("01,02,03,04", found("EXA"));
        assertEquals("", found("ANXIETY"));
        // blanks around the '/' still give alternatives; '!' excludes a wildcard term too
        assertEquals("01,02,03", found("anxiety / vertigo"));
        assertEquals("02", found("anxiety !cr*d"));
        // other characters of a wildcard term are plain text
        assertEquals("", found("cr*wd)"));
    }

    @Test
    public void inputUnderTwoCharactersHasNoTermButTwoBlanksListAll() {
        assertEquals("01,02,03,04", found("  "));
        assertTrue(SearchUtil.getSearchStrings("  ").hasData());
        assertFalse(SearchUtil.getSearchStrings("a").hasData());
        assertFalse(SearchUtil.getSearchStrings("!a").hasData());
        assertEquals("01,02", found("anxiety z"));
    }

    /** true when typing "from" then "to" must search the repertory anew instead of filtering */
    private static boolean searchesAnew(String from, String to) {
        return SearchUtil.getSearchStrings(to).isNewSearch(SearchUtil.getSearchStrings(from));
    }

    @Test
    public void onlyANarrowedQueryFiltersTheLastResult() {
        assertFalse(searchesAnew("anx", "anxiety"));
        assertFalse(searchesAnew("anxiety", "anxiety crowd"));
        assertFalse(searchesAnew("anxiety/vertigo", "anxiety"));
        assertTrue(searchesAnew("anxiety", "anx"));
        assertTrue(searchesAnew("anxiety crowd", "anxiety"));
        assertTrue(searchesAnew("anxiety", "anxiety/vertigo"));
        assertTrue(searchesAnew("anxiety !cr", "anxiety !crowd"));
        assertTrue(searchesAnew("anxiety !crowd", "anxiety crowd"));
        // adding the '!' to the same text changes the search too
        assertTrue(SearchUtil.getSearchStrings("anxiety !crowd").isAdditionalSearch(SearchUtil.getSearchStrings("anxiety crowd")));
        // a trailing blank changes nothing: no search at all
        assertFalse(SearchUtil.getSearchStrings("anxiety ").isAdditionalSearch(SearchUtil.getSearchStrings("anxiety")));
    }
}
