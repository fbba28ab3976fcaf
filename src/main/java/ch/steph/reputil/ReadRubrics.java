package ch.steph.reputil;

import java.util.List;

import ch.steph.repdata.Rubric;

/**
 * A source of the rubrics of one repertory.
 */
public interface ReadRubrics {
	List<Rubric> getRepEntries();
}
