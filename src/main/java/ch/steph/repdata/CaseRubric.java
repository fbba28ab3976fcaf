/*
 * Holds one Rubric picked for a case, with a weight factor and, for a polar entry, a link to the
 * entry it mirrors. The string constructor parses a saved line of the form "factor*ident
 * text{repIndex", and getCaseSaveRubric writes a line in that form. getCaseRubric builds a
 * separate display line. A polar entry (orgRubric set) starts at factor 0 and cannot change its
 * factor, and getValue may scale its values up by a user-set factor when they exceed the
 * original's. Equality uses the rubric and the polar flag, while ordering uses only the rubric
 * key.
 */
package ch.steph.repdata;

import ch.steph.apputil.User;
import ch.steph.reputil.RepUtil;

import java.io.Serializable;

public class CaseRubric implements Serializable, Comparable<CaseRubric> {
	private static final long serialVersionUID = 1L;
	private static final char TRENN_CHAR = '*';
	private static final char REP_CHAR = '{';
	private static final String POLAR_STR = "-P";
	private Rubric rubric = null;
	private String[] remarkArray;
	private String[] remarkDates;
	private String[] remarkMedis;
	private CaseRubric orgRubric = null;
	private int factor = 1;
	
	/**
	 * The rubric is copied with getCopy(null); passing orgR makes the entry polar with factor 0,
	 * which addOneFactor and subOneFactor then refuse to change.
	 */
	public CaseRubric(Rubric r, CaseRubric orgR) {
		if(orgR != null) {
			factor = 0;
			orgRubric = orgR;
		}
		rubric = r.getCopy(null);
	}

	/**
	 * 
	 * @param s string with rubric to parse
	 * @param iv Array of values
	 * @param orgPos positions belonging to the values in iv
	 * @param medis medi abbreviations, passed on to the new Rubric
	 */
	public CaseRubric(String s, int[] iv, int[] orgPos, String[] medis) {
		// tz gets maxPos+2 slots so that index orgPos+1 always fits, e.g. orgPos {0,3} and iv
		// {2,1} give length 5 with tz[1]=2 and tz[4]=1; only positive values at non-negative
		// positions are copied, and iv must not be longer than orgPos.
		int maxPos = 0;
		for(int pos : orgPos) {
			if(maxPos < pos) {
				maxPos = pos;
			}
		}
		int[] tz = new int[maxPos+2];
		
		for (int i=0; i<iv.length; i++) {
			if(orgPos[i] >= 0 && iv[i] > 0) {
				tz[orgPos[i]+1] = iv[i];
			}
		}
		
		if (s != null) {
			// first extract the factor
			int trennIdx = s.indexOf(TRENN_CHAR);
			// A factor is read only when '*' sits at index 1 to 3, as in "12*..."; a non-numeric
			// prefix falls back to 1 but is still cut off.
			if(trennIdx>0 && trennIdx<=3) {
				try {
					factor  = Integer.parseInt(s.substring(0, trennIdx));
				} catch(Exception e) {
					factor = 1;
				}
				s = s.substring(trennIdx+1);
			}
			// then extract the repIndex
			int repIdx = 0;
			int repCharIdx = s.lastIndexOf(REP_CHAR);
			// '{' must be past index 0 and among the last four characters, so "ABC 12 text{7"
			// yields repIdx 7; a failed parse keeps 0 but the suffix is still removed.
			if(repCharIdx>0 && repCharIdx>s.length()-5) {
				try {
					repIdx = Integer.parseInt(s.substring(repCharIdx+1));
				} catch (Exception e) {
				}
				s = s.substring(0,repCharIdx);				
			}
			
			// A first word of at least two characters is taken as the repertory identifier, and
			// RepUtil.getRepIndex derives the final index from it and the parsed one.
			int trenn = s.indexOf(" ");
			if(trenn >=2) {
				String idf = s.substring(0,trenn);
				repIdx = RepUtil.getRepIndex(idf, repIdx);
			}
			// When s is null no Rubric is built and rubric stays null, the case that getOrgRep,
			// getValues and getValue check for.
			rubric = new Rubric(repIdx, s, tz, medis);
		}
	}
	
	public String[] getRemarkArray() {
		return remarkArray;
	}

	public void setRemarkArray(String[] remarkArray) {
		this.remarkArray = remarkArray;
	}

	public String[] getRemarkMedis() {
		return remarkMedis;
	}

	public void setRemarkMedis(String[] remarkMedis) {
		this.remarkMedis = remarkMedis;
	}

	public String[] getRemarkDates() {
		return remarkDates;
	}

	public void setRemarkDates(String[] remarkDates) {
		this.remarkDates = remarkDates;
	}

	/**
	 * Entries from index 1 on become "medi: remark" lines, so index 0 is skipped. The separator is
	 * a literal backslash-n, not a newline. remarkArray must be set whenever remarkMedis is, and a
	 * shorter remarkArray leaves the remaining remark texts empty.
	 */
	public String getCaseShowRemarks() {
		if (remarkMedis != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < remarkMedis.length; i++) {
				sb.append(remarkMedis[i]);
				sb.append(": ");
				if (i < remarkArray.length) {
					sb.append(remarkArray[i]);
				}
				sb.append("\\n");
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	public String getCaseRubric() {
		String s = "";
		String polarS = "";
		// The prefix is shown only for factors above 1, or for factor 0 on a non-polar entry, so a
		// polar entry never shows "0*".
		if(factor > 1  || (factor == 0 && orgRubric == null)) {
			s = Integer.toString(factor) + TRENN_CHAR;
		}
		if(orgRubric != null) {
			 polarS = POLAR_STR;
		}
		// With the repId property set, the rubric ident appears between the rep ident and the
		// postfix.
		if(User.instance().getProperty("repId", false)) {
			return " " + s + rubric.getRepIdent() + " " + rubric.getRubrIdent() + rubric.getRubrPostfix() + polarS +
					"  " + rubric.getFullRubric() ;
		}
		return " " + s + rubric.getRepIdent() + rubric.getRubrPostfix() + polarS + "  " + rubric.getFullRubric() ;
	}

	// set state when its not possible to save as polar
	public void setNoPolar() {
		// "~P" replaces any postfix and so appears in both the display and the save strings.
		rubric.setRubrPostfix("~P");
	}

	/**
	 * True only for non-polar entries with a factor above 0 whose rep ident or simple rubric
	 * starts with "Kombi", or whose rubric reports itself changed.
	 */
	public boolean isNewRubric() {
		if (!(factor <= 0 || isPolar())) {
			if(rubric.getRepIdent().startsWith("Kombi")) {
				return true;
			}
			if(rubric.getSimpleRubric().startsWith("Kombi")) {
				return true;
			}
			return rubric.isChanged();
		}
		return false;		
	}
	
	
	public String getCaseSaveRubric() {
		String s = rubric.getRepIdent() + " " + rubric.getRubrIdent() +
				rubric.getRubrPostfix() + "  " + rubric.getFullRubric() ;
		// Unlike the display form, factor 0 is always written; factor 1 is omitted because parsing
		// defaults back to 1, and a positive rep index 7 appends "{7".
		if(factor > 1  || factor == 0) {
			s = Integer.toString(factor) + TRENN_CHAR + s;
		}
		if(rubric.getRepIndex()>0) {
			s += REP_CHAR;
			s += rubric.getRepIndex();			
		}
		return s;
	}
	
	public CaseRubric getOriginalRubric() {
		return orgRubric;
	}
	
	public int getFactor() {
		return factor;
	}
	
	public boolean isPolar() {
		return orgRubric != null;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof CaseRubric)) {
			return false;
		}
		// Because the polar flag takes part, a polar copy never equals its original even though
		// both hold equal rubrics.
		return rubric.equals(((CaseRubric)o).getRubric()) && isPolar() == ((CaseRubric)o).isPolar(); 
	}
	
	@Override
	public int hashCode() {
		// The hash ignores the polar flag, so a polar copy and its original share a hash while
		// remaining unequal.
		return rubric.hashCode() + 12345;
	}

	public Rubric getRubric() {
		return rubric;
	}
	
	public int getOrgRep() {
		if(rubric != null) {
			return rubric.getRepIndex();			
		}
		return 0;
	}
	
	public int[] getValues() {
		if(rubric != null ) {
			return rubric.getValues();
		} else {
			return null;
		}
	}
	
	/**
	 * With the defaults 10 and 4, an original value of 2 and a polar value of 4 pass all checks
	 * and give 40. When polarRelative is false, scaling also needs an original value below 4. A
	 * PolarFactor of 1 or less disables scaling.
	 */
	public int getValue(int pos) {
		if(rubric != null ) {
			int value = rubric.getValue(pos);
			// check for polar rubric
			if (value > 0 && isPolar()) {
				int polarFactor = User.instance().getProperty("PolarFactor", 10);
				int polarFactorFrom = User.instance().getProperty("PolarFactorFrom", 4);
				if(polarFactor > 1 && orgRubric.getValue(pos) < value && value >= polarFactorFrom
						&& (User.instance().getProperty("polarRelative", true) || orgRubric.getValue(pos)<4)) {
					 value *= polarFactor; 
				}
				
			}
			return value;
		} else {
			return 0;
		}
	}

	public boolean addOneFactor() {
		// The factor stays within 0 to 10 and is never changed on polar entries.
		if(factor < 10 && orgRubric == null) {
			factor ++;
			return true;
		}
		return false;
	}
	
	public boolean subOneFactor() {
		if(factor > 0 && orgRubric == null) {
			factor --;
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(CaseRubric another) {
		// A null argument sorts after this entry.
		if(another == null) {
			return -1;
		}
		return rubric.getRubricKey().compareTo(another.rubric.getRubricKey());
	}

	@Override
	public String toString() {
		return "CaseRubric [factor=" + factor + ", rubric=" + rubric + "]";
	}

}
