package ch.steph.repdata;

import ch.steph.apputil.User;
import ch.steph.reputil.SearchUtil;

import java.io.Serializable;

/**
 * Rubric definition and values for a repertory. Changed rubrics are
 * identifiable by an '++' that is following before the rubric identifier.
 */
public class Rubric implements Comparable<Rubric>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String LOAD_VALUE_END_STR = "} ";

	private static final String LOAD_VALUE_START_CHAR = "{";

	/**
	 * Repertory identifier part of the rubric string.
	 */
	protected String repIdent;

	/**
	 * Rubric identifier part of the rubric string, empty if there is none.
	 */
	protected String rubrIdent;

	/**
	 * Rubric text without the identifiers.
	 */
	protected String rubric;

	/**
	 * Rubric postfix that is valid for all show strings
	 */
	protected String rubrPostfix;

	/**
	 * Level (if any) in the Rubric hierarchy
	 */
	private byte level;

	/**
	 * Level rubrics (if any) in the Rubric hierarchy
	 */
	private String[] levelRubric;

	/**
	 * The index for the referenced main entry for this rubric
	 */
	private int crDbMainEntryIndex;

	/**
	 * The index of the repertory the rubric belongs to
	 */
	private byte repIndex;

	/**
	 * The medication abbreviations. Replaced when the values are shifted to a
	 * new medi order.
	 */
	private String[] medis;

	/**
	 * Container for the values as position/value pairs, used for sparse
	 * values.
	 */
	private MediValues mediValues;

	/**
	 * Container for simple values of the medications indexed by the medi
	 * position. If there are few values compared to the number of positions,
	 * the {@link #mediValues} are used instead.
	 */
	private byte[] values;

	/**
	 * Load value that should appear in front of the rubric indentifier if
	 * defined
	 */
	private byte loadValue;

	/**
	 * Display-with-value flag, set while the rubric is broken into its parts
	 */
	private boolean withValue;

	/**
	 * Flag whether the rubric has hierarchic level rubric(s) in the branch
	 */
	private boolean hasHierarchic;

	/**
	 * Buffer of the showRubric value. Will be recalculated when the rubric id
	 * property or one of the show flags has changed
	 */
	private String showString;

	/**
	 * Flag from the time when showString was been created
	 */
	private boolean showRubrId;

	/**
	 * Flag from the time when showString was been created
	 */
	private boolean showFullRubric;

	/**
	 * Flag from the time when showString was been created
	 */
	private boolean showWithValue;

	/**
	 * Load value from the time when showString was been created
	 */
	private byte showLoadValue;

	/**
	 * Buffered search key without the level rubrics
	 */
	private String searchRubricNormal;

	/**
	 * Buffered search key including the level rubrics
	 */
	private String searchRubricFull;

	/**
	 * Default constructor
	 */
	private Rubric() {
	}

	/**
	 * Class constructor
	 * 
	 * @param crDbMainEntryIndex
	 *            the index to the referenced main entry
	 * @param repIndex
	 *            the index of the repertory the rubric belongs to
	 * @param repRubricStr
	 *            rubric with identifier e.g. "Mind   Anxiety"
	 * @param mediValues
	 *            MediValues with the position/value pairs
	 * @param medis
	 *            medi abbreviations
	 */
	public Rubric(int crDbMainEntryIndex, int repIndex, String repRubricStr, MediValues mediValues, String[] medis) {
		super();
		this.crDbMainEntryIndex = crDbMainEntryIndex;
		// breakRepRubric resets values to null, so the value containers have to be assigned after
		// it, never before.
		breakRepRubric(repIndex, repRubricStr);
		this.repIndex = (byte) repIndex;
		this.medis = medis;
		this.mediValues = mediValues;
	}

	/**
	 * Class constructor.
	 * <p>
	 * CrDbMainEntryIndex stays 0
	 * 
	 * @param repIndex
	 *            the index of the repertory the rubric belongs to
	 * @param repRubricStr
	 *            rubric with identifier e.g. "Mind   Anxiety"
	 * @param values
	 *            values in int[]
	 * @param medis
	 *            medi abbreviations
	 */
	public Rubric(int repIndex, String repRubricStr, int[] values, String[] medis) {
		// Each int is narrowed to a byte, so stored values are expected to stay within the byte
		// range.
		super();
		breakRepRubric(repIndex, repRubricStr);
		this.repIndex = (byte) repIndex;
		this.medis = medis;
		this.values = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			this.values[i] = (byte) values[i];
		}
	}

	/**
	 * Class constructor.
	 * 
	 * @param repIndex
	 *            the index of the repertory the rubric belongs to
	 * @param repRubricStr
	 *            rubric with identifier e.g. "Mind   Anxiety"
	 * @param valuesStr
	 *            values separated by ';'
	 * @param medis
	 *            medi abbreviations
	 */
	public Rubric(int repIndex, String repRubricStr, String valuesStr, String medis[]) {
		// Parses a ';'-separated value list where the first field goes to position 1 and position
		// 0 is never filled. For example, "3;;1" gives positions 1=3 and 3=1, with position 2 left
		// empty.
		super();
		breakRepRubric(repIndex, repRubricStr);
		this.medis = medis;
		// Values that are missing or zero are never stored, so an empty valuesStr leaves both
		// containers null.
		values = null;
		if (valuesStr.length() > 0) {
			// The count starts at 2 because position 0 is unused and the last field has no closing
			// ';'. For example, "3;;1" has two ';' and so 4 positions.
			int numberOfMedis = 2;
			// This counts every character that is not ';', so it is an upper bound on the stored
			// values and is large enough as the MediValues capacity.
			int numberOfNumbers = 0;
			for (int i = 0; i < valuesStr.length(); i++) {
				if (valuesStr.charAt(i) == ';') {
					numberOfMedis++;
				} else {
					numberOfNumbers++;
				}
			}
			// Chooses the dense array unless the positions far outnumber the characters. For
			// example, 2 characters and 30 positions gives 2*3+20=26, which is not above 30, so
			// the sparse MediValues is used.
			if (numberOfNumbers * 3 + 20 > numberOfMedis) {
				values = new byte[numberOfMedis];
				byte intValue = 0;
				int actPos = 1;
				for (int i = 0; i < valuesStr.length(); i++) {
					int chr = valuesStr.charAt(i);
					if (chr == ';') {
						if (intValue != 0)
							values[actPos] = intValue;
						actPos++;
						intValue = 0;
					} else if (chr >= '0' && chr <= '9') {
						chr = chr - 48;
						intValue = (byte) (intValue * 10 + chr);
					}
				}
				// The last field has no closing ';', so its value is stored after the loop.
				if (intValue > 0)
					values[actPos] = intValue;
			} else {
				mediValues = new MediValues(numberOfNumbers);
				byte intValue = 0;
				int actIndex = 0;
				int actPos = 1;
				for (int i = 0; i < valuesStr.length(); i++) {
					int chr = valuesStr.charAt(i);
					if (chr == ';') {
						if (intValue != 0)
							mediValues.setValue(actIndex++, intValue, actPos);
						actPos++;
						intValue = 0;
					} else if (chr >= '0' && chr <= '9') {
						chr = chr - 48;
						intValue = (byte) (intValue * 10 + chr);
					}
				}
				if (intValue > 0)
					mediValues.setValue(actIndex++, intValue, actPos);
			}
		}
	}

	/**
	 * Break the rubric in its components and while doing that do some general
	 * definition an initialization.
	 * 
	 * @param repIndex
	 *            the index of the repertory the rubric belongs to
	 * @param repRubricStr
	 *            rubric with identifier e.g. "Mind   Anxiety"
	 */
	protected void breakRepRubric(int repIndex, String repRubricStr) {
		// Clears every cached show and search string so that breaking the rubric again never keeps
		// text from the previous one.
		repRubricStr = repRubricStr.trim();
		hasHierarchic = false;
		level = -1;
		values = null;
		withValue = true;
		repIdent = "";
		rubrIdent = "";
		rubric = repRubricStr;
		rubrPostfix = "";
		this.repIndex = (byte) repIndex;
		searchRubricNormal = null;
		searchRubricFull = null;
		loadValue = 0;
		showString = null;
		showWithValue = true;
		int firstSpc = repRubricStr.indexOf(" ");
		// A first space at index 2 or later is required because the postfix check reads the
		// character two places before it.
		if (firstSpc >= 2) {
			// The rubric text is separated by two spaces when a rubric identifier is present. For
			// example, "AB 12  Text" gives repIdent "AB", rubrIdent "12" and rubric "Text".
			int secondSpc = repRubricStr.indexOf("  ", firstSpc + 1);
			if (secondSpc > firstSpc) {
				// a rubric with id
				repIdent = repRubricStr.substring(0, firstSpc);
				rubrIdent = repRubricStr.substring(firstSpc + 1, secondSpc);
				rubric = repRubricStr.substring(secondSpc + 2);

				char chr = repRubricStr.charAt(secondSpc - 2);
				// A postfix is the two characters before the separator. For example, "AB 12++
				// Text" gives rubrIdent "12" and rubrPostfix "++".
				if (chr == '+' || chr == '*' || chr == '~') {
					rubrPostfix = repRubricStr.substring(secondSpc - 2, secondSpc);
					rubrIdent = rubrIdent.substring(0, rubrIdent.length() - 2);
				}
			} else if (firstSpc > 0) {
				// normal rubric without id
				repIdent = repRubricStr.substring(0, firstSpc);
				rubric = repRubricStr.substring(firstSpc + 1);

				char chr = repRubricStr.charAt(firstSpc - 2);
				// A ':' just before the space keeps the repIdent whole, so no postfix is split
				// off.
				if (repRubricStr.charAt(firstSpc - 1) != ':' && (chr == '+' || chr == '*' || chr == '~')) {
					rubrPostfix = repRubricStr.substring(firstSpc - 2, firstSpc);
					repIdent = repIdent.substring(0, repIdent.length() - 2);
				}
			}
		}
	}

	/**
	 * If true the repIdent and the rubrIdent are shown together separated by a
	 * space
	 * 
	 * @return the showRubricId
	 */
	public boolean isShowRubrId() {
		return showRubrId;
	}

	/**
	 * Return a copy of the rubric. If newMedis is defined, a copy of the
	 * backing value is returned with the values order sorted in the order of
	 * the new medis array. If newMedis=null the org values array is copied.
	 * Missing values will be converted to simple values array.
	 * 
	 * @param newMedis
	 *            the new order for the medis
	 * @return a copy of this Rubric
	 */
	public Rubric getCopy(String[] newMedis) {
		// The copy never takes over mediValues. Its values are always held in the dense array, or
		// are null.
		Rubric ret = new Rubric();
		ret.repIdent = repIdent;
		ret.rubrIdent = rubrIdent;
		ret.rubric = rubric;
		ret.rubrPostfix = rubrPostfix;
		ret.repIndex = repIndex;
		ret.loadValue = loadValue;
		ret.withValue = withValue;
		ret.hasHierarchic = hasHierarchic;
		ret.level = level;
		ret.levelRubric = levelRubric;
		ret.showString = showString;
		ret.showLoadValue = showLoadValue;
		ret.showRubrId = showRubrId;
		ret.showFullRubric = showFullRubric;
		ret.showWithValue = showWithValue;
		ret.searchRubricNormal = searchRubricNormal;
		ret.searchRubricFull = searchRubricFull;
		ret.crDbMainEntryIndex = crDbMainEntryIndex;
		boolean valuesWereConverted = false;
		// This rubric's own values field is filled for the length of this call and reset at the
		// end, so the copy and the shift read a single dense array. Every MediValues position must
		// be below medis.length.
		if (values == null && mediValues != null) {
			values = new byte[medis.length];
			for (int i = 0; i < mediValues.size(); i++)
				values[mediValues.getPos(i)] = (byte) mediValues.getValue(i);
			valuesWereConverted = true;
		}
		if (newMedis != null) {
			ret.medis = medis;
			// Sharing the array is fine here because shiftValues only reads it and then gives the
			// copy a new array.
			ret.values = values;
			ret.shiftValues(newMedis);
		} else {
			ret.medis = medis;
			if (values != null) {
				ret.values = new byte[values.length];
				System.arraycopy(values, 0, ret.values, 0, values.length);
			}
		}
		if (valuesWereConverted)
			values = null;
		return ret;
	}

	/**
	 * Get the complete rubric with or without identifier and with or without a
	 * load value.
	 * <p>
	 * 
	 * @param full
	 *            true to show the rubric in full form with all parent rubrics.
	 * @return rubric with identifier or without identifier
	 */
	public String getShowRubric(boolean full) {
		return getShowRubric(full, true);
	}

	/**
	 * Get the complete rubric with or without identifier and with or without a
	 * load value.
	 * <p>
	 * If everything is the same as before the stored rubric is used. Otherwise
	 * is re-based.
	 * 
	 * @param full
	 *            true to show the rubric in full form with all parent rubrics.
	 * @param withValue
	 *            set to true if the values in front of the rubric should be
	 *            shown
	 * 
	 * @return rubric with identifier or without identifier
	 */
	public String getShowRubric(boolean full, boolean withValue) {
		boolean showRubrId = User.instance().getProperty("repId", false);
		// The cached string is rebuilt only when the repId property, the load value, full or
		// withValue has changed. Later changes to hasHierarchic or levelRubric are not seen until
		// one of these changes or the rubric is broken again.
		if (null == showString || this.showRubrId != showRubrId || showLoadValue != loadValue || showFullRubric != full
				|| showWithValue != withValue) {
			this.showRubrId = showRubrId;
			showLoadValue = loadValue;
			showFullRubric = full;
			showWithValue = withValue;
			String lnStr = "";
			if (hasHierarchic && !full)
				lnStr = "+ ";
			String lvStr = "";
			if (withValue && showLoadValue > 0) {
				// For example, a load value of 3 gives the prefix "{3} ".
				lvStr = LOAD_VALUE_START_CHAR + loadValue + LOAD_VALUE_END_STR;
			}
			String rubricStr = rubric;
			if (full)
				rubricStr = getFullRubric();
			if (showRubrId) {
				if (rubrIdent.length() > 0)
					showString = lvStr + repIdent + " " + rubrIdent + rubrPostfix + "  " + lnStr + rubricStr;
				else
					showString = lvStr + repIdent + rubrPostfix + "  " + lnStr + rubricStr;
			} else {
				showString = lvStr + repIdent + rubrPostfix + "  " + lnStr + rubricStr;
			}
		}
		return showString;
	}

	/**
	 * Repertory identifier part of the rubric string.
	 * 
	 * @return Repertory identifier
	 */
	public String getRepIdent() {
		return repIdent;
	}

	/**
	 * Rubric identifier part of the rubric string.
	 * 
	 * @return Rubric identifier
	 */
	public String getRubrIdent() {
		return rubrIdent;
	}

	/**
	 * Get the full rubric included its parent levels with divider ' - ' and
	 * without load value
	 * 
	 * @return the full rubric
	 */
	public String getFullRubric() {
		if (levelRubric == null)
			return rubric;
		StringBuilder builder = new StringBuilder("");
		for (String element : levelRubric) {
			// Anything from " ¦ " onward is dropped from each level. For example, levels "Mind ¦
			// x" and "Fear" with rubric "night" give "Mind - Fear - night".
			int posEnd = element.indexOf(" \u00a6 ");
			if (posEnd > 0) {
				builder.append(element.substring(0, posEnd));
				builder.append(" - ");
			} else {
				builder.append(element);
				builder.append(" - ");
			}
		}
		builder.append(rubric);
		return builder.toString();
	}

	/**
	 * Get the full rubric inclusive its parent levels with divider ' - '
	 * 
	 * @return the full rubric
	 */
	public String getFullRubricLong() {
		if (levelRubric == null)
			return rubric;
		StringBuilder builder = new StringBuilder("");
		for (String element : levelRubric) {
			builder.append(element);
			builder.append(" - ");
		}
		builder.append(rubric);
		return builder.toString();
	}

	/**
	 * Get simple rubric. Without Parents.
	 * 
	 * @return the simple rubric
	 */
	public String getSimpleRubric() {
		return rubric;
	}

	/**
	 * Get the full rubric and all levels including rubrText as String[...]
	 * 
	 * @return the full rubric with levels
	 */
	public String[] getLevelRubricWithOwnRubric() {
		if (levelRubric == null)
			return new String[] { getRubricTextOnly() };
		String[] lr = new String[levelRubric.length + 1];
		System.arraycopy(levelRubric, 0, lr, 0, levelRubric.length);
		lr[levelRubric.length] = getRubricTextOnly();
		return lr;
	}

	/**
	 * Get rubric Postfix. Postfix could be e.g. '++', '*', '~', ...
	 * <p>
	 * Return an empty string it rubric has no postfix.
	 * 
	 * @return rubric postfix e.g. '*'
	 */
	public String getRubrPostfix() {
		return rubrPostfix;
	}

	/**
	 * @return rubric parent level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Set the full levelRubrics
	 * 
	 * @param level
	 *            number of level rubrics to take
	 * @param lev
	 *            full levelRubrics
	 */
	public void setLevelRubric(int level, String lev[]) {
		// A level of 0 or less leaves any earlier levelRubric in place. lev must hold at least
		// level entries. Cached show and search strings are not reset here.
		if (level > 0) {
			levelRubric = new String[level];
			System.arraycopy(lev, 0, levelRubric, 0, level);
		}
	}

	/**
	 * @return the loadValue
	 */
	public int getLoadValue() {
		return loadValue;

	}

	/**
	 * @param loadValue
	 *            the loadValue to set
	 */
	public void setLoadValue(int loadValue) {
		this.loadValue = (byte) loadValue;
	}

	/**
	 * Return only the rubric without hierarchic level, without the bracket
	 * value at the end and without the load value
	 * 
	 * @return the rubric without the value in brackets
	 */
	public String getRubricTextOnly() {
		String rubricTxt = rubric;
		// Cuts from the last '[' onward. For example, "Anxiety [2]" gives "Anxiety".
		int ps = rubricTxt.lastIndexOf('[');
		if (ps >= 0)
			rubricTxt = rubric.substring(0, ps).trim();
		return rubricTxt;
	}

	/**
	 * Returns true if is changed rubric. A changed rubric is identifable by an
	 * '++' that is following before the rubric identifier.
	 * 
	 * @return true if is changed rubric
	 */
	public boolean isChanged() {
		return repIdent.startsWith("++");
	}

	/**
	 * Returns whether there are values or not
	 * 
	 * @return true if {@link #values} or {@link #mediValues} are set
	 */
	public boolean hasValues() {
		if (values != null && values.length > 0)
			return true;
		if (mediValues != null && mediValues.size() > 0)
			return true;
		return false;
	}

	/**
	 * Set a flag whether the rubric has hierarchic level rubric(s) in the
	 * branch
	 * 
	 * @param hasHierarchic
	 */
	public void setHasHierarchic(boolean hasHierarchic) {
		this.hasHierarchic = hasHierarchic;
	}

	/**
	 * Set the number of entries above this rubric in the hierarchic
	 * 
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = (byte) level;
	}

	/**
	 * Return the key of the rubric without the full rubric string
	 * 
	 * @return rubric key
	 */
	public String getRubricKey() {
		String repIdent_ = repIdent;
		// Drops the leading "++" changed marker. For example, repIdent "++AB" with rubrIdent "12"
		// gives "AB 12".
		if (repIdent.startsWith("++"))
			repIdent_ = repIdent.substring(2);
		return repIdent_ + " " + rubrIdent + rubrPostfix;
	}

	/**
	 * Return the repIdent without the '++' changed indicator
	 * 
	 * @return normal repIdent without extension
	 */
	private String getRepIdentNoChangedExtension() {
		String repIdent_ = repIdent;
		if (repIdent.startsWith("++"))
			repIdent_ = repIdent.substring(2);
		return repIdent_;
	}

	/**
	 * Return the key of the rubric without the full rubric string including the
	 * changed indicator
	 * 
	 * @return rubric key
	 */
	public String getRubricKeyWithChangedExtension() {
		return repIdent + " " + rubrIdent + rubrPostfix;
	}

	/**
	 * Get the index of the repertory the rubric belongs to
	 * 
	 * @return the repIndex
	 */
	public int getRepIndex() {
		return repIndex;
	}

	/**
	 * Return the string that is used for search of the rubric.
	 * 
	 * @param withLevels
	 *            true if the level rubrics should be added to the search text
	 * @param rawRequest
	 *            get the search rubric surely without any filtering or
	 *            normalization
	 * @return search text
	 * 
	 */
	public String getSearchRubric(boolean withLevels, boolean rawRequest) {
		// Raw requests are built fresh each time and never touch the two buffers.
		if (rawRequest) {
			if (withLevels) {
				StringBuilder sb = new StringBuilder(getRubricKeyWithChangedExtension());
				sb.append("  ");
				if (levelRubric != null) {
					for (String str : levelRubric) {
						sb.append(str);
						sb.append(" - ");
					}
				}
				sb.append(rubric);
				return sb.toString();
			} else
				return getRubricKey() + "  " + getSimpleRubric();
		} else {
			if (withLevels) {
				if (null == searchRubricFull) {
					// Only one search buffer is held at a time, so calls that alternate between
					// the two forms rebuild the key each time.
					searchRubricNormal = null;// clear other buffer
					StringBuilder sb = new StringBuilder(getRubricKeyWithChangedExtension());
					sb.append("  ");
					if (levelRubric != null) {
						for (String str : levelRubric) {
							sb.append(str);
							sb.append(" - ");
						}
					}
					sb.append(rubric);
					searchRubricFull = SearchUtil.getSearchKey(sb.toString());
				}
				return searchRubricFull;
			} else {
				if (null == searchRubricNormal) {
					searchRubricFull = null;// clear other buffer
					searchRubricNormal = SearchUtil.getSearchKey(getRubricKey() + "  " + getSimpleRubric());
				}
				return searchRubricNormal;
			}
		}
	}

	/**
	 * Return an indication that the rubric has hierarchic rubric below it
	 * 
	 * @return set to true if the rubric has hierarchic rubric below it
	 */
	public boolean hasHierarchic() {
		return hasHierarchic;
	}

	/**
	 * Re-arrange the values from the rubric by the new list of medis.<br>
	 * This is a destructive operation on the backing values.<br>
	 * The new order for the medis is given by newMedis.
	 * 
	 * @param newMedis
	 *            the new medis in the new order
	 */
	private void shiftValues(String[] newMedis) {
		int[] newValueForMedis = new int[newMedis.length];
		for (int i = 0; i < medis.length; i++) {
			if (medis[i] != null) {
				// getValue reads either container, so this works before the dense array is
				// rebuilt.
				int value = getValue(i);
				if (value == 0)
					continue;
				String mediToFind = medis[i].toLowerCase();
				// Matching ignores case and stops at the first hit. Medis that are not in newMedis
				// lose their value.
				for (int j = 0; j < newMedis.length; j++) {
					if (newMedis[j] != null && newMedis[j].toLowerCase().equals(mediToFind)) {
						newValueForMedis[j] = value;
						j = newMedis.length;
					}
				}
			}
		}
		values = null;
		int endValue = 0;
		// The new array is cut after the last non-zero entry. For example, [0,0,2,0] becomes a
		// 3-element array.
		for (int i = 0; i < newMedis.length; i++) {
			if (newValueForMedis[i] != 0) {
				endValue = i;
			}
		}
		if (endValue > 0) {
			endValue++;
			values = new byte[endValue];
			for (int i = 0; i < values.length; i++) {
				values[i] = (byte) newValueForMedis[i];
			}
		}
		medis = newMedis;
	}

	/**
	 * Return the medis this rubric is changed to
	 * 
	 * @return medis
	 */
	public String[] getMedis() {
		return medis;
	}

	/**
	 * Get the values of the rubric as simple numbers for each medi in the order
	 * of the medis
	 * 
	 * @return values of the rubric as simple numbers for each medi in the
	 *         medis-order
	 */
	public int[] getValues() {
		// Returns a new array every time, so callers can change it without touching this rubric.
		if (values == null && mediValues != null) {
			int[] ret = new int[medis.length];
			// A medi past the end of the medi array has no name, so its value is left out.
			for (int i = 0; i < mediValues.size(); i++)
				if (mediValues.getPos(i) < ret.length)
					ret[mediValues.getPos(i)] = mediValues.getValue(i);
			return ret;
		} else if (values != null) {
			int[] ret = new int[values.length];
			for (int i = 0; i < values.length; i++)
				ret[i] = values[i];
			return ret;
		} else
			return new int[] {};
	}

	/**
	 * Return the value of the referenced medi
	 * 
	 * @param medi
	 *            index of the medi to get the value for
	 * @return value of the medi
	 */
	public int getValue(int medi) {
		// The dense array takes precedence. An index past its end falls through to the sparse
		// values, and a position not found gives 0.
		if (values != null && medi < values.length)
			return values[medi];
		if (mediValues != null)
			for (int i = 0; i < mediValues.size(); i++) {
				if (mediValues.getPos(i) == medi)
					return mediValues.getValue(i);
			}
		return 0;
	}

	/**
	 * Test if this is in the root below target rubric<br>
	 * This method can be used to search for rubrics that are under a
	 * convergation or class-rubric.
	 * 
	 * @param target
	 *            target rubric that should include this rubric
	 * @return true if rubric from target is a branch of this
	 */
	public boolean isInRootOf(Rubric target) {
		if (target == null)
			return false;
		// This is a prefix test on rubrIdent, so an empty rubrIdent here matches every rubric of
		// the same repertory.
		if (!target.getRubrIdent().startsWith(this.getRubrIdent()))
			return false;
		// The repertory is compared with any "++" changed marker ignored.
		if (!target.getRepIdentNoChangedExtension().equals(getRepIdentNoChangedExtension()))
			return false;
		return true;
	}

	/**
	 * Set the rubric post fix, e.g. '++'. Null is stored as an empty string.
	 * 
	 * @param rubrPostfix
	 *            the rubricPostfix to set
	 */
	public void setRubrPostfix(String rubrPostfix) {
		this.rubrPostfix = rubrPostfix == null ? "" : rubrPostfix;
	}

	/**
	 * Get the index to the crDbMainEntry that has been supplied while
	 * construction
	 * 
	 * @return index to the crDbMainEntry
	 */
	public int getCrDbMainEntryIndex() {
		return crDbMainEntryIndex;
	}

	/**
	 * Return the number of values of this entry
	 * <p>
	 * If the {@link #mediValues} has been defined return its size. Otherwise
	 * iterate the {@link Rubric#values} container and count all values &gt;0.
	 * 
	 * @return number of values
	 */
	public int getValueCount() {
		if (mediValues != null)
			return mediValues.size();
		else if (values != null) {
			int count = 0;
			for (int i = 0; i < values.length; i++) {
				if (values[i] > 0)
					count++;
			}
			return count;
		} else
			return 0;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof Rubric))
			return false;
		// Equality uses only the key with the "++" marker, and not the rubric text.
		return getRubricKeyWithChangedExtension().equals(((Rubric) object).getRubricKeyWithChangedExtension());
	}

	@Override
	public int compareTo(Rubric rubric) {
		if (rubric == null || !(rubric instanceof Rubric))
			return -1;
		// Orders by the full normalized search key, with '_' treated as a space. This call clears
		// the normal search buffer.
		return getSearchRubric(true, false).replace('_', ' ').compareTo(rubric.getSearchRubric(true, false).replace('_', ' '));
	}

	@Override
	public String toString() {
		return getRubricKeyWithChangedExtension();
	}

	@Override
	public int hashCode() {
		return getRubricKeyWithChangedExtension().hashCode();
	}

	/**
	 * Encode the set in 3 lines with the rubric in line 1 and the medis and the
	 * values in the two next lines.
	 * 
	 * @return set as 3 lines split by '\n'
	 */
	public String getRubricAndValuesIn3Lines() {
		StringBuilder sb = new StringBuilder(getFullRubricLong() + "\n");
		for (String medi : medis) {
			sb.append(medi);
			sb.append(";");
		}
		sb.append("\n");
		for (int w : getValues()) {
			sb.append(w);
			sb.append(";");
		}
		sb.append("\n");
		return sb.toString();
	}

}
