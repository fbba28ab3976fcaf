package ch.steph.reputil;

import ch.steph.apputil.User;
import ch.steph.repui.RepMainFrame;
import ch.steph.util.ConstStr;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Class to handle patient data.
 * The points of contact are:<br>
 * <li><code>getActPatDir</code> returns the name of the actual patient directory.</li> 
 * <li><code>getActualizedPatList</code> returns a Vector with a list of patients folder names.</li> 
 * <li><code>getActualizedCaseList</code> returns the list of saved files in the current patient folder.</li>
 * <li><code>setSelectedPatient</code> sets the actual patient and corresponding directory.</li>
 * <li><code>getPatientName</code> returns actual patient name.</li>
 * <li><code>getPatButtons</code> returns labels for patientselection buttons.</li>
 * <li><code>countPatDir</code> returns number of patient selection buttons and corresponding folders.</li>
 * <li><code>getPatDir</code> returns patient directory corresponding to patient selection button.</li>
 * <li><code>activatePatDir</code> sets new working directory corresponding to patient selection button.</li>
 * <li><code>getActImageFileList</code> returns list of images found in actual patient directory.</li>
 * <li><code>getActImageFromList</code> returns selected image file from getActImageFileList-list as an URL.</li>
 * <li><code>findNewestImageFile</code> returns the most recent image file from getActImageFileList-list as an URL.</li>
 * 
 */
public class PatientUtil{

	/**
	 * All state is static and shared by every caller. The patient root, the active patient
	 * directory, the name and the button arrays are filled lazily and changed in place by the
	 * setters below.
	 */
	private static final String CLASS_NAME = "PatientUtil"; 
	/** Directory containing all patient-directories. */
	private static String patRoot = ""; 
	/** Actual patient directory, containing all report directories for actual patient. */
	private static String actPatDir; 
	/** Actual patient name. */
	private static String patientName; 
	/** Actual array containing buttons labels referring to patient directories. */
	private static String[] patButtons;
	/** Actual array containing paths to patient directories. */
	private static String[] patDirs;
	/** Maps list entries of the case list to their file names. */
	private static HashMap<String,String> actCaseFileNames;
	/** Used to separate date and name in list of image files. */
	private static final String DATE_TRENNER = "  - ";
	/** Prefix for patient pad form. */
	private static final String FORM_PAT_TEXT = "Formular: ";
	
	
	/**
	 * Only static members exist, so this class is never instantiated.
	 */
	private PatientUtil() {
		super();
	}

	/**
	 * Get actual patient directory.
	 * @return Actual patient directory
	 */
	public static String getActPatDir() {
		String tmpPatDir;
		// The stored "FileHome" is used first, falling back to the patient root. If neither is an
		// existing directory, actPatDir stays null and the next call tries again.
		if (actPatDir == null) { // not yet filled, try to do it now
			tmpPatDir = User.instance().getProperty("FileHome",getPatRoot());
			File workDir = new File(tmpPatDir);
			if (workDir.isDirectory()) {
				actPatDir = workDir.getAbsolutePath();
				patientName = workDir.getName();
			}
		}
		return actPatDir;
	}

	/**
	 * Set actual patient directory to this.
	 * @param patientDir Actual patient directory.
	 */
	public static void setActPatDir(String patientDir) {
		// More than three characters are required, so a bare drive root like "A:\" is rejected as
		// a patient directory.
		if ((patientDir != null) && (patientDir.length() > 3)) { // minimum: A:\
			File tmpDir = new File(patientDir);
			if (tmpDir.isDirectory()) {
				String newActPatDir = tmpDir.getAbsolutePath();
				// The property write, root detection and name update happen only when the absolute
				// path really changes.
				if ((actPatDir == null) || (!newActPatDir.equals(actPatDir))) {
					actPatDir = newActPatDir;
					User.instance().setProperty("FileHome",actPatDir);
					// A root of three characters or fewer counts as unset, so the parent of the
					// new patient directory becomes the root.
					if (patRoot.length() <= 3) { // patient root not yet found
						setPatRoot(tmpDir.getParent());
					}
					patientName = tmpDir.getName();
					Log.write(Log.SEV_DEBUG,CLASS_NAME,"setFileDir: " + actPatDir);
				}
			}
		}
	}

	/**
	 * Returns the directory which contains all patient directories. 
	 * @return directory which contains all patient directories
	 */
	public static String getPatRoot() {
		//initialize, if not yet done
		if (patRoot.length() < 3) { // minimum: A:\
			// The name is reset so that getPatientName derives it again for the root read here.
			patRoot = User.instance().getProperty("PatientRoot","");
			patientName = null; //refill if still null in the next step
		}
		
		// Fallback order: stored "PatientRoot", then data path plus "Auswertungen", then the
		// parent of the stored "FileHome".
		if (patRoot.length() < 3) { // still not filled?
			// is there a data path, not specified to be the root?
			String dataPath = GetDataFile.getDataPath();
			if (dataPath != null) {//pattern for patient root is dataPath + \Auswertungen
				String auswPath = FileProcedures.addDirName(dataPath,"Auswertungen");
				if (FileProcedures.exists(auswPath)) {
					patRoot = auswPath;
					User.instance().setProperty("PatientRoot",patRoot);
				}
				else { // not yet there: hopefully there is write access
					// Creation may fail, so existence is checked again before the path is accepted
					// and stored.
					FileProcedures.makeDir(auswPath);
					if (FileProcedures.exists(auswPath)) {
						patRoot = auswPath;
						User.instance().setProperty("PatientRoot",patRoot);
					}
				}
				Log.write(Log.SEV_DEBUG,CLASS_NAME,"getPatRoot: " + patRoot);
			}
		}
		// still not yet? -> try to get from act patient dir
		if (patRoot.length() < 3) { // still not filled
			String tmpPatPath = User.instance().getProperty("FileHome","");
			File workDir = new File(tmpPatPath);
			if (workDir.isDirectory()) {
				// Unlike the branch above, this root is not written back to the "PatientRoot"
				// property.
				patRoot = workDir.getParent();
				Log.write(Log.SEV_DEBUG,CLASS_NAME,"getPatRoot: " + patRoot);
			}
		}
		return patRoot;
	}

	/**
	 * Set patient root directory and store this.
	 * @param newPatRoot New patient root directory.
	 * @return Whether the patient root directory was changed.
	 */
	private static boolean setPatRoot(String newPatRoot) {
		File tmpDir = new File(newPatRoot);
		if (tmpDir.isDirectory()) {
			// Returns false both for a non-directory and for a path equal to the current root.
			// Only a real change is stored and logged.
			if ((patRoot == null) || (!patRoot.equals(tmpDir.getAbsolutePath()))) {
				patRoot = tmpDir.getAbsolutePath();
				User.instance().setProperty("PatientRoot",patRoot);
				Log.write(Log.SEV_DEBUG,CLASS_NAME,"setPatRoot: " + patRoot);
				return true;
			}
		}
		return false;
	}	
	
	/** Is a directory with patients defined?
	 * 
	 * @return False, if patient directory is not defined. True if a patient directory is defined.
	 */
	public static boolean isPatientActive() {
		String rootPath = getPatRoot();
		// Like setActPatDir, a root of three characters or fewer counts as undefined.
		return ((rootPath != null) && (rootPath.length() > 3));
	}
	
	/**
	 * Retrieve the name of the actual patient.
	 * Every patient has a personal directory under the patients root-directory.
	 * First the actual patient directory is checked. If no name is found, it is taken from the last part
	 * of the actual patient directory.
	 * @return Patient name (directory name of patient's data), empty if not available.
	 */
	public static String getPatientName() {
		if (patientName == null) {
			// getActPatDir fills patientName as a side effect when it initialises the directory.
			getActPatDir(); //retrieve act patient dir
		}
		// still not yet name?
		if (patientName == null) { 
			// fill it from patient directory
			if ((getPatRoot() != null) && (getPatRoot().length() > 3) && (getActPatDir() != null) 
					&& (getActPatDir().startsWith(patRoot))) {
				// The name is the last path segment, e.g. "A:\rep\auswertungen\P1" gives "P1".
				patientName = getActPatDir(); // remove root part "A:\rep\auswertungen\"
				int patLength = patientName.length();
				if (patLength > 0) {
					int patNameStart = patientName.lastIndexOf(ConstStr.FILE_SEPARATOR.charAt(0));
					// If no separator is found, or it is only at index 0, the full path is kept as
					// the name.
					if (patNameStart > 0) { // should ever be a patient directory
						patientName = patientName.substring(patNameStart+1,patLength);
					}
				}
				else {
					patientName = null;
				}
			}
			Log.write(Log.SEV_DEBUG,CLASS_NAME,"getPatientName: " + patientName);
		}
		if (patientName == null) {
			// Never returns null, so callers only need to test for an empty string.
			return "";
		}
		else {
			return patientName;
		}
	}

	/**
	 * Add a patient to patient list in patient root-directory.
	 * @param newPatientName Name of the new patient
	 * @return Name of the added patient.
	 */
	public static String addPatient (String newPatientName) {
		if ((newPatientName != null) && (newPatientName.length() > 0) && (getPatRoot() != null)) {
			String newPatientPath = FileProcedures.makeDir(getPatRoot(),newPatientName);
			// A null or empty result from makeDir is treated as failure, and null is returned.
			if ((newPatientPath != null) && (newPatientPath.length() > 0)) { // added successfully
				// first retrieve and store name
				int patNameStart = newPatientPath.lastIndexOf(ConstStr.FILE_SEPARATOR.charAt(0));
				if (patNameStart > 0) { // should ever be
					// The new patient becomes the active one, so a case saved next goes into
					// its directory.
					setActPatDir(newPatientPath);
					patientName = newPatientPath.substring(patNameStart+1);
					return patientName;
				}
			}
		}
		return null; //return null, if not able to add new patient
	}

	/**
	 * Delete all data on actual patient.
	 */
	public static void deleteActPatient() {
		// A non-empty patient name is required, so deleteAll is never called with the root alone.
		if ((getPatRoot() != null) && (getPatRoot().length() > 0) && (getPatientName()!= null)	&& (getPatientName().length() > 0)) { 
			FileProcedures.deleteAll(getPatRoot(),getPatientName());
		}
	}

	/**
	 * Rename the actual patient.
	 * @param newPatientName New name of the actual patient.
	 * @return Actual patient name (might be unchanged if new name was rejected).
	 */
	public static String renameActPatient (String newPatientName) {
		String oldPatName = getPatientName();
		// This local variable hides the static field of the same name.
		String patRoot = getPatRoot();
		String oldName = FileProcedures.addDirName(patRoot,oldPatName);
		String newName = FileProcedures.addDirName(patRoot,newPatientName);
		if (FileProcedures.rename(oldName,newName)) {
			// The name and the active directory change only if the rename succeeded.
			setActPatDir(newName);
			patientName = newPatientName;
		}

		return patientName;
	}

	/**
	 * Get list of the patient directories, sorted alphabetically (case insensitive). The folders starting
	 * with "." are skipped.
	 * @return List of patient directories.
	 */
	public static Vector<String> getActualizedPatList() {
		Vector<String> patDirVect;
		if (getPatRoot() != null) {
			patDirVect = new Vector<String>();
			File patRootDir = new File(getPatRoot());
			File[] contentArray = patRootDir.listFiles();
			// listFiles gives null for a missing or unreadable root; the result is then an empty
			// list rather than null.
			if (contentArray!= null){
				for (File aFile : contentArray) {
					if (aFile.isDirectory()) {
						String fileName = aFile.getName();
						if (!fileName.startsWith(".")) { // skip hidden folders
							patDirVect.addElement(aFile.getName());
						}
					}
				}
			}
			// Sorting ignores case, so "b" comes before "C".
			Collections.sort(patDirVect,String.CASE_INSENSITIVE_ORDER);
		}
		else {
			patDirVect = null;
		}
		return patDirVect;
	}

	/**
	 * Get list of the saved reports for the actual patient.
	 * @param addHtml Whether files with htm extension should be added to the list.
	 * @return Vector with list of all reports for the actual patient.
	 */
	public static Vector<String> getActualizedCaseList(boolean addHtml) {
		// initialise empty return value
		Vector<String> caseDirVect = new Vector<String>();
		// The map is replaced on every call, so getCaseFileFromList only knows labels from the
		// latest listing.
		actCaseFileNames = new HashMap<String,String>();
		try {
			// get actual pat dir
			if (actPatDir == null) {
				getActPatDir();
			}
			// fill case list for actual directory
			if (actPatDir != null) {
				File patDir = new File(actPatDir);
				// A null listing fails in the loop and ends in the catch below, returning whatever
				// was collected so far.
				File[] patDirL = patDir.listFiles(); //get list of files in patient dir
				for (File fil : patDirL) {
					String nameStr;
					if (fil.isFile() && fil.getName().endsWith(".rep")) {
						// exclude extension, to fill map
						nameStr = fil.getName().substring(0,fil.getName().length()-4);
						if (!actCaseFileNames.containsKey(nameStr)) {
							caseDirVect.addElement(nameStr);
						}
						// A .rep and an .htm file with the same base name give one label, which
						// maps to the .rep file whichever came first in the listing.
						actCaseFileNames.put(nameStr,fil.getName());
					}
					// Names must end in ".htm" exactly, so ".html" files are not listed. Saved
					// remarks starting with "Notiz" are excluded.
					if (addHtml && fil.isFile() 
							&& fil.getName().endsWith(".htm") 
							&& !fil.getName().startsWith("Notiz")) { // skip saved remarks
						// exclude extension, to fill map
						nameStr = fil.getName().substring(0,fil.getName().length()-4);
						if (!actCaseFileNames.containsKey(nameStr)) { // a report of the same name wins
							caseDirVect.addElement(nameStr);
							actCaseFileNames.put(nameStr,fil.getName());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.write(Log.SEV_WARN,CLASS_NAME,"getActualizedCaseList: " + e.getMessage());
		}
		return caseDirVect;
	}

	/**
	 * Original name of the case file in the saved file folder.
	 * @param caseLabel Label text of the case.
	 * @return Case file Name, which results from a case. 
	 */
	public static String getCaseFileFromList(String caseLabel) {
		// Valid only after getActualizedCaseList; unknown labels give null.
		return actCaseFileNames.get(caseLabel);
	}

	/** 
	 * Rename a saved report
	 */
	public static void renameCase(String oldName, String newName) {
		if (actPatDir == null) {
			getActPatDir();
		}
		if (actPatDir != null) {
			FileProcedures.rename(FileProcedures.addDirName(actPatDir,oldName),
					FileProcedures.addDirName(actPatDir,newName));
		}
	}

	/**
	 * Delete a saved report
	 */
	public static void deleteCase(String caseName) {
		FileProcedures.delete(getActPatDir(),caseName);
	}

	/**
	 * Extract case file name for a chosen case file.
	 * For report files, the part from the last date separator on is removed.
	 * @param caseNameFromList Entry from list of case files from <code>getActualizedCaseList</code>.
	 * @return case file name, null if the entry is not a report file
	 */
	public static String getSimpleCaseFileNameFromList(String caseNameFromList) {
		String caseFileName;
		// The label must come from the latest getActualizedCaseList, or the lookup yields null.
		// Example: "abc  - xyz" becomes "abc".
		if (getCaseFileFromList(caseNameFromList).endsWith(".rep")) {
			int sepPos = caseNameFromList.lastIndexOf(DATE_TRENNER); 
			if (sepPos > 0) {
				caseFileName = caseNameFromList.substring(0,sepPos).trim();
			}
			else {
				caseFileName = caseNameFromList;
			}
		}
		else {
			caseFileName = null;
		}
		return caseFileName;
	}
	
	
	/** Set patient name and corresponding directory selected from patient-list.
	 * May be interactively called by choosing a name out of a list.
	 * @param newPatName Name of the new patient (existing directory below patient root dir).
	 */
	public static void setSelectedPatient(String newPatName) {
		// The field is used directly, so the root must already have been initialised through
		// getPatRoot.
		if (newPatName != null && patRoot != null) {
			String newActFile = FileProcedures.addDirName(patRoot,newPatName);
			File newDir = new File(newActFile);
			// check only, whether dir exists: names should be directly be retrieved from folder list
			if (newDir.isDirectory()){
				setActPatDir(newActFile);
				// The given name overrides the directory name set by setActPatDir, even when the
				// directory did not change.
				patientName = newPatName;
				// Without a report window, only the static state is updated.
				if (RepMainFrame.getRepInstance() != null) { // i.e. GUI for report exists -> adapt name
					RepMainFrame.getRepInstance().setNewPatientName();
				}
				Log.write(Log.SEV_INFO,CLASS_NAME,"setSelectedPatient: " + patientName);
			}
		}
	}

	/**
	 * Load patient buttons and directories.
	 * If the first patient directory is not defined, it is filled with the patient root directory.
	 */
	public static void prepareOptions() {
		getPatButtons(false);
		getPatRoot();
		// This fallback lives only in the arrays and is not stored. The next getPatButtons call
		// rebuilds them and drops it.
		if (patDirs[0] == null) {
			if ((patRoot != null) && (patRoot.length() > 0)) {
				int rootNameStart = patRoot.lastIndexOf(ConstStr.FILE_SEPARATOR.charAt(0));
				if (rootNameStart > 0) {
					// The label is the last segment of the root, e.g. "A:\rep\Auswertungen" gives
					// "Auswertungen".
					patButtons[0] = patRoot.substring(rootNameStart+1);
					patDirs[0] = patRoot;
				}
			}
		}
	}

	/**
	 * Retrieve actual pad buttons and the patient directories associated.
	 * This procedure sets the class-global values <code>patDirs</code> (directories containing 
	 * patient files) and <code>patButtons</code> (corresponding labels).
	 * @param checkFolderSize check size of each folder (number of reports) and display in button.
	 * @return Labels of the patient buttons.
	 */
	public static String[] getPatButtons(boolean checkFolderSize) {
		// Both arrays are rebuilt from properties on every call, so any slot changed only in
		// memory is overwritten.
		patButtons = new String[4];
		patDirs = new String[4];
		for (int ix = 0; ix < 4; ix++) {
			String folder = User.instance().getProperty("PatientDir" + ix,"");
			String folderCount = "";
			String label = User.instance().getProperty("PatientLabel" + ix,"");
			// A slot is filled only when both directory and label are non-empty; otherwise it
			// stays null.
			if ((folder.length() > 0) && (label.length() > 0)) { // take all parts
				patDirs[ix] = folder;
				patButtons[ix] = label;
				if (checkFolderSize) { // add count of reports stored in folder to label
					int fileCount = FileProcedures.countDir(folder);
					if (fileCount > 0) {
						// An empty folder gets no suffix; twelve reports give e.g. "Main [12]".
						folderCount += " [" + fileCount + "]";
					}
					patButtons[ix] = patButtons[ix] + folderCount;
				}
			}
		}
		return patButtons;
	}

	/**
	 * Get number of patient directories defined.
	 * @return How many pad-buttons are used.
	 */
	public static int countPatDir() {
		if (patButtons == null) {
			getPatButtons(false);
		}
		int counter = 0;
		for (int ix = 0; ix < 4; ix++) {
			if (patButtons[ix] != null) {
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Get patient directory for the selected pad button.
	 * The button text may carry a suffix [x] showing how many files are stored in the 
	 * corresponding patient directory; labels with and without it are accepted.
	 * @param selectedButton Pad button (patient) selected.
	 * @return Path name or null, if there is no path defined for selected patient.
	 */
	public static String getPatDir(String selectedButton) {
		// Labels are compared first with the count suffix, then without it. The arrays are left in
		// whichever form was loaded last.
		getPatButtons(true);
		for (int ix = 0; ix < 4; ix++) {
			if (patButtons[ix] != null) {
				if (patButtons[ix].equals(selectedButton)) {
					return patDirs[ix];
				}
			}
		}
		getPatButtons(false); // retry with labels without file count
		for (int ix = 0; ix < 4; ix++) {
			if (patButtons[ix] != null) {
				if (patButtons[ix].equals(selectedButton)) {
					return patDirs[ix];
				}
			}
		}
		return null;
	}

	/**
	 * Get patient directory for the pad button with the given index.
	 * @param selectedButton Index of the pad button (patient) selected.
	 * @return Path name, null if there is no path defined for this index, or empty String if the index is out of range.
	 */
	public static String getPatDir(int selectedButton) {
		// An out-of-range index gives "" while an undefined slot gives null, so callers can tell
		// them apart.
		if ((selectedButton >= 0) && (selectedButton < 4)) {
			getPatButtons(false);
			return patDirs[selectedButton];
		} else {
			return "";
		}
	}
	
	/**
	 * Try to store directory name and label for specified index.
	 * @param index Index of the patient to store.
	 * @param label Patient label to store (maybe null or length 0 to delete entry).
	 * @param dirName New directory information.
	 */
	public static void setPatDir(int index, String label, String dirName) {
		// Valid indexes are 0 to 3.
		if (index < 4){
			getPatButtons(false); // to force array initialising
			// An empty label clears the slot and both properties; dirName is then ignored.
			if ((label == null) || (label.length() == 0)) {
				User.instance().setProperty("PatientDir" + index,"");
				User.instance().setProperty("PatientLabel" + index,"");
				patButtons[index] = null;
				patDirs[index] = null;
			} else {
				File patDir = new File(dirName);
				// A path that is not a directory leaves both the slot and the properties
				// unchanged.
				if (patDir.isDirectory()){
					String patDirName = patDir.getAbsolutePath();
					User.instance().setProperty("PatientDir" + index,patDirName);
					User.instance().setProperty("PatientLabel" + index,label);
					patButtons[index] = label;
					patDirs[index] = patDirName;
					Log.write(Log.SEV_DEBUG,CLASS_NAME,"setPatDir: " + index + ", " + label + ", " + patDirName);
				}
			}
		}
	}
	
	/**
	 * Activate another patient directory.
	 * Does nothing, if the directory is already the actual <code>patRoot</code>.<br>
	 * Nothing is done also, if the directory does not exist.
	 * @param patDirName Label of the pad button of the newly selected patient directory.
	 * @return Whether a new patient directory was set.
	 */
	public static boolean activatePatDir(String patDirName) {
		String patientDirEntry = getPatDir(patDirName);
		if (patientDirEntry != null) {
			// The button's directory becomes the patient root; the active patient directory is not
			// changed here.
			return setPatRoot(patientDirEntry);
		}
		return false;
	}
	
	/**
	 * Get list of images in the actual patient directory, which might be processed.
	 * 
	 * @return List of entries (modification date and file name) for accepted files. Returns 0-length-list if nothing is found.
	 */
	public static Vector<String> getActImageFileList() {
		Vector<String> imgFiles = new Vector<String>();
		
		if (actPatDir == null) {
			getActPatDir();
		}
		if (actPatDir != null) {
			File patDir = new File(actPatDir);
			if (patDir.exists() && patDir.isDirectory()) {
				File[] allFiles = patDir.listFiles();
				String fileName;
				String lowerName;
				String dateText;
				// The format is built per call; "yyyy-MM-dd HH:mm" makes string order match time
				// order.
				SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
				for (File oneFile : allFiles) {
					fileName = oneFile.getName();
					lowerName = fileName.toLowerCase();
					// check, whether it is an accepted file (image)
					if (lowerName.endsWith(".jpg") || lowerName.endsWith(".gif") || lowerName.endsWith(".png")) {
						dateText = dateFormat.format(new Date(oneFile.lastModified()));
						imgFiles.add(dateText + DATE_TRENNER + oneFile.getName());
					}
				}
			}
		}
		
		return imgFiles;
	}
	
	/**
	 * Retrieve the selected image file as an URL.
	 * 
	 * @param listEntry Selected image file(name) from list created with <code>getActImageFileList</code>.
	 * @return URL pointing to selected file (null, if listEntry cannot be located)
	 */
	public static URL getActImageFromList(String listEntry) {
		// The first separator always follows the fixed-length date, so file names containing "  -
		// " are still cut correctly.
		int startName = listEntry.indexOf(DATE_TRENNER);
		if ((actPatDir != null) && startName > 0) {
			startName = startName + DATE_TRENNER.length();
			String fileName = listEntry.substring(startName);
			return FileProcedures.nameDirToUrl(actPatDir,fileName);
		}
		return null;
	}
	
	/**
	 * Retrieve the most recently modified image file of the image file list as an URL.
	 * 
	 * @return URL pointing to the newest image file in the list (null, if there is no suitable file).
	 */
	public static URL findNewestImageFile() {
		Vector<String> imgList = getActImageFileList();
		if ((imgList != null) && (imgList.size() > 0)) {
			// Each entry starts with its modification date "yyyy-MM-dd HH:mm", so the greatest is the newest.
			String newestEntry = Collections.max(imgList);
			return getActImageFromList(newestEntry);
		}
		return null;
	}

}
