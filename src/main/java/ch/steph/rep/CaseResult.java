package ch.steph.rep;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.repdata.CaseRubric;
import ch.steph.repdata.CaseVector;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.reputil.FilterUtil;
import ch.steph.reputil.RepUtil;
import ch.steph.reputil.RubricUtil;
import ch.steph.util.FileCsv;
import ch.steph.util.FileCsvKey;
import ch.steph.util.FileLn;
import ch.steph.util.Log;
import ch.steph.util.TimeProbe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Holds the rubrics of a case and builds the rating and the sorted result of their medicines.
 * Also loads and saves the case.
 */
public class CaseResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final int MAX_ALPHA = 25;
	private static final int MEDI_NOT_USED = -1;
	private final CaseVector allResults = new CaseVector();
	private final int maxResultLen;
	private final int[] resultIndices;
	private int maxResultIndex;
	private int resultCountForShow;
	private final FileCsv convertCsv = new FileCsv();
	private long[] sortArray;
	private int[] columnRating;
	private int[] columnHits;
	private int[] columnPos;
	private int[] columnDiff;
	private boolean[] columnSetNull;
	private boolean sortByRubric = false;
	private int[] sortByRubricArray;
	private boolean showSortByRubric;
	private boolean showSortByPolar;
	private String filterString = "";
	private int filterIndex = 1;
	private int filterType = 0;
	private boolean showColoredFamily = true;
	private boolean showColoredMiasma = true;
	private boolean buildRating; // to indicate new build of rating
	private boolean showInWindow; // indicate to rebuild the result in window
	private boolean changed = false; // indicate changed values after load
	private String caseName = null;
	private String patName = null;
	
	private String[] columnTitle = new String[1];
	private String[] columnFilter = new String[1];
	private String[] mediPlusData = null;
	private int polarCount;
	private CaseRubric caseRubricToAdd;
	private final MultiTxtSetter multiTxtSetter;

	/**
	 * Constructor with the display {@link MultiTxtSetter} to show the found result in a field text.
	 * @param multiTxtSetter
	 * 	The Display to show a text
	 */
	public CaseResult(MultiTxtSetter multiTxtSetter) {
		Log.write(Log.SEV_DEBUG, getClass().getName(), "start");
		this.multiTxtSetter = multiTxtSetter;
		setResultArrays();
        // One more than the setting because resultIndices[0] is never used; with the default 500,
        // indices 1 to 500 hold the result.
        maxResultLen = User.instance().getProperty("MaxResultLen", 500) + 1;
        resultIndices = new int[maxResultLen];
		if (multiTxtSetter != null) {
			// Clears the display with an empty result.
			multiTxtSetter.setNewMedica(null, null, null, null, 0, null, null, 0);
		}
	}
	
	/**
	 * @return 
	 * 	a string array with a selection of some filter strings
	 */
	public String[] getFilterText() {
		String[] anz = { StringResource.getString("filter_med"),
				StringResource.getString("filter_fam"),
				StringResource.getString("filter_stop")};
		if (columnFilter == null) {
			anz = new String[1];
			anz[0] = StringResource.getString("filter_med");
		}
		return anz;
	}
	
	/**
	 * build empty result data for columns
	 */
	private void setResultArrays() {
		columnRating = new int[columnTitle.length];
		columnHits = new int[columnTitle.length];
		columnPos = new int[columnTitle.length];
		columnDiff = new int[columnTitle.length];
		columnSetNull = new boolean[columnTitle.length];
		sortArray = new long[columnTitle.length];
	}
	
	/**
	 * @return
	 * 	the count of non polar rubrics in the result vector
	 */
	public int getResultCount() {
		// Depends on polarCount from the last rating.
		return (allResults == null) ? 0 : (allResults.size() - polarCount);
	}
	
	/**
	 * Check all medicines in the array against the saved medicines. New medicines are appended to the
	 * saved medicines.
	 * @param medis
	 * 	array of medicine Strings
	 * @param values
	 * 	array of values for the medicines
	 * @return
	 * 	an integer array with index values of the medicines. This will be a combination of saved medicines list and partial
	 * 	new list of medicines
	 */
	private int[] checkForAllMedis(String[] medis, int[] values) {
		if (medis != null && medis.length > 0) {
			int[] indizes = new int[medis.length];
			String auxMedi;
			Vector<String> v = new Vector<String>();
			StringBuilder logStr = new StringBuilder();
			int countAux = 0;
			for (int i = 0; i < medis.length; i++) {
				indizes[i] = MEDI_NOT_USED;
				// Null names, and with given values every name whose value is zero or below, stay
				// MEDI_NOT_USED and add no column.
				if (medis[i] != null && (values == null || (i < values.length && values[i] > 0))) {
					// search medicines
					for (int s = 1; s < columnTitle.length && indizes[i] == MEDI_NOT_USED; s++) {
						// Names match without regard to case; the search starts at 1 and the
						// stored index is the title position minus one.
						if (columnTitle[s] != null && columnTitle[s].toLowerCase().equals(medis[i].toLowerCase())) {
							indizes[i] = s - 1;
						}
					}
					// new medicine
					if (indizes[i] == MEDI_NOT_USED) {
						auxMedi = medis[i];
						v.addElement(auxMedi);
						// New names get positions after all current titles in order of appearance,
						// matching where they are appended below. Example: with 5 titles the first
						// two new names get indices 4 and 5 and land in titles 5 and 6.
						indizes[i] = columnTitle.length + countAux - 1;
						countAux++;
						logStr.append(auxMedi).append(", ");
					}
				}
			}
			if (logStr.length() > 0) {
				Log.write(Log.SEV_DEBUG, getClass().getName(), "load case, new medis: " + logStr);
			}
			// add to new medicine array
			if (v.size() > 0) {
				int repIndex = User.instance().getActRepIndex();
				String[] oldTitle = columnTitle;
				String[] oldFilter = columnFilter;
				String[] startMPData = RepDataPool.getInstance().getRepHeader(repIndex).getMediPlusData();
				// The extra data array is created only when the repertory has such data; earlier
				// entries above 0 stay null.
				if (startMPData != null && mediPlusData == null) {
					mediPlusData = new String[columnTitle.length];
					mediPlusData[0] = startMPData[0];
				}
				String[] oldMediPlusData = mediPlusData;

				columnTitle = new String[columnTitle.length + v.size()];
				columnFilter = new String[columnTitle.length + v.size()];
				if (mediPlusData != null) {
					mediPlusData = new String[columnTitle.length + v.size()];
				}
				for (int i = 0; i < oldTitle.length; i++) {
					columnTitle[i] = oldTitle[i];
					columnFilter[i] = oldFilter[i];
					if (mediPlusData != null) {
						mediPlusData[i] = oldMediPlusData[i];
					}
				}
				for (int k = 0; k < v.size(); k++) {
					columnTitle[oldTitle.length + k] = v.elementAt(k);
					columnFilter[oldTitle.length + k] = FilterUtil.getFilterOfMedi(columnTitle[oldTitle.length + k]);
					if (mediPlusData != null) {
						mediPlusData[oldTitle.length + k] = RepDataPool.getInstance().getRepHeader(repIndex).getMediPlusData(columnTitle[oldTitle.length + k]);
					}
				}
				// The rating arrays are reallocated to the new column count and so cleared; a
				// rating must be rebuilt before they are shown again.
				setResultArrays();
			}
			return indizes;
		}
		return null;
	}
	
	/**
	 * add a new line to the results via a {@link Rubric} and manage the saved medicine array to hold all added rubric
	 * entries with full of saved medicines in array correct to the list of all rubic positions.
	 * Additional parameter <b>subtractOne</b> subtracts one from the factor of the added rubric.
	 * @param rubric
	 * @param subtractOne
	 * @return
	 * 	if adding was successful
	 */
	public boolean addLineThenBuild(Rubric rubric, boolean subtractOne) {
		// The usage counter is raised before the input check, so it also counts rejected rubrics.
		User.instance().setProperty("cAdded", User.instance().getProperty("cAdded", 0) + 1);
		if (rubric == null || !rubric.hasValues()) {
			return false;
		}
		// New medicines must be columns first, so the copy is built against the widened title
		// list.
		checkForAllMedis(rubric.getMedis(), rubric.getValues());
		Rubric finalRubric = rubric.getCopy(getMedis());
		caseRubricToAdd = new CaseRubric(finalRubric, null);
		if (subtractOne) {
			caseRubricToAdd.subOneFactor();
		}
		// Only stores the rubric and sets flags; nothing is added until buildResult runs.
		showInWindow = true;
		buildRating = true;
		changed = true;
		return true;
	}
	
	/**
	 * Build a new {@link CaseRubric} object with all the new parameters to add to the case.
	 * @param allMedis
	 * 	- array of medicines like filled
	 * @param newRub
	 * 	- header rubric words
	 * @param newVal
	 * 	- values for the medicines above
	 * @param newRem
	 * 	- remarks to the medicines above
	 * @param newRemDate
	 * 	- dates of added remarks to the medicines above
	 * @return
	 * 	if adding was successful
	 */
	public boolean addLineThenBuild(String[] allMedis, String newRub, String[] newVal, String[] newRem, String[] newRemDate) {
		User.instance().setProperty("cAdded", User.instance().getProperty("cAdded", 0) + 1);
		// Empty or non-numeric values count as zero and so add no new column.
		int[] values = getRubricValues(newVal);
		int[] index = checkForAllMedis(allMedis, values);
		caseRubricToAdd = new CaseRubric(newRub, values, index, getMedis());
		caseRubricToAdd.setRemarkMedis(allMedis);
		caseRubricToAdd.setRemarkArray(newRem);
		caseRubricToAdd.setRemarkDates(newRemDate);
		showInWindow = true;
		buildRating = true;
		changed = true;
		return true;
	}
	
	/**
	 * add a new rubric and build the results at once with {@link #buildResult()}
	 * @param rubric
	 * @param polarAction
	 * 	if rating and window result are to rebuild
	 * @return
	 * 	if adding was successful
	 */
	public boolean addLineAndBuild(Rubric rubric, boolean polarAction) {
		User.instance().setProperty("cAdded", User.instance().getProperty("cAdded", 0) + 1);
		if (rubric == null || !rubric.hasValues()) {
			return false;
		}
		checkForAllMedis(rubric.getMedis(), rubric.getValues());
		Rubric finalRubric = rubric.getCopy(getMedis());
		caseRubricToAdd = new CaseRubric(finalRubric, null);
		// With polarAction false the rubric is only added, neither rated nor sorted.
		if (polarAction) {
			showInWindow = true;
			buildRating = true;
		} else {
			showInWindow = false;
			buildRating = false;
		}
		changed = true;
		
		buildResult();
		return true;
	}
	
	/**
	 * convert array of rubric string values into integer array with values
	 * @param values
	 * 	array of rubric values like in a rubric line
	 * @return
	 * 	array of integer rubric values
	 */
	private int[] getRubricValues(String[] values) {
		int[] n = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			int aux;
			if (values[i] != null && values[i].length() > 0) {
				try {
					aux = Integer.parseInt(values[i]);
				} catch (Exception e) {
					aux = 0;
				}
			} else {
				aux = 0;
			}
			n[i] = aux;
		}
		return n;
	}
	
	/**
	 * @param line
	 * 	the line key; the part after the ':' identifies the rubric
	 * @param edit
	 * 	the values/medicines
	 * @return
	 * 	string array with length of <i>edit</i> + 1 with the first entry of the rest of the original line
	 * 	followed by all elements of the parameter array <i>edit</i>
	 */
	private String[] getAddonString(String line, String[] edit) {
		List<String> list = new ArrayList<String>();
		// Keeps the part after the first ':', or the whole line without one, as the rubric key at
		// index 0. Example: key "#c:abc" with values x;y gives abc, x, y.
		list.add(line.substring(line.indexOf(':') + 1));
		list.addAll(Arrays.asList(edit));
		return list.toArray(new String[0]);
	}
	
	/**
	 * Mark the results to be sorted again without a new rating.
	 * @return
	 * 	always true
	 */
	public boolean sortAgainThenBuild() {
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = false;
		return true;
	}
	
	/**
	 * Sort the rubrics of the case and mark the results to be sorted again without a new rating.
	 * @return
	 * 	always true
	 */
	public boolean sortByRubricIdent() {
		allResults.sort();
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = false;
		return true;
	}
	
	/**
	 * Sort the rubrics of the case by count and mark the results to be sorted again without a new rating.
	 * @return
	 * 	always true
	 */
	public boolean sortByRubricCount() {
		allResults.sortByCount();
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = false;
		return true;
	}

	/**
	 * If the repertory changes add the shown names of the titles to the array
	 */
	public void changeActRep(int newIndex) {
		for (int i = 1; i < columnTitle.length; i++) {
        	// Each title is replaced by its name in the new repertory, so order and column indices
        	// stay the same.
        	columnTitle[i] = RepDataPool.getInstance().getRepHeader(newIndex).getMediStringOfRep(columnTitle[i]);
        }
		String[] newMediPlusData = RepDataPool.getInstance().getRepHeader(newIndex).getMediPlusData();
		if (newMediPlusData == null) {
			this.mediPlusData = null;
		} else {
			this.mediPlusData = new String[columnTitle.length];
			this.mediPlusData[0] = newMediPlusData[0];
			for (int i = 1; i < columnTitle.length; i++) {
				this.mediPlusData[i] = RepDataPool.getInstance().getRepHeader(newIndex).getMediPlusData(columnTitle[i]);
			}
		}
		caseRubricToAdd = null;
		showInWindow = true;
		// Only names change, so no new rating is needed.
		buildRating = false;
	}
	
	/**
	 * To build in the {@link #buildResult()} method the rating not only the results.
	 * @return
	 * 	always true
	 */
	public boolean buildRatingAndSortAgainThenBuild() {
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = true;
		return true;
	}
	
	/**
	 * To set sortByRubricArray for sorting.
	 * As input use the row count in the shown table, which is in this moment the row to click sort.
	 * @param row
	 * @return
	 * 	if the correct row index to sort is given
	 */
	public boolean sortByRubricThenBuild(int row) {
		// row counts table rows, so the rubric index is row minus titleSize().
		if (row >= titleSize() && allResults != null && allResults.size() >= row - titleSize()) {
			showSortByRubric = true;
			showSortByPolar = false;
			sortByRubric = true;
			// The grades of this rubric become the primary sort key for the next build only.
			sortByRubricArray = allResults.elementAt(row - titleSize()).getValues();
			caseRubricToAdd = null;
			showInWindow = true;
			buildRating = false;
			return true;
		}
		return false;
	}
	
	/**
	 * To show the polar medic results and to set {@link #sortByRubricArray}
	 * @return
	 * 	if polar medic results present
	 */
	public boolean sortByPolarThenBuild() {
		if (allResults == null || columnDiff == null) {
			return false;
		}
		showSortByPolar = true;
		showSortByRubric = false;
		sortByRubric = true;
		// Uses columnDiff, columnRating and columnHits from the last rating.
		sortByRubricArray = new int[columnDiff.length];
		if (User.instance().getProperty("sortPolarSimple", false) ) {
			for (int i = 0; i < columnDiff.length && i < columnRating.length; i++) {
				sortByRubricArray[i] = columnDiff[i];
			}
		} else {
			if (User.instance().getProperty("SortByRating", false)) { // sort by rating
				for (int i = 0; i < columnDiff.length && i < columnRating.length; i++) {
					// Diff plus rating, or hits below, times PolarHitFactor, so hits outweigh
					// diffs as long as the diffs differ by less than the factor. Example: diff 5
					// and 3 hits with the default 100 give 305.
					sortByRubricArray[i] = columnDiff[i] + (columnRating[i] * User.instance().getProperty("PolarHitFactor", 100));
					// A diff below -9 gives 0, and a primary value of 0 adds nothing to the sort
					// key.
					if (columnDiff[i] < -9) {
						sortByRubricArray[i] = 0;
					}
				}
			} else {
				for (int i = 0; i < columnDiff.length && i < columnHits.length; i++) {
					sortByRubricArray[i] = columnDiff[i] + columnHits[i] * User.instance().getProperty("PolarHitFactor", 100);
					if (columnDiff[i] < -9) {
						sortByRubricArray[i] = 0;
					}
				}
			}
		}
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = false;
		return true;
	}
	
	/**
	 * Delete the row at the given index from all results.
	 * The row index must be greater than the actual titleSize().
	 * To get the rubric entry the difference between row and titleSize() will be the index in allResults.
	 * @param row
	 * 	the row index of the rubric in the table from which clicked, which is not the index of the rubric
	 * @return
	 * 	if the row be found and deleted
	 */
	public boolean deleteRowThenBuild(int row) {
		// Table row minus titleSize() is the index in allResults; header rows are rejected.
		if (row < titleSize() || allResults == null || allResults.size() <= row - titleSize()) {
			return false;
		}
		allResults.removeElementAt(row - titleSize());
		caseRubricToAdd = null;
		showInWindow = true;
		// Deleting changes hits and ratings, so the rating is rebuilt; moving a row does not need
		// it.
		buildRating = true;
		changed = true;
		return true;
	}
	
	/**
	 * Move the row at <i>row</i> one place up like the given parameter row -1.
	 * @param row
	 * 	the table row to move
	 * @return
	 * 	the new correct row to set in the table after the move
	 */
	public int moveRowUpThenBuild(int row) {
		if (row < titleSize() || allResults == null) {
			return row;
		}
		row -= titleSize();
		int newPos = allResults.moveElementUp(row);
		// The same index came back, so nothing moved and no flag is set.
		if (row == newPos) {
			return row + titleSize();
		}
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = false;
		changed = true;
		return newPos + titleSize();
	}
	
	/**
	 * Move the row at <i>row</i> one place down like the given parameter row + 1.
	 * @param row
	 * 	the table row to move
	 * @return
	 * 	the new correct row to set in the table after the move
	 */
	public int moveRowDownThenBuild(int row) {
		if (row < titleSize() || allResults == null) {
			return row;
		}
		row -= titleSize();
		int newPos = allResults.moveElementDown(row);
		if (row == newPos) {
			return row + titleSize();
		}
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = false;
		changed = true;
		return newPos + titleSize();
	}
	
	/**
	 * Set the filter string to decide which medicine columns are counted in the result.
	 * @param filter
	 * 	filter string
	 * @param newFilterType
	 * 	<ul>
	 * <li> 0 = prefix of the medicine names, or a number as start index of the shown columns
	 * <li> 1 = second char of the medicine filter, only the first char of the filter is used
	 * <li> 2 = first char of the medicine filter, only the first char of the filter is used
	 * 	</ul>
	 * @return
	 * 	true if actualise the results
	 */
	public boolean setFilterTextThenBuild(String filter, int newFilterType) {
		if (newFilterType != 0) {
			// Types 1 and 2 compare a single character, so only the first is kept.
			if (filter.length() > 1) {
				filter = filter.substring(0, 1);
			}
		}
		// An unchanged non-empty filter needs no rebuild; an empty filter always rebuilds.
		if (filterString.equals(filter) && filterType == newFilterType && filter.length() != 0) {
			return false;
		}
		filterIndex = 1;
		if (newFilterType == 0) {
			try {
				// A non-negative number is a start index for the shown columns and clears the text
				// filter; "0" starts at the first like "1", and a negative number stays a text
				// filter. Example: "3" starts the table at the third ranked medicine.
				filterIndex = Integer.parseInt(filter);
				if (filterIndex >= 0) {
					filter = "";
				}
				filterIndex = Math.max(filterIndex, 1);
			} catch(Exception e) {
				filterIndex = 1;
			}
		}
		filterString = filter.toUpperCase();
		filterType = newFilterType;
		caseRubricToAdd = null;
		showInWindow = true;
		// Filters are applied while rating, so the rating is rebuilt.
		buildRating = true;
		return true;
	}
	
	/**
	 * Load the case from a {@link FileCsvKey} where the first line must be the version line with all the medicine
	 * names in the correct order, followed by one line per rubric and the remark lines starting with '#'.
	 * @param fileCsvKey
	 * 	CSV file where one line is for a rubric and we have a header line for medicine names
	 * @return
	 * 	always true
	 */
	public boolean loadCaseThenBuild(FileCsvKey fileCsvKey){
		User.instance().setProperty("cLoaded", User.instance().getProperty("cLoaded", 0) + 1);
		allResults.removeAllElements();
		// Titles are reset so every medicine of the version line becomes a new column in file
		// order, and v2ToV3 maps the file positions to these columns.
		columnTitle = new String[1];
		columnFilter = new String[1];
		String s = fileCsvKey.readNextGetKey();
		// The version key has one to four characters and starts with V, like the V03 written on
		// save.
		if (s != null && s.length() > 0 && s.length() < 5 && s.charAt(0) == 'V') {
			String[] newTitle = convertCsv.changeCSVtoArray(fileCsvKey.getRemaining());
			int[] v2ToV3 = checkForAllMedis(newTitle, null);
			if (v2ToV3 != null) {
				s = fileCsvKey.readNextGetKey();
				while (s != null) {
					if (s.length() > 0) {
						// Remark lines find their rubric by key, so they must follow the rubric
						// lines; remarks for an unknown rubric are dropped.
						if (s.startsWith("#")) {
							String[] edit = convertCsv.changeCSVtoArray(fileCsvKey.getRemaining());
							edit = getAddonString(s, edit);
							CaseRubric rub = allResults.getRubric(edit[0]);
							if (rub != null) {
								if (s.startsWith("#a")) {
									rub.setRemarkMedis(edit);
								}
								if (s.startsWith("#c")) {
									rub.setRemarkArray(edit);
								}
								if (s.startsWith("#d")) {
									rub.setRemarkDates(edit);
								}
							}
						} else {
							String[] newVal = convertCsv.changeCSVtoArray(fileCsvKey.getRemaining());
							int[] values = getRubricValues(newVal);
							// Each rubric is added on its own with rating and sort off, which also
							// adds its polar partner; rating and sort run once after the loop.
							caseRubricToAdd = new CaseRubric(s, values, v2ToV3, getMedis());
							showInWindow = false;
							buildRating = false;
							buildResult();
						}
					}
					s = fileCsvKey.readNextGetKey();
				}
			}
		}
		caseRubricToAdd = null;
		// Titles read from the file become the names of the active repertory, and the extra data
		// row is rebuilt.
		changeActRep(User.instance().getActRepIndex());
		showInWindow = true;
		buildRating = true;
		return true;
	}
	
	/**
	 * Build the case in the save format, preceded by the given header text.
	 * @return
	 * 	a string with the header text, the medicine line and the rubric lines
	 */
	public String getCaseString(String headerText) {
		User.instance().setProperty("cSaved", User.instance().getProperty("cSaved", 0) + 1);
		StringBuilder out = new StringBuilder(headerText);
		out.append("\nV03");
		// Same layout as saveCase, without remark lines.
		for (int i = 1; i < maxResultIndex; i++) {
			out.append(";");
			out.append(columnTitle[resultIndices[i]]);
		}
		out.append('\n');
		for (int i = 0; i < allResults.size(); i++) {
			CaseRubric caseRub = allResults.elementAt(i);
			if (!caseRub.isPolar()) {
				out.append(caseRub.getCaseSaveRubric());
				for (int k = 1; k < maxResultIndex; k++) {
					out.append(";");
					out.append(caseRub.getValue(resultIndices[k]));
				}
				out.append('\n');
			}
		}
		
		return out.toString();
	}
	
	/**
	 * Save the case with its rubrics and remarks
	 * @param fileLn
	 */
	public void saveCase(FileLn fileLn) {
		User.instance().setProperty("cSaved", User.instance().getProperty("cSaved", 0) + 1);
		StringBuilder medis = new StringBuilder("V03");
		// Columns are written in the order of the last sort and only those in resultIndices, so
		// the saved medicines follow the current result.
		for (int k = 1; k < maxResultIndex; k++) {
			medis.append(";");
			medis.append(columnTitle[resultIndices[k]]);
		}
		fileLn.writeLn(medis.toString());
		for (int i = 0; i < allResults.size(); i++) {
			CaseRubric caseRub = allResults.elementAt(i);
			// Polar rubrics are not written; they come back on load through buildResult.
			if (!caseRub.isPolar()) {
				StringBuilder values = new StringBuilder(caseRub.getCaseSaveRubric());
				for (int k = 1; k < maxResultIndex; k++) {
					values.append(";");
					values.append(caseRub.getValue(resultIndices[k]));
				}
				fileLn.writeLn(values.toString());
			}
		}
		for (int i = 0; i < allResults.size(); i++) {
			CaseRubric caseRub = allResults.elementAt(i);
			String[] remMedis = caseRub.getRemarkMedis();
			if (!caseRub.isPolar() && remMedis != null) {
				// Remark arrays hold the rubric key at index 0, so it goes into the line key and
				// load puts it back with getAddonString.
				StringBuilder databuf = new StringBuilder("#a:" + remMedis[0]);
				for (int k = 1; k < remMedis.length; k++) {
					databuf.append(";");
					databuf.append(remMedis[k]);
				}
				fileLn.writeLn(databuf.toString());
				String[] remArray = caseRub.getRemarkArray();
				databuf = new StringBuilder("#c:" + remArray[0]);
				for (int k = 1; k < remArray.length; k++) {
					databuf.append(";");
					databuf.append(remArray[k]);
				}
				fileLn.writeLn(databuf.toString());
				String[] remDates = caseRub.getRemarkDates();
				databuf = new StringBuilder("#d:" + remDates[0]);
				for (int k = 1; k < remDates.length; k++) {
					databuf.append(";");
					databuf.append(remDates[k]);
				}
				fileLn.writeLn(databuf.toString());
			}
		}
		// Only saveCase clears the flag; getCaseString does not.
		changed = false;
	}
	
	/**
	 * @param rubric
	 * 	a new rubric with a name and values of medics
	 * @return
	 * 	if this rubric is already in the case list of rubrics
	 */
	public boolean containsRubric(Rubric rubric) {
		CaseRubric caseRub = new CaseRubric(rubric, null);
		return allResults.contains(caseRub);
	}
	
	/**
	 * The next rubric, which is to add was saved in a separate object {@link #caseRubricToAdd} this will be added 
	 * to the whole list of all saved results or added to a doubled object.
	 * @return
	 * 	true if there was a rubric to add
	 */
	private boolean addOneLine() {
		if (caseRubricToAdd == null) {
			return false;
		}
		// An equal rubric already in the case is not added twice; its factor is raised instead,
		// and caseRubricToAdd then refers to the stored one.
		if (!allResults.contains(caseRubricToAdd)) {
			allResults.addElement(caseRubricToAdd);			
		} else {
			int index = allResults.indexOf(caseRubricToAdd);
			caseRubricToAdd = allResults.elementAt(index);
			caseRubricToAdd.addOneFactor();
		}
		return true;
	}
	
	public boolean doubleRubricThenBuild(int row) {
		if (row < titleSize()) {
			return false;
		}
		// When the factor cannot change, no flag is set.
		if (!allResults.elementAt(row - titleSize()).addOneFactor()) {
			return false;
		}
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = true;
		changed = true;
		return true;
	}
	
	public boolean divRubricThenBuild(int row) {
		if (row < titleSize()) {
			return false;
		}
		if (!allResults.elementAt(row - titleSize()).subOneFactor()) {
			return false;
		}
		caseRubricToAdd = null;
		showInWindow = true;
		buildRating = true;
		changed = true;
		return true;
	}
	
	public CaseRubric getCaseRubric(int row) {
		if (row < titleSize()) {
			return null;
		}
		return allResults.elementAt(row - titleSize());
	}

	public String[] getMedis() {
		return columnTitle;
	}
	
	/**
	 * Combine a set of given rubrics to a new rubric with the given name.
	 * 
	 * @param crubs
	 * 	a set of rubrics of type CaseRubric
	 * @param newRubricName
	 * 	the name of the combined rubric
	 * @param combiToolType
	 * 	of type CombineType to indicate how the rubrics are combined
	 * @param adaptRubrics
	 * 	false to subtract one from the factor of the selected rubrics, true to remove them from this list of results
	 * @return
	 * 	if adding was successful
	 */
	public boolean combineRubricsThenBuild(Vector<CaseRubric> crubs, String newRubricName, RubricUtil.CombineType combiToolType, boolean adaptRubrics) {
		if (crubs.size() < 2) {
			return false;
		}
		Vector<Rubric> rubs = new Vector<Rubric>();
		for (CaseRubric actCase : crubs) {
			rubs.add(actCase.getRubric());
		}
		Rubric finalRubric = RubricUtil.combineRubrics(rubs, newRubricName, combiToolType);
		if (finalRubric == null) {
			return false;
		}
		caseRubricToAdd = new CaseRubric(finalRubric, null);
		for (CaseRubric actCase : crubs) {
			// Without adaptRubrics each source only loses one factor and stays; otherwise its
			// first equal entry is removed.
			if (!adaptRubrics) {
				actCase.subOneFactor();
			} else {
				for (int i = 0; i < allResults.size(); i++) {
					if (allResults.elementAt(i).equals(actCase)) {
						allResults.removeElementAt(i);
						// Ends the search after the first match.
						i = allResults.size();
					}
				}
			}
		}
		showInWindow = true;
		buildRating = true;
		changed = true;
		return true;
	}
	
	/**
	 * @return
	 * 	The size of additional header field rows in the result window
	 */
	public int titleSize() {
		// Four fixed header rows, one more for the polar diff row and one for the extra data row.
		// Example: with both, table row 6 is rubric 0.
		int size = 4;
		if (polarCount > 0) {
			size += 1;
		}
		if (mediPlusData != null) {
			size += 1;
		}
		return size;
	}

	/**
	 * The real rating of all results with set of {@link #columnRating}, 
	 * {@link #columnHits}, {@link #columnSetNull} and the difference to the polar rubrics in {@link #columnDiff}.
	 */
	private void buildResults() {
		int grad = 0;
		int facResult;
		boolean count1 = User.instance().getProperty("count1inResult", true);
		boolean count2 = User.instance().getProperty("count2inResult", true);
		// Column 0 holds no medicine and is never rated.
		for (int i = 1; i < columnRating.length; i++) {
			columnRating[i] = 0;
			columnHits[i] = 0;
			columnDiff[i] = 0;
			columnSetNull[i] = false;
		}
		// polarCount is counted here, so getResultCount() and titleSize() are current only after a
		// rebuild.
		polarCount = 0;
		for (int ind = 0; ind < allResults.size(); ind++) {
			CaseRubric aktRubric = allResults.elementAt(ind);
			facResult = aktRubric.getFactor();
			// Only rubrics with a factor above zero count: the rating adds grade times factor, the
			// hits add the factor once per graded column. Example: grade 3 with factor 2 adds 6 to
			// the rating and 2 to the hits.
			if (facResult > 0) {
				for (int i = 1; i < columnRating.length; i++) {
					boolean doCount = true;
					grad = aktRubric.getValue(i);
					// Left-out grades still mark the column, so it stays in the result with a key
					// of one.
					if (grad == 1 && count1 == false) {
						columnSetNull[i] = true;
						doCount = false;
					}
					if (grad == 2 && count2 == false) {
						columnSetNull[i] = true;
						doCount = false;
					}
					if (filterString.length() > 0) {
						String filtString = columnTitle[i].toUpperCase();
						switch (filterType) {
						case 1:
							// Type 1 compares the filter character with the second character of
							// the medicine filter, type 2 with the first; medicine filters too
							// short for the compare are never excluded.
							if (columnFilter.length > i && filterString.length() > 0 && columnFilter[i].length() > 1
								&& filterString.charAt(0) != columnFilter[i].toUpperCase().charAt(1)) {
								// A filtered-out column loses the mark and gets no counts, so it
								// drops out of the result entirely.
								columnSetNull[i] = false;
								doCount = false;
							}
							break;
						case 2:
							if (columnFilter.length > i && filterString.length() > 0 && columnFilter[i].length() > 0
								&& filterString.charAt(0) != columnFilter[i].toUpperCase().charAt(0)) {
								columnSetNull[i] = false;
								doCount = false;
							}
							break;
						default:
							// Compares only up to the shorter length, so the filter "NUX" also
							// matches a name "Nu".
							for (int posInString = 0; posInString < filterString.length() && posInString < filtString.length(); posInString++) {
								if (filterString.charAt(posInString) != Character.toUpperCase(filtString.charAt(posInString))) {
									columnSetNull[i] = false;
									doCount = false;
								}
							}
							break;
						}
					}
					if (doCount) {
						columnRating[i] += grad * facResult;
						if (grad > 0) {
							columnHits[i] += facResult;
						}
					}
				}
			} else if (aktRubric.isPolar()) {
				// Only polar rubrics with a factor of zero or below reach here; the diff adds the
				// original grade minus the polar grade, times the factor of the original. Example:
				// grade 3 against polar grade 1 with factor 2 adds 4.
				polarCount += 1;
				CaseRubric originRub = aktRubric.getOriginalRubric();
				facResult = originRub.getFactor();
				for (int i = 1; i < columnDiff.length; i++) {
					columnDiff[i] += (originRub.getValue(i) - aktRubric.getValue(i)) * facResult;
				}
			}
		}
		// Without polar rubrics all diffs get the same large value, so the diff never separates
		// columns; as the third or fourth sort array it only refines columns that the higher arrays
		// already rank.
		if (polarCount == 0) {
			for (int i = 1; i < columnDiff.length; i++) {
				columnDiff[i] = 999999;
			}
		}
	}
	
	/**
	 * Sort the medicine columns by up to four arrays, the first one with the highest priority, followed by the
	 * medicine names. The order is written to {@link #resultIndices}.
	 * @param array1
	 * 	mandatory first sort value
	 * @param array2
	 * 	optional second sort value
	 * @param array3
	 * 	optional third sort value
	 * @param array4
	 * 	optional fourth sort value, used only if the other values give a value above zero
	 */
	private void sortByArrays(int[] array1, int[] array2, int[] array3, int[] array4) {
		// Clears old entries so no stale index is left beyond the new maxResultIndex.
		for (int i = 1; i < maxResultLen; i++) {
			 resultIndices[i] = 0;
		}
		
		int max2 = 1;
		int max3 = 1;
		int max4 = 1;
		int min1 = -1;
		int min2 = -1;
		int min3 = -1;
		int min4 = -1;
		
		for (int i = 0; i < array1.length; i++) {
			if (array1.length > i  && array1[i] < min1) {
				min1 = array1[i];
			}
			if (array2 != null && array2.length > i) {
				if (array2[i] > max2) {
					max2 = array2[i];
				}
				if (array2[i] < min2) {
					min2 = array2[i];
				}
			}
			if (array3 != null && array3.length > i) {
				if (array3[i] > max3) {
					max3 = array3[i];
				}
				if (array3[i] < min3) {
					min3 = array3[i];
				}
			}
			if (array4 != null && array4.length > i) {
				if (array4[i] > max4) {
					max4 = array4[i];
				}
				if (array4[i] < min4) {
					min4 = array4[i];
				}
			}
		}
		// Negated minima become offsets that lift every value to at least one, and each later
		// maximum becomes the span of its array, so the arrays pack into one long like the digits
		// of a mixed radix number. Example: hits 3 and 1 with ratings 5 and 2 give offset 1 and
		// span 7, so the two columns start as (3+1)*7+(5+1)=34 and (1+1)*7+(2+1)=17 before the
		// later factors.
		min1 *= -1;
		min2 *= -1;
		min3 *= -1;
		min4 *= -1;
		max2 += (min2 + 1);
		max3 += (min3 + 1);
		max4 += (min4 + 1);
		for (int i = 1; i < array1.length; i++) {
			sortArray[i] = 0L;
			// Only positive values of the first array add to the key, so a column without a
			// positive primary value keeps zero in the highest part.
			if (array1 != null && array1.length > i && array1[i] > 0) {
				sortArray[i] += (array1[i] + min1);
			}
			sortArray[i] *= max2;
			if (array2 != null && array2.length > i && array2[i] > 0) {
				sortArray[i] += (array2[i] + min2);
			}
			sortArray[i] *= max3;
			// As the fourth array below, the third only refines a column with a positive key.
			if (array3 != null && array3.length > i && array3[i] > 0 && sortArray[i] > 0L) {
				sortArray[i] += (array3[i] + min3);
			}
			sortArray[i] *= max4;
			if (array4 != null && array4.length > i) {
				// The fourth array only refines columns that already have a positive key, so it
				// never brings a column into the result on its own.
				if (sortArray[i] > 0L) {
					sortArray[i] += (array4[i] + min4);
				}
			}
			// The lowest bit marks columns whose grades were left out by count1inResult or
			// count2inResult, so such a column keeps a key of at least one and stays in the result
			// without counted values.
			sortArray[i] *= 2L;
			if (columnSetNull != null && columnSetNull.length > i && columnSetNull[i]) {
				sortArray[i] += 1L;
			}
		}
		
		// Each step appends one letter of the medicine name in base 26, with A as 25 and Z as 0,
		// so the descending key order puts equal scores in alphabetical order. A name shorter than
		// the step gets 25 like an A, and characters outside A to Z are clamped to 0 or 25. Keys
		// of zero get no letters and stay out of the result.
		for (int step = 0; step < 33; step++) {
			// additional sort for alphabet of the medicine names
			long max = 0L;
			for (int i = 0; i < sortArray.length; i++) {
				if (sortArray[i] > max) {
					max = sortArray[i];
				}
			}
			// Stops before the next multiply by 26 plus 25 could overflow a long; names are then
			// compared only up to this character.
			if (max < (Long.MAX_VALUE / (MAX_ALPHA + 1L))) {
				boolean used = false;
				for (int i = 1; i < array1.length; i++) {
					sortArray[i] *= (MAX_ALPHA + 1L);
					if (sortArray[i] > 0L && columnTitle.length > i) {
						if (columnTitle[i].length() > step) {
							int asciChar = Character.toUpperCase(columnTitle[i].charAt(step)) - 'A';
							int asciAlpha = (MAX_ALPHA + 1) - asciChar - 1;
							if (asciAlpha < 0) {
								asciAlpha = 0;
							}
							if (asciAlpha > MAX_ALPHA) {
								asciAlpha = MAX_ALPHA;
							}
							sortArray[i] += asciAlpha;
							used = true;
						} else {
							sortArray[i] += MAX_ALPHA;
						}
					}
				}
				// No name reaches this position, so further steps would add nothing.
				if (!used) {
					Log.write(Log.SEV_DEBUG, getClass().getName(), "max: " + max + ", anz char: " + step);
					step = 9999;
				}
			} else {
				Log.write(Log.SEV_DEBUG, getClass().getName(), "max: " + max + ", anz char; " + step);
				step = 9999;
			}
		}
		
		long max = 0L;
		for (int i = 0; i < sortArray.length; i++) {
			if (sortArray[i] > max) {
				max = sortArray[i];
			}
		}		
		maxResultIndex = 1;
		int j = 1;
		// Collects the column indices by descending key: all columns equal to the current maximum,
		// then the next lower distinct key, until zero or maxResultLen is reached. Columns with
		// key zero are never listed. resultIndices[0] stays unused, so entries start at 1 and
		// maxResultIndex is one past the last entry.
		while (max > 0L && maxResultIndex < maxResultLen) { // build result after sort of the arrays
			j = 1;
			while (j < array1.length && maxResultIndex < maxResultLen) {
				if (sortArray[j] == max) {
					resultIndices[maxResultIndex] = j;
					maxResultIndex++;
				}
				j++;
			}
			// find postion of next step down to max 0L
			long maxStep = -1L;
			for (int i = 0; i < sortArray.length; i++) {
				if (sortArray[i] > maxStep && sortArray[i] < max) {
					maxStep = sortArray[i];
				}
			}
			max = maxStep;
		}
		// Positions and the total count are taken only from an unfiltered sort, so the position
		// row keeps the rank in the full list while a filter or start index is active.
		if (filterString.length() == 0 && filterIndex <= 1) {
			resultCountForShow = maxResultIndex;
			for (int i = 0; i < maxResultIndex; i++) {
				columnPos[resultIndices[i]] = i;
			}
		}
	}
	
	/**
	 * Sort the medicine columns by three arrays.
	 * @param arr1
	 * 	first sort value
	 * @param arr2
	 * 	second sort value
	 * @param arr3
	 * 	third sort value
	 */
	private void sortByArrays(int[] arr1, int[] arr2, int[] arr3) {
		sortByArrays(arr1, arr2, arr3, null);
	}
	
	/**
	 * Sort the medicine columns by two arrays.
	 * @param arr1
	 * 	first sort value
	 * @param arr2
	 * 	second sort value
	 */
	private void sortByArrays(int[] arr1, int[] arr2) {
		sortByArrays(arr1, arr2, null, null);
	}
	
	/**
	 * Sort the medicine columns by one array.
	 * @param arr
	 * 	the sort value
	 */
	private void sortByArrays(int[] arr) {
		sortByArrays(arr, null, null, null);
	}
	
	/**
	 * Build the results into the vector with position after sort
	 */
	public void buildResult() {
		try {
			TimeProbe probe = new TimeProbe();
			// Kept before addOneLine, which may replace caseRubricToAdd with the stored duplicate.
			CaseRubric addRubric = caseRubricToAdd;
			boolean added = addOneLine();
			if (addRubric != null && added) {
				// The polar partner refers back to the added rubric as its original.
				if (User.instance().getProperty("withPolar", true)) {
					Rubric polar = RepUtil.getPolarRubric(addRubric.getRubric());						
					if (polar != null) {
						// As for the added rubric, its medicines must be columns before the copy.
						checkForAllMedis(polar.getMedis(), polar.getValues());
						Rubric finalRubric = polar.getCopy(getMedis());
						caseRubricToAdd = new CaseRubric(finalRubric, addRubric);
						addOneLine();
					}
				}
			}
			probe.partEnds(10, "add");
			// Cleared so a later buildResult does not add the same rubric again.
			caseRubricToAdd = null;
			if (buildRating) {
				buildResults();
			}
			probe.partEnds(20, "build");
			showColoredFamily = User.instance().getProperty("ColorForFamily", true);
			showColoredMiasma = User.instance().getProperty("ColorForMiasma", true);
			if (showInWindow) {
				if (sortByRubric) {
					if (User.instance().getProperty("alphabticalSort", false)) {
						if (User.instance().getProperty("SortByRating", false)) {
							sortByArrays(sortByRubricArray, columnRating);
						} else {
							sortByArrays(sortByRubricArray, columnHits);
						}
					} else {
						if (User.instance().getProperty("SortByRating", false)) {
							sortByArrays(sortByRubricArray, columnRating, columnHits, columnDiff);
						} else {
							sortByArrays(sortByRubricArray, columnHits, columnRating, columnDiff);
						}
					}
					// Sorting by a rubric or by polar values holds for one build only; the next
					// build sorts normally again.
					sortByRubric = false;
					sortByRubricArray = null;
				} else {
					showSortByPolar = false;
					showSortByRubric = false;
					// Alphabetical mode sorts by hits or rating alone, so ties fall straight to
					// the names.
					if (User.instance().getProperty("alphabticalSort", false)) {
						if (User.instance().getProperty("SortByRating", false)) {
							sortByArrays(columnRating);
						} else {
							sortByArrays(columnHits);
						}
					} else {
						if (User.instance().getProperty("SortByRating", false)) {
							sortByArrays(columnRating, columnHits, columnDiff);
						} else {
							sortByArrays(columnHits, columnRating, columnDiff);
						}
					}
				}
				probe.partEnds(30, "sort");
				Log.write(Log.SEV_DEBUG, getClass().getName(), probe.getLogString());
			}
		} catch (Exception ex) {
			// Any failure while building is logged and not passed on; flags changed so far stay
			// set.
			Log.write(Log.SEV_ERROR, getClass().getName(), "run", ex);
		}
	}
	/**
	 * fill the new (filtered) arrays for fast screen building
	 */
	public void multiTxtSetterAction() {
		if (multiTxtSetter != null) {
			String[] mediName = new String[maxResultIndex];
			String[] mediFilter = new String[maxResultIndex];
			int[] mediHit = new int[maxResultIndex];
			int[] mediGrade = new int[maxResultIndex];
			int[] mediPosi = new int[maxResultIndex];
			int[] mediDiff = new int[maxResultIndex];
			// resultIndices starts at 1, so entry i takes resultIndices[i + 1].
			for (int i = 0; i < maxResultIndex - 1; i++) {
				mediName[i] = columnTitle[resultIndices[i + 1]];
				if (showColoredFamily || showColoredMiasma) {
					mediFilter[i] = " " + columnFilter[resultIndices[i + 1]];
				} else {
					mediFilter[i] = " ";
				}
				mediHit[i] = columnHits[resultIndices[i + 1]];
				mediGrade[i] = columnRating[resultIndices[i + 1]];
				mediPosi[i] = columnPos[resultIndices[i + 1]];
				mediDiff[i] = columnDiff[resultIndices[i + 1]];
			}
			multiTxtSetter.setNewMedica(mediName, mediFilter, mediHit, mediGrade, getResultCount(), mediPosi, mediDiff,
					filterIndex);
		}
	}
	
	/* Methods for the result table */
	
	/**
	 * @return
	 * 	number of rows in result table
	 */
	public int getRowCount() {
		// An empty case shows no header rows either.
		return (allResults.size() == 0) ? 0 : (allResults.size() + titleSize());
	}
	
	/**
	 * @return
	 * 	number of columns in result table
	 */
	public int getColumnCount() {
		return (allResults.size() == 0) ? 0 : (maxResultIndex + 1 - filterIndex);
	}
	
	/**
	 * @param row
	 * @param col
	 * @return
	 * 	the text for the table displayed value
	 */
	public String getValueAt(int row, int col) {
		// filterIndex shifts which ranked medicine column 1 shows; col - 1 because
		// resultIndices[0] is unused.
		int index = resultIndices[col - 1 + filterIndex];
		boolean medPlDa = false;
		boolean simDiff = false;
		if (row == 0) {
			if (col == 0) {
				String erg = getResultCount() + StringResource.getString("result_c0_r0");
				erg += " [";
				if (User.instance().getProperty("SortByRating", false)) {
					erg += StringResource.getString("case_by_grade");
				} else {
					erg += StringResource.getString("case_by_hit");
				}
				if (User.instance().getProperty("count2inResult", true) == false) {
					erg += ",B";
				}
				if (User.instance().getProperty("count1inResult", true) == false) {
					erg += ",1";
				}
				if (polarCount > 0 && User.instance().getProperty("sortPolarSimple", false)) {
					erg += ",E";
				}
				if (User.instance().getProperty("alphabticalSort", false)) {
					erg += ",A";
				}
				if (polarCount > 0 && User.instance().getProperty("PolarFactor", 10) > 1) {
					if (User.instance().getProperty("PolarFactorFrom", 4) == 4) {
						erg += ",4";
					}
					if (User.instance().getProperty("PolarFactorFrom", 4) == 3) {
						erg += ",3";
					}
					if (User.instance().getProperty("PolarFactorFrom", 4) == 2) {
						erg += ",2";
					}
				}
				if (showSortByPolar) {
					erg += ",P";
				}
				if (showSortByRubric) {
					erg += ",R";
				}
				erg += "]";
				// With a filter the shown count differs from the unfiltered one and both appear as
				// shown/all; minus one because index 0 is unused.
				if (maxResultIndex != resultCountForShow) {
					erg += " " + (maxResultIndex - 1) + "/" + (resultCountForShow - 1);
				} else {
					erg += " " + (resultCountForShow - 1);
				}
				
				return erg;
			} else if (col > 0 && col < maxResultIndex) {
				return columnTitle[index];
			}
		} else if (row == 1) {
			if (col == 0) {
				return StringResource.getString("result_c0_r1");
			} else if (col > 0 && col < maxResultIndex) {
				return Integer.toString(columnPos[index]);
			}
		} else if (row == 2) {
			if (User.instance().getProperty("SortByRating", false)) {
				if (col == 0) {
					return StringResource.getString("result_c0_r3");
				} else if (col > 0 && col < maxResultIndex) {
					return Integer.toString(columnRating[index]);
				}
			} else {
				if (col == 0) {
					return StringResource.getString("result_c0_r2");
				} else if (col > 0 && col < maxResultIndex) {
					return Integer.toString(columnHits[index]);
				}
			}
		} else if (row == 3) {
			if (User.instance().getProperty("SortByRating", false)) {
				if (col == 0) {
					return StringResource.getString("result_c0_r2");
				} else if (col > 0 && col < maxResultIndex) {
					return Integer.toString(columnHits[index]);
				}
			} else {
				if (col == 0) {
					return StringResource.getString("result_c0_r3");
				} else if (col > 0 && col < maxResultIndex) {
					return Integer.toString(columnRating[index]);
				}
			}
		} else if (row < titleSize()) {
			// With polar rubrics row 4 is the diff row and row 5 the extra data row, otherwise row
			// 4 is the extra data row.
			if (row == 4 && polarCount > 0) {
				simDiff = true;
			} else {
				medPlDa = true;
			}
			if (row == 5 && polarCount > 0) {
				medPlDa = true;
			}
			if (simDiff) {
				if (col == 0) {
					return StringResource.getString("result_c0_r4");
				} else {
					return Integer.toString(columnDiff[index]);
				}
			} else if (medPlDa) {
				if (col == 0) {
					return mediPlusData[0];
				} else {
					if (mediPlusData.length > index && mediPlusData[index] != null) {
						return mediPlusData[index];
					}
				}
			}
		} else {
			CaseRubric crub = allResults.elementAt(row - titleSize());
			if (crub != null) {
				int fact = crub.getFactor();
				if (col == 0) {
					return crub.getCaseRubric();
				} else
				if (col > 0 && col < maxResultIndex) {
					int value = crub.getValue(index);
					if (value != 0) {
						// Factor zero shows the grade in parentheses, polar rubrics in braces;
						// grades left out of the count show in brackets; otherwise the cell shows
						// grade times factor.
						if (fact == 0) {
							if (crub.isPolar()) {
								return "{ " + value + " }";
							}
							return "( " + value + " )";
						}
						if (value == 1) {
							if (User.instance().getProperty("count1inResult", true)) {
								return Integer.toString(value * fact);
							}
							return "[ " + (value * fact) + " ]";
						}
						if (value == 2) {
							if (User.instance().getProperty("count2inResult", true)) {
								return Integer.toString(value * fact);
							}
							return "[ " + (value * fact) + " ]";
						}
						return Integer.toString(value * fact);
					}
					return "-";
				}
			}
		}
		return " ";
	}
	
	public String getFilterForHeaderAt(int col) {
		if (col > 0 && col < maxResultIndex) {
			int index = resultIndices[col - 1 + filterIndex];
			if (columnFilter != null && index < columnFilter.length) {
				return columnFilter[index];
			}
		}
		return " ";
	}

	public String getFilterAt(int col) {
		if (col == 0) {
			return " " + StringResource.getString("result_c0_r1filter");
		} else
		if (col > 0 && col < maxResultIndex && (showColoredFamily || showColoredMiasma)) {
			int index = resultIndices[col - 1 + filterIndex];
			if (columnFilter != null && columnFilter.length > index && columnFilter[index] != null && columnFilter[index].length() > 0) {
				return " " + columnFilter[index];
			}
		}
		return "";
	}

	public CaseRubric getRubricAt(int index) {
		if (index < titleSize()) {
			return null;
		}
		return allResults.elementAt(index - titleSize());
	}
	
	public CaseRubric[] getAllRubric() {
		Vector<CaseRubric> expVec = new Vector<CaseRubric>();
		for (int i = 0; i < allResults.size(); i++) {
			CaseRubric caseRub = allResults.elementAt(i);
			if (!caseRub.isPolar()) {
				expVec.addElement(caseRub);
			}
		}
		int len = expVec.size();
		CaseRubric[] export = new CaseRubric[len];
		for (int i = 0; i < len; i++) {
			export[i] = expVec.elementAt(i);
		}
		return export;
	}

    /**
     * @return
     * 	if the case data is changed since loading or saving
     */
    public boolean isChanged() {
        return changed;
    }
    
    /**
     * @return
     * 	the patient name which is set from outside
     */
    public String getPatName() {
        return patName;
    }
    
    /**
	 * Set the name of the actual patient.
	 * @param newName
	 * 	new string name of actual patient
	 * @see #patName
	 */
    public void setPatName(String newName) {
		this.patName = newName;
	}
    
    /**
     * @return
     * 	the given name of the actual patient case
     */
    public String getCaseName() {
		return caseName;
	}
	
    /**
     * Setter for the name on a loaded or saved case.
     * @param caseName
     * 	actual patient case name
     */
	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}
}
