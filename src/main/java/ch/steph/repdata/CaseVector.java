/*
 * An ordered list of CaseRubric entries backed by a Vector. Entries can be sorted by rubric key or
 * by value count, and moved one place at a time with wrap-around at both ends. An optional user
 * property places new non-polar entries ahead of all polar ones. Removing an entry also drops its
 * polar copy, and removing a polar copy marks its original with the "~P" postfix.
 */
package ch.steph.repdata;

import ch.steph.apputil.User;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CaseVector implements Serializable {
	private static final long serialVersionUID = 1L;
	final private Vector<CaseRubric> mainResults;
	
	public CaseVector() {
		mainResults = new Vector<CaseRubric>();
	}

	public int size() {
		return mainResults.size();
	}
	
	public int indexOf(CaseRubric cr) {
		return mainResults.indexOf(cr);	
	}

	public boolean contains(CaseRubric cr) {
		return mainResults.contains(cr);	
	}

	public void sort() {
		Collections.sort(mainResults);
	}

	/**
	 * Sorts by value count, highest first.
	 */
	public void sortByCount() {
		Collections.sort(mainResults, new Comparator<CaseRubric>(){
			@Override
			public int compare(CaseRubric first, CaseRubric second) {
				return second.getRubric().getValueCount() - first.getRubric().getValueCount();
			}});
	}
	
	/**
	 * With polarAtEnd, a non-polar entry is appended and then moved up to the first polar slot:
	 * [A,B,P1,P2] plus C stops the scan at i=2, then moves index 4 to 3 and 3 to 2, giving
	 * [A,B,C,P1,P2]. Without any polar entry, i reaches the last index and nothing moves. Polar
	 * entries simply stay at the end.
	 */
	public void addElement(CaseRubric mr) {
		User user = User.instance();
		if(user.getProperty("polarAtEnd", false)) {
			mainResults.addElement(mr);
			int i=0;
			if(!mr.isPolar()) {
				// move the new rubric in front of the first polar rubric
				CaseRubric current = elementAt(0);
				while(!current.isPolar() && i<mainResults.size()-1) {
					current = elementAt(++i);
				}
				if(i != mainResults.size() - 1) {
					for(int j=mainResults.size()-1; j!=i; j--) {
						moveElementUp(j);
					}
				}
			}
		} else {
			mainResults.addElement(mr);				
		}
	}
	
	/**
	 * Swaps with the predecessor and returns the new index; position 0 instead rotates the first
	 * entry to the end and returns the last index; lists of one entry or fewer return pos
	 * unchanged.
	 */
	public int moveElementUp(int pos) {
		if(this.size()>1) {
			if(pos > 0) {
				CaseRubric topR = elementAt(pos);
				CaseRubric downR = elementAt(pos-1);
				mainResults.setElementAt(topR, pos-1);
				mainResults.setElementAt(downR, pos);
				return pos-1;
			} else if(pos==0) {
					CaseRubric firstR = elementAt(0);
					for(int i=0; i<size()-1; i++) {
						mainResults.setElementAt(elementAt(i+1), i);
					}
					mainResults.setElementAt(firstR, size()-1);
					pos = size()-1;
			}
		}
		return pos;
	}

	/**
	 * Mirrors moveElementUp: the last entry rotates to the front and 0 is returned.
	 */
	public int moveElementDown(int pos) {
		if(this.size()>1) {
			if(size()>pos+1) {
				CaseRubric topR = elementAt(pos);
				CaseRubric downR = elementAt(pos+1);
				mainResults.setElementAt(topR, pos+1);
				mainResults.setElementAt(downR, pos);
				return pos+1;
			} else if(size()==pos+1) {
				CaseRubric lastR = elementAt(pos);
				for(int i=pos; i>0; i--) {
					mainResults.setElementAt(elementAt(i-1), i);
				}
				mainResults.setElementAt(lastR, 0);
				return 0;
			}
		}
		return pos;
	}

	public CaseRubric elementAt(int i) {
		return mainResults.elementAt(i);
	}

	public void removeAllElements() {
		mainResults.removeAllElements();
	}
	
	/**
	 * A removed polar entry marks its original with setNoPolar. Otherwise the first polar entry
	 * whose original equals the removed one is dropped too, and setting j past size ends the loop
	 * after that single match.
	 */
	public void removeElementAt(int i) {
		CaseRubric cr = elementAt(i);
		mainResults.removeElementAt(i);
		if(cr.isPolar()) {
			cr.getOriginalRubric().setNoPolar();
		}
		for(int j=0; j<size(); j++) {
			CaseRubric cr2 = elementAt(j);
			if(cr2.isPolar() && cr2.getOriginalRubric().equals(cr)) {
				mainResults.removeElementAt(j);
				j = size()+1;
			}
		}

	}

	/**
	 * Linear scan for an exact key match, returning the first hit or null.
	 */
	public CaseRubric getRubric(String rubricKey) {
		for(CaseRubric cr: mainResults) {
			if(cr.getRubric().getRubricKey().equals(rubricKey)) {
				return cr;
			}
		}
		return null;		
	}

}
