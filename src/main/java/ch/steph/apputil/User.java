package ch.steph.apputil;

import ch.steph.rep.CaseResult;
import ch.steph.rep.MultiTxtSetter;
import ch.steph.rep.SearchThread;
import ch.steph.rep.ToolData;
import ch.steph.reputil.MmUtil;
import ch.steph.reputil.RepUtil;
import ch.steph.util.GetDataFile;
import ch.steph.util.IniBase;

/** User Data Singelton
 * 
 */
public class User {

	/**
	 * Created on the first instance() call and kept for the life of the process.
	 */
	private static User user;
	/** Results are stored here until save */
	private CaseResult caseResult;
	private IniBase ini;
	/** Optional Addon Properties: Only reading if no entry in main properties */
	private IniBase addonProps = null;
	private int actRepIndex;
	private int actMmIndex;
	private SearchThread compareSearchThread;
	private SearchThread inputSearchThread;
	private SearchThread valueSearchThread;
	private String[] mmTitles = null;

	private User() {
		if (ini==null) {
			ini = new IniBase(GetDataFile.getPropertyFile());
			// Addon properties are optional; a null or empty file name leaves addonProps null, so
			// only the main ini is read.
			String aFile = GetDataFile.getAddonPropertyFile();
			if (aFile!=null && aFile.length()>0) {
				addonProps = new IniBase(aFile);
			}
		}
		// RepNr defaults to 1 and actMM to 0.
		actRepIndex = getProperty("RepNr",1);
		actMmIndex = getProperty("actMM",0);
	}
	
	/** Singleton */
	public static User instance() {
		if (user==null)
			user = new User();
		return user;
	}
	
	/** Set current selected MM
	 * @param aActMmIndex
	 */
	public void setActMmIndex(int aActMmIndex) {
		actMmIndex = aActMmIndex;
		instance().setProperty("actMM", actMmIndex);
	}
	public int getActMmIndex() {
		return actMmIndex;
	}
	/** Return user Name
	 * @return
	 */
	public String getUserName() {
		return getProperty("Name","");
	}
	/** Is supper user - contains "SuperUser" in name
	 * @return
	 */
	public boolean isSuperUser() {
		return getUserName().contains("SuperUser");
	}
	
	/** Read Boolean property from ini (or addon ini, if prop not found in normal ini)
	 * @param aName
	 * @param aDefault
	 * @return
	 */
	public boolean getProperty(String aName, boolean aDefault) {
		boolean aVal = ini.getBoolean(aName, aDefault);
		// look for addon
		if (addonProps!=null && !ini.containsKey(aName)) {
			aVal = addonProps.getBoolean(aName, aDefault);
		}
		return aVal;
	}
	/**Write Boolean property to ini
	 * @param aName
	 * @param aNewVal
	 */
	public void setProperty(String aName, boolean aNewVal) {
		ini.setBoolean(aName, aNewVal);
	}
	/** Read int property from ini (or addon ini, if prop not found in normal ini)
	 * @param aName
	 * @param aDefault
	 * @return
	 */
	public int getProperty(String aName, int aDefault) {
		int aVal = ini.getInteger(aName, aDefault);
			// look for addon
		if (addonProps!=null && aVal==aDefault) {
			aVal = addonProps.getInteger(aName, aDefault);
		}
		return aVal;
	}
	/** Write int property to ini
	 * @param aName
	 * @param aNewVal
	 */
	public void setProperty(String aName, int aNewVal) {
		ini.setInteger(aName, aNewVal);
	}
	/** Read long property from ini (or addon ini, if prop not found in normal ini)
	 * @param aName
	 * @param aDefault
	 * @return
	 */
	public long getProperty(String aName, long aDefault) {
		long aVal = ini.getLong(aName, aDefault);
		// look for addon
		if (addonProps!=null && !ini.containsKey(aName)) {
			aVal = addonProps.getLong(aName, aDefault);
		}
		return aVal;
	}
	/** Write long property to ini
	 * @param aName
	 * @param aNewVal
	 */
	public void setProperty(String aName, long aNewVal) {
		ini.setLong(aName, aNewVal);
	}
	
	/** Read String property from ini (or addon ini, if prop not found in normal ini)
	 * @param aName
	 * @param aDefault
	 * @return
	 */
	public String getProperty(String aName, String aDefault) {
		String aVal = ini.getString(aName, aDefault);
		// look for addon
		if (addonProps!=null && aVal!=null && aVal.equals(aDefault)) {
			aVal = addonProps.getString(aName, aDefault);
		}
		return aVal;
	}
	/** Write String property to ini
	 * @param aName
	 * @param aNewVal
	 */
	public void setProperty(String aName, String aNewVal) {
		ini.setString(aName, aNewVal);
	}
	
	/** Re-read properties (e.g. from import ini)
	 * 
	 */
	public void reloadProperties() {
		ini = null; // reset saved prop file
		// Only the main ini is reloaded; addonProps keeps its earlier content.
		ini = new IniBase(GetDataFile.getPropertyFile());
	}

	
	/** Get new Input search thread
	 * @param aRepIndex
	 * @return
	 */
	public SearchThread getNewInputSearchThread(int aRepIndex) {
		// Unlike setActRepIndex, this changes the current Rep without saving RepNr.
		actRepIndex = aRepIndex;
		if (inputSearchThread!=null) {
			// The old search is stopped before it is replaced, so only one input search runs.
			inputSearchThread.stopThreads();
			inputSearchThread = null;
		}
		inputSearchThread = new SearchThread(actRepIndex);
		return inputSearchThread;
	}
	
	/** Clear input search thread: 
	 * 	stops the actual search thread and replaces it with a new one for the actual Rep.
	 */
	public void clearInputSearchThread() {
		if (inputSearchThread!=null) {
			inputSearchThread.stopThreads();
			inputSearchThread = null;
		}
		inputSearchThread = new SearchThread(actRepIndex);
	}

	
	/** Use existing input search - null, if none created yet
	 * @return
	 */
	public SearchThread getInputSearchThread() {
		return inputSearchThread;
	}
	
	/** Reset input search
	 * @return
	 */
	public SearchThread resetInputSearchThread() {
		// Stops the search but keeps the reference; the result may be null.
		if (inputSearchThread!=null) {
			inputSearchThread.stopThreads();
		}
		return inputSearchThread;
	}
	
	/** Get new Value search thread
	 * @param aRepIndex
	 * @return
	 */
	public SearchThread getNewValueSearchThread(int aRepIndex) {
		actRepIndex = aRepIndex;
		if (valueSearchThread!=null) {
			valueSearchThread.stopThreads();
			valueSearchThread = null;
		}
		valueSearchThread = new SearchThread(actRepIndex);
		return valueSearchThread;
	}

	/** Use existing value search - null, if none created yet
	 * @return
	 */
	public SearchThread getValueSearchThread() {
		return valueSearchThread;
	}
	/** Get new Compare search thread
	 * @param aRepIndex
	 * @return
	 */
	public SearchThread getNewCompareSearchThread(int aRepIndex) {
		
		// A compare search does not change the current Rep index.
		if (compareSearchThread!=null) {
			compareSearchThread.stopThreads();
			compareSearchThread = null;
		}
		compareSearchThread = new SearchThread(aRepIndex);
		return compareSearchThread;
	}

	/** REturns search thread for medication compare or null
	 * @return
	 */
	public SearchThread getCompareSearchThread() {
		return compareSearchThread;
	}
	
	/** Get length of stored result
	 * @return
	 */
	public int getCaseResultLength() {
		if (caseResult==null)
			return 0;
		else
			return caseResult.getResultCount();
	}
	
	/** Create new Empty result
	 * @return
	 */
	public CaseResult getNewCaseResult(MultiTxtSetter aMultiTxtSetter) {
		caseResult = new CaseResult(aMultiTxtSetter);
		return caseResult;
	}
	/** get actual stored result - null, if nothing loaded
	 * @return
	 */
	public CaseResult getCaseResult() {
		return caseResult;
	}
	
	/** Get act Rep
	 * @return
	 */
	public int getActRepIndex() {
		return actRepIndex;
	}
	
	/** Set Rep
	 * @param aNewIndex
	 */
	public void setActRepIndex(int aNewIndex) {
		actRepIndex = aNewIndex;
		instance().setProperty("RepNr", actRepIndex);
	}

	/** Get Rep Titles
	 * @param aWithAll
	 * @return
	 */
	public String[] getRepTitles(boolean aWithAll) {
		String[] aTemp = RepUtil.getRepTitles();
		if (!RepUtil.isInternalRepertories()) {
			// check licence
			for (int i=1;i<41;i++) {
				// i=0 never checked, must stay empty
				if (aTemp[i].length()>0) {
					if (!ToolData.checkOk(ToolData.App.APP_REP, i)) {
						aTemp[i] = "";
					} else {
						boolean bl = isTitleYearNotOk(aTemp[i]);
						if (bl) {
							aTemp[i] = "";
						}
					}
				}
			}
		}
		return aTemp;
	}

	public String[] getMmTitles() {
		String[] aTemp = MmUtil.getMmTitles();
		// Titles are copied into a new array, so blanking here leaves MmUtil's array untouched.
		mmTitles = new String[aTemp.length];
		for (int i=0;i<aTemp.length;i++) {
			mmTitles[i] = aTemp[i];
			if (mmTitles[i].length()>0) {
				if (!ToolData.checkOk(ToolData.App.APP_MM, i)) {
					mmTitles[i] = "";
				} else {
					boolean bl = isTitleYearNotOk(mmTitles[i]);
					if (bl) {
						mmTitles[i] = "";
					}
				}
			}
		}
		// Slot 0 always becomes the localized "all" label. An empty title array throws here.
		mmTitles[0] = StringResource.getString("mm_all_medi");
		return mmTitles;
	}
	
	/** Checks the year at the end of a title; currently no title is rejected.
	 * 
	 * @param pTitle
	 * @return
	 */
	private boolean isTitleYearNotOk(String pTitle) {
		if (pTitle.length()<4)
			return false;
		
		String s = pTitle.substring(pTitle.length()-4);
		if (s.charAt(0) != '2')
			return false;
		
		 try { 
			 Integer.parseInt(s); 
		  } catch(Exception e) { 
		    return false; 
		  }

		// The parsed year is not compared with anything, so titles are blanked only for missing
		// licences.
		return false;
	}
	
	/** Store all Properties permanent
	 * 
	 */
	public void saveEnding() {
		// Writes only the main ini; addon properties are never written.
		ini.saveEnding();
	}
}
