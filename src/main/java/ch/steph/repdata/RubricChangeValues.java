package ch.steph.repdata;

/**
 * Holds the original and new value of a medi together with the new date and
 * remark.
 */
public class RubricChangeValues implements Comparable<RubricChangeValues> {

	private String medi;

	private String newDate;

	private String newRemark;

	private String newValue;

	private String orgValue;

	public RubricChangeValues(String medi) {
		super();
		this.medi = medi;
	}

	@Override
	public int compareTo(RubricChangeValues rdv) {
		// A null argument fails the instanceof test and compares as equal.
		if (rdv instanceof RubricChangeValues)
			return medi.toLowerCase().compareTo(rdv.getMedi().toLowerCase());
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RubricChangeValues) {
			RubricChangeValues rdv = (RubricChangeValues) obj;
			// Equality ignores the case of the medi abbreviation, in the same way as compareTo.
			return medi.toLowerCase().equals(rdv.getMedi().toLowerCase());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return medi.toLowerCase().hashCode();
	}

	/**
	 * @return the medi
	 */
	public String getMedi() {
		// Every getter returns an empty string in place of null, so callers need no null checks.
		return medi == null ? "" : medi;
	}

	/**
	 * @param medi
	 *            the medi to set
	 */
	public void setMedi(String medi) {
		this.medi = medi;
	}

	/**
	 * @return the newDate
	 */
	public String getNewDate() {
		return newDate == null ? "" : newDate;
	}

	/**
	 * @param newDate
	 *            the newDate to set
	 */
	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}

	/**
	 * @return the newRemark
	 */
	public String getNewRemark() {
		return newRemark == null ? "" : newRemark;
	}

	/**
	 * @param newRemark
	 *            the newRemark to set
	 */
	public void setNewRemark(String newRemark) {
		this.newRemark = newRemark;
	}

	/**
	 * @return the newValue
	 */
	public String getNewValue() {
		return newValue == null ? "" : newValue;

	}

	/**
	 * @param newValue
	 *            the newValue to set
	 */
	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	/**
	 * @return the orgValue
	 */
	public String getOrgValue() {
		return orgValue == null ? "" : orgValue;

	}

	/**
	 * @param orgValue
	 *            the orgValue to set
	 */
	public void setOrgValue(String orgValue) {
		this.orgValue = orgValue;
	}

}
