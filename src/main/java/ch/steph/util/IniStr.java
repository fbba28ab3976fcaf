/*
 * Collects the property key names used for settings, grouped by area: files and folders, repertory
 * and polarity options, licence keys, window geometry, patients, web forms, dialogs and printing.
 * Each constant's string value, not its field name, is the key that gets looked up, so changing a
 * value detaches any setting already saved under the old one.
 */
package ch.steph.util;

public class IniStr {
	
	public final static String actFormName = "ActFormName";		// name of the shown Form
	/**
	 * The stored key keeps the spelling "alphabticalSort"; a lookup must use exactly that text.
	 */
	public final static String alphaSort = "alphabticalSort";
	public final static String caseOpenMaximized="CaseOpenMaximized";
	public final static String caseResultTyp = "caseResultTyp";		// Repert / Polar
	public final static String dataBackup = "DataBackup";
	public final static String dataDir = "DataDir";
	/**
	 * ownRepFileName in GetDataFile reads this flag with a default of true, and with the flag off
	 * it gives no Repert file name.
	 */
	public final static String extRubric = "externalRubric";	// use only RUn and Repert files
	public final static String fileHome = "FileHome";
	public final static String firstCase = "firstCase";  	// show first case when opening repe
	public final static String firstIniIndex = "firstIniIndex";
	public final static String firstMain = "firstMain";
	public final static String formIsPat = "FormIsPat";		// form is patient specific
	public final static String formPwd = "FormPassword";	// form is password secured
	public final static String helpShowed = "HelpShowed";
	/**
	 * Field and key differ here: laf stands for the key LookFeel.
	 */
	public final static String laf = "LookFeel";			// screen design used
	public final static String logSeverity = "LogSeverity";
	public final static String loadedRepFiles = "loadedRepFiles";
	public final static String loadAllRep = "LoadAllRep";

	public final static String mmAlwaysOpen = "MmAlwaysOpen";	// when clicking from Rep to Mat. med.
	public final static String mmOpenMaximized = "MmOpenMaximized";
	public final static String noPrintDialog = "NoPrintDialog"; 	// don't show Dialog
	
	public final static String openNoteWithCase = "openNoteWithCase";   	// just open note in Rep or Polar   
	public final static String overwriteTemplates="overwriteTemplates";
	/**
	 * The values PatientDir and PatientRoot differ from the shorter field names.
	 */
	public final static String patDir = "PatientDir";
	public final static String patRoot = "PatientRoot";

	public final static String rubricAlwaysOpen = "RubricAlwaysOpen";
	public final static String showHierarchic = "ShowHierarchic";
	public final static String sortByRating = "SortByRating";
	
	public final static String smallCaseChar = "smallCaseChar";
	
	public final static String serverPort = "ServerPort";
	public final static String useProxy = "UseProxy";
	public final static String proxyHost = "ProxyHost";
	public final static String proxyPort = "ProxyPort";
	public final static String started = "Started";		// date of last call
	
	/**
	 * The stored key keeps the spelling committedVersion.
	 */
	public final static String committedVersion = "committedVersion";
	public final static String checkVersion = "checkVersion";
	public final static String repId = "repId";
	public final static String repNr = "RepNr";
	public final static String filterSetting = "filterSetting";

	public final static String repChangeCounter = "repChangeCounter";
	public final static String withPolar = "withPolar";
	public final static String useChangedRep = "UseChangedRep";
	public final static String joinType = "JoinType";
	public final static String joinDeleteOrg = "JoinDeleteOriginal";
	public final static String sortPolarSimple = "sortPolarSimple";
	public final static String polarAtEnd = "polarAtEnd";
	public final static String polarHitFactor = "PolarHitFactor";
	public final static String polarFactor = "PolarFactor";
	public final static String polarFactorFrom = "PolarFactorFrom";
	public final static String polarRelative = "polarRelative";
	
	public final static String useRep = "useRep";
	public final static String initSearchValue = "initSearchValue";
	/**
	 * This field starts with a capital letter, like its value, unlike most fields here.
	 */
	public final static String SearchListLen = "SearchListLen";	// number of chars used when searching, old values
	public final static String medicaCharSizeDiff = "MedicaCharSizeDiff";
	
	/**
	 * The seven keys run Key, Key2 … Key7; the first has no digit, so any name built from a
	 * counter must map 1 to "Key" rather than "Key1".
	 */
	public final static String key = "Key";					// Freigabe
	public final static String key2 = "Key2";
	public final static String key3 = "Key3";
	public final static String key4 = "Key4";
	public final static String key5 = "Key5";
	public final static String key6 = "Key6";
	public final static String key7 = "Key7";				// Gültigkeit
	public final static String Name = "Name";
	/**
	 * Field and key names both start with a capital letter here, unlike most other fields.
	 */
	public final static String LicFromNet = "LicFromNet";	// (=Bestelldatum)
	public final static String KeyFromNet = "KeyFromNet";	// (= Freigabedatum)
	public final static String KeyCheckDate = "KeyCheckDate";
	
	public final static String maxResultLen = "MaxResultLen";
	public final static String resultCharSizeDiff = "ResultCharSizeDiff";
	public final static String language = "Language";
	
	/**
	 * The field numbers do not show in the values: formDiv1 is FormDivider and formDiv2 is
	 * FormRubrDivider.
	 */
	public final static String formDiv1 = "FormDivider";	// position of divider
	public final static String formDiv2 = "FormRubrDivider";
	public final static String frameH = "FrameH";
	public final static String frameMax = "FrameMaximized";
	public final static String frameW = "FrameW";
	public final static String frameX = "FrameX";
	public final static String frameY = "FrameY";
	/**
	 * Two of the window keys stand apart: frameMax stores under FrameMaximized and formUsePolar
	 * under FormUsePolar.
	 */
	public final static String formUsePolar = "FormUsePolar";
	
	public final static String fontDeltaNormal2 = "fontDeltaNormal2";
	public final static String highlightColor = "HighlightColor";
	
	// used for patients:
	public final static String patLabel = "PatientLabel"; 			// name used for division
	/**
	 * The patient keys mostly use the prefix Patient, but patDiv2 through patDiv4 use the shorter
	 * prefix Pat.
	 */
	public final static String patWithImage = "PatientWithImage"; 	// with images
	public final static String patDiv1 = "PatientDivider"; 			// position of divider
	public final static String patDiv2 = "PatCaseDivider"; 			// position of divider
	public final static String patDiv3 = "PatImageDivider";
	public final static String patDiv4 = "PatImgListDivider";  		// image bottom, patient list right

	public final static String webUser = "WebUser";
	/**
	 * webPW is stored under the key WebPassword.
	 */
	public final static String webPW = "WebPassword";
	public final static String webPat = "WebPatient";
	public final static String webDiv1 = "WebPatDivider";
	public final static String webDiv2 = "WebCaseDivider";
	public final static String webDiv3 = "WebWebDivider";
	
	// used by different dialogs:
	public final static String winMain = "Main";
	/**
	 * These dialog keys are short lower-case words, unlike the CamelCase keys above, so they
	 * cannot clash with those keys.
	 */
	public final static String winCrAuthor = "crAuthor";
	public final static String winComp = "comp";
	public final static String winCase = "res";
	public final static String winMed = "med";
	public final static String winRubric = "rubric";
	public final static String winMulti = "multi";
	public final static String winInput2 = "inp2";
	public final static String winHelp = "help";
	public final static String winChange = "change";
	public final static String winAll= "inall";

	public final static String actMMsearch  = "actMMsearch";
	/**
	 * The field actMMdyn stores under the shorter key actMM.
	 */
	public final static String actMMdyn = "actMM";
	public final static String printBorderX = "PrintBorderX";
	public final static String printBorderY = "PrintBorderY";
	public final static String printCharSize = "PrintCharSize";
	public final static String print2parts = "print2parts";
	public final static String printLines = "printLines";
	public final static String colorMiasma = "ColorForMiasma";
	public final static String colorFamily = "ColorForFamily";
	public final static String validatedName = "validatedName";
	public final static String mmColumns = "mmColumns";		// for printing MM
	/**
	 * count1 and count2 store under count1inResult and count2inResult.
	 */
	public final static String count1 = "count1inResult";	// for printing Rubricresult
	public final static String count2 = "count2inResult";
	public final static String resultsAlwaysOpen = "ResultsAlwaysOpen";
	
	public final static String webFormForm = "webFormForm";
	/**
	 * Capitals are used unevenly: webFormForm starts lower-case while WebFormEMail and
	 * WebFormMandant do not.
	 */
	public final static String webFormEMail = "WebFormEMail";
	public final static String webFormMandant = "WebFormMandant";
	public final static String webMail1text = "webMail1text";
	public final static String webMailAreaText = "webMailAreaText";
	public final static String webImportDir = "webImportDir";

}
