/*
 * Holds the license state as static fields and decides whether the application and its numbered
 * tools may be used. A license message is decrypted and split into CSV fields by
 * checkLicenseAndDateOk, which checks the user name, the test key and a date window.
 * checkLicenseFromWeb takes that message from the "KeyFromNet" user property or loads it through
 * LicStat, then maps a tool number onto one hex field and one bit. checkOk decides how strict each
 * call is, and the other methods read endDate and appYear. setStartedGetClef keeps the start time
 * in the Test ini file, and getTestKey and getAppYear are derived from it.
 */
package ch.steph.rep;

import ch.steph.apputil.LicStat;
import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.util.CryptBase64Android;
import ch.steph.util.DateProc;
import ch.steph.util.FileCsv;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * In dieser Klasse sind alle PersistenzInfos (Versionnumber, LizenzProcedure)
 */

public class ToolData {
	/**
	 * Selects which set of license columns checkLicenseFromWeb reads: APP_REP uses fields 3, 5, 7
	 * and 13, while APP_MM uses fields 4, 6, 8 and 14.
	 */
	public enum App {
		APP_REP, APP_MM
	}

	/**
	 * Parsed from field 11 of a decoded license and set to null when the current date or the stat
	 * date lies outside the license window; checkOk only re-checks later calls while it is set.
	 */
	private static Date endDate;
	/**
	 * Set by the first checkOk call, so only that call may refresh the license from the net.
	 */
	private static boolean checkedAfterStart;
	/**
	 * APP_YEAR_START acts as the marker that getAppYear has not computed a year yet;
	 * APP_YEAR_NORMAL is the value it falls back to when Key5 does not match.
	 */
	private final static int APP_YEAR_START = 2009;
	private final static int APP_YEAR_NORMAL = 2010;


	/**
	 * Width of one tool group: tool numbers 10, 18 and 26 start the next license field, and each
	 * group is shifted down by 8 before its bit is tested.
	 */
	private final static int FIRST_CONST = 8;
	private static int appYear = APP_YEAR_START;
	private static String regString = "";

	/**
	 * setStartedGetClef runs first so the "while" start time exists before getRegString triggers
	 * the license check, which compares the license against getTestKey.
	 */
	public ToolData() { // contructor
		ToolData.setStartedGetClef();
		ToolData.getRegString();
	}


	public static boolean isAppLicensed() {
		// Tool 0 for APP_REP returns true whenever a valid license field set was found, so this
		// reports whether any license is valid.
		boolean ok = ToolData.checkOk(App.APP_REP, 0);
		return ok;
	}

	/**
	 * @return days until the end date of the license, 0 if there is none
	 */
	public static long daysTillEndDate() {
		if (endDate == null) {
			return 0L;
		}
		// Integer division truncates toward zero: an end date 3.5 days ahead gives 3, and an end
		// date already past gives a negative count.
		long retval = (endDate.getTime() - new Date().getTime()) / (1000 * 60 * 60 * 24);
		return retval;
	}
	/**
	 * @return software tool string with time and name .., for RegisterPopup.
	 */
	public static String getRegString() {
		if (ToolData.isAppLicensed()) {
			// A license with an end date is shown with that date in dd.MM.yyyy form after the user
			// name.
			if (endDate != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				regString = StringResource.getString("regpop_isabo") +
						User.instance().getUserName() + " bis " + sdf.format(endDate);
			} else {
				regString = StringResource.getString("regpop_isreg") + User.instance().getUserName();
			}
		} else {
			regString = StringResource.getString("regpop_not_reg");
			appYear = 2020;
		}
		return regString;
	}



	/**
	 * gets a string and decode parts
	 * 
	 * @param string
	 *          encrypted license message
	 * @param write
	 *          log the received message
	 * @return array with parts of decrypted string, null if the license is not valid
	 */
	private static String[] checkLicenseAndDateOk(String string, boolean write) {
		String decrypted = "no message";
		String[] parts;
		try {
			// Strings of 30 characters or fewer, including the empty stored key, skip decryption
			// and give null.
			if (string.length() > 30) {
				CryptBase64Android decodeer = CryptBase64Android.getInstance("LICENSE_KEY_PLACEHOLDER");
				decrypted = decodeer.decryptFromString(string);

				FileCsv organizer = new FileCsv();
				parts = organizer.changeCSVtoArray(decrypted);

				// Fields up to index 12 are read below, so a message with 4 to 12 fields throws
				// there, and the outer catch turns that into null.
				if (parts.length > 3) { // Entschlüsselter String stimmt
					if (parts[0].equals("A")) { // ok
						// The license must name the current user in field 1 and carry the current
						// test key in field 2.
						if (User.instance().getUserName().equals(parts[1]) &&
								getTestKey().equals(parts[2])) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Date startDate;
							try {
								startDate = sdf.parse(parts[10]);
							} catch (ParseException e) {
								startDate = null;
							}
							try {
								// If this parse fails, endDate keeps its earlier value.
								endDate = sdf.parse(parts[11]);
							} catch (ParseException e) {
							}
							Date statDate;
							try {
								statDate = sdf.parse(parts[12]);
							} catch (ParseException e) {
								statDate = null;
							}
							// A null start or stat date makes these comparisons throw, which also
							// ends in the outer catch and null.
							if ((new Date().before(startDate))
									|| (new Date().after(endDate))) {
								endDate = null;
							} else if (statDate.before(startDate) || (statDate.after(endDate))) {
								endDate = null;
							}
							if (endDate != null) {
								return parts;
							}
						}
					} else if (parts[0].equals("DELETE")) {
						// A DELETE message clears the stored license, so the next check has
						// nothing to reuse.
						User.instance().setProperty("KeyFromNet", "");
						decrypted = "DELETED";
					}
				}
				// A valid license returns above, so only rejected or DELETE messages reach this
				// log.
				if (write) {
					Log.write(4, "jRep", "msg received: '" + decrypted + "'");
				}
			}
		} catch (Exception e) {
			Log.write(3, "jRep", "no message", e);
		}
		return null;
	}

	/**
	 * 
	 * @param app - für welche Applikation
	 * @param toolValue - Werkzeugnummer, ab 10, 18 und 26 in weiteren Lizenzteilen
	 * @param allowedToTest - check the stored test time and load from the net if needed
	 * @param forceGet - always load from the net
	 * @return true if allowed to use
	 */
	public static boolean checkLicenseFromWeb(ToolData.App app, int toolValue,
			boolean allowedToTest, boolean forceGet) {
		String string = "";
		int licValue = 0;
		try {
			String[] parts;
			boolean loadFromNet = true;
			// The stored message is checked first, and a net load is skipped when the first 10
			// characters of its field 12 equal today's yyyy-MM-dd date.
			String key = User.instance().getProperty("KeyFromNet", "");
			parts = checkLicenseAndDateOk(key, false);
			if (parts != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String today = sdf.format(new Date());
				if (today.equals(parts[12].substring(0, 10))) {
					loadFromNet = false;
				}
			}
			if (allowedToTest) {
				// "til" holds the last check time: a current time earlier than that discards the
				// stored license and forces a net load; otherwise the current time is stored.
				long testTime = Test.instance().getLong("til", Long.MIN_VALUE);
				long actTime = new Date().getTime();
				if (actTime < testTime) {
					loadFromNet = true;
					User.instance().setProperty("KeyFromNet", "");
					parts = null;
				} else {
					Test.instance().setLong("til", actTime);
				}
			}
			// Without allowedToTest the net is only contacted when forceGet is set, and the stored
			// license is used as it is.
			if ((loadFromNet && allowedToTest) || forceGet) {
				try {
					String msgFromNet = LicStat.sendGetStat("getlicense");
					parts = checkLicenseAndDateOk(msgFromNet, true);
					if (parts != null) {
						User.instance().setProperty("KeyFromNet", msgFromNet);
						String validName = User.instance().getProperty("validatedName", "???");
						// The "stat" request is sent only when the validated name differs from the
						// current user name, and that name is then stored so the request is not
						// repeated for the same user.
						if (!validName.equals(User.instance().getUserName())) {
							User.instance().setProperty("validatedName", User.instance().getUserName());
							LicStat.sendGetStat("stat");
						}
					}
					try {
						// A CSV list is downloaded into the data path alongside the license; a
						// failure there is only printed and does not affect the result.
						byte[] byteFile = LicStat.getRepMmFile("getRepMmCsvFile", "dl", "v01", "de");
						FileProcedures.copy(new ByteArrayInputStream(byteFile), GetDataFile.getDataPath(), "RepMmList.csv");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// If the net request fails, the check falls back to the stored message.
					parts = checkLicenseAndDateOk(User.instance().getProperty("KeyFromNet", ""),
							true);
				}
			}
			if (parts == null)
				return false;

			appYear = Integer.parseInt(parts[9]) + 2000;

			// Tool numbers below 10 use the first field unchanged; 10 to 17 use the second field
			// minus 8, 18 to 25 the third minus 16, and 26 and above the fourth minus 24. For
			// example, APP_REP tool 12 reads field 5, becomes 4 and tests bit 2.
			switch (app) {
				case APP_REP:
					if (toolValue < FIRST_CONST + 2) {
						string = parts[3];
					} else if (toolValue < FIRST_CONST + 10) {
						string = parts[5];
						toolValue = toolValue - FIRST_CONST;
					} else if (toolValue < FIRST_CONST + 18) {
						string = parts[7];
						toolValue = toolValue - FIRST_CONST - FIRST_CONST;
					} else {
						string = parts[13];
						toolValue = toolValue - FIRST_CONST - FIRST_CONST - FIRST_CONST;
					}
					break;
				case APP_MM:
					if (toolValue < FIRST_CONST + 2) {
						string = parts[4];
					} else if (toolValue < FIRST_CONST + 10) {
						string = parts[6];
						toolValue = toolValue - FIRST_CONST;
					} else if (toolValue < FIRST_CONST + 18) {
						string = parts[8];
						toolValue = toolValue - FIRST_CONST - FIRST_CONST;
					} else {
						string = parts[14];
						toolValue = toolValue - FIRST_CONST - FIRST_CONST - FIRST_CONST;
					}
					break;
			}
			if (app == App.APP_REP) {
				// Tool 0 of APP_REP needs only a valid license and no bit.
				if (toolValue == 0) { // basic
					return true;
				}
			}

			try {
				// A field that is not hex leaves licValue at 0, so every bit test below fails.
				licValue = Integer.parseInt(string, 16);
			} catch (Exception e) {
			}
			// Values 2 to 9 test bits 0 to 7; any other value matches no case and reaches the
			// final return true.
			switch (toolValue) {
				case 2:
					if ((licValue & (1 << 0)) != 0) {
						return true;
					} else {
						return false;
					}
				case 3:
					if ((licValue & (1 << 1)) != 0) {
						return true;
					} else {
						return false;
					}
				case 4:
					if ((licValue & (1 << 2)) != 0) {
						return true;
					} else {
						return false;
					}
				case 5:
					if ((licValue & (1 << 3)) != 0) {
						return true;
					} else {
						return false;
					}
				case 6:
					if ((licValue & (1 << 4)) != 0) {
						return true;
					} else {
						return false;
					}
				case 7:
					if ((licValue & (1 << 5)) != 0) {
						return true;
					} else {
						return false;
					}
				case 8:
					if ((licValue & (1 << 6)) != 0) {
						return true;
					} else {
						return false;
					}
				case 9:
					if ((licValue & (1 << 7)) != 0) {
						return true;
					} else {
						return false;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Checks the license; the first call after start may load it from the net.
	 * 
	 * @param app - for which
	 * @param toolValue
	 * @return true if allowed to use
	 */
	public static boolean checkOk(ToolData.App app, int toolValue) {
		// After the first call, no net request is made, and with no endDate the result is false
		// without any check.
		if (ToolData.checkedAfterStart) {
			if (endDate != null) {
				return ToolData.checkLicenseFromWeb(app, toolValue, false, false);
			}
			return false;
		}
		ToolData.checkedAfterStart = true;
		return ToolData.checkLicenseFromWeb(app, toolValue, true, false);
	}

	/**
	 * @return the licensed app year
	 */
	public static int getAppYear() {
		// The year is computed only while appYear still holds the start marker;
		// checkLicenseFromWeb or getRegString may already have replaced it.
		if (ToolData.appYear == APP_YEAR_START) {
			ToolData.appYear = APP_YEAR_NORMAL;
			String name = User.instance().getUserName();
			int startSem = ToolData.setStartedGetClef();
			String os = System.getProperty("os.name");
			long random = (startSem + os.charAt(0));
			String key = User.instance().getProperty("Key5", "").toUpperCase();
			int monate = 0;
			// Key5 must have 8 characters: the first 6 are compared with a check string, and the
			// last 2 are read as a decimal number n that gives appYear 2000 + n on a match.
			if (key.length() == 8) {
				String key5 = key.substring(0, 6);
				try {
					monate = Integer.parseInt(key.substring(6, 8), 10);
				} catch (Exception e) {
				}
				String testString = ToolData.makeToolString(monate + 31343, name, (int) random);
				testString = testString.toUpperCase();
				if (testString.equals(key5)) {
					monate = monate + 2000;
					ToolData.appYear = monate;
				}
			}
		}
		return ToolData.appYear;
	}

	/**
	 * variant or passport of shareware
	 * 
	 * @param ver
	 * @param name
	 * @return six-digit hex check string
	 */
	public static String makeToolString(long ver, String name, int random) {
		// start is ver plus random, and each character at index i adds (260 - i) * (start - char);
		// the low 24 bits are written as hex padded to 6 digits, so an empty name with ver 31343
		// and random 0 gives "007a6f".
		long start = ver + random;
		long erg = 0;
		erg = start;
		for (int laufen = 0; laufen < name.length(); laufen++) {
			erg = erg + ((260 - laufen) * (start - name.charAt(laufen)));

		}
		erg = 0xffffff & erg;
		String ergString = Long.toHexString(erg);
		StringBuilder erStringB = new StringBuilder(ergString);
		if (erStringB.length() < 6) {
			for (int i = erStringB.length(); i < 6; i++) {
				erStringB.insert(0, "0");
			}
		}
		return erStringB.toString();
	}

	/**
	 * gets the start time from the ini, or initiates it with the actual date
	 * 
	 * @return the low 16 bits of the start time
	 */
	private static int setStartedGetClef() {
		long startLong = Test.instance().getLong("while", 0L);
		// A missing start time is created from the current time, so every later call derives the
		// same low 16 bits from it.
		if (startLong == 0) {
			startLong = new Date().getTime();
			Test.instance().setLong("while", startLong);
		}
		Date testStart = new Date(startLong);
		Date testNow = new Date();
		long studiosem = startLong & 0xffff;
		int nowlong = DateProc.getDiffDays(testStart, testNow);
		int lastdays = User.instance().getProperty("Started", 0);
		// "Started" keeps the highest day count seen since the start time.
		if (nowlong > lastdays) {
			User.instance().setProperty("Started", nowlong);
		}
		// When fewer days have passed than were recorded, the start is moved to that many days
		// before now, its low 15 bits are cleared and the old low 16 bits are ORed in.
		if (nowlong < lastdays) { // clock was set back
			long newstart = new Date().getTime();
			newstart = newstart - (lastdays * 24L * 3600L * 1000L);
			newstart = newstart & 0xffffffffffff8000L;
			newstart = newstart | studiosem;
			Test.instance().setLong("while", newstart);
		}
		// A stored "for" below 61 triggers one reset of the day count, the start time and the
		// counters, and is then set to 61; a missing value passes this test because of the default
		// 61.
		if (Test.instance().getInteger("for", 61) < 61) {
			lastdays = 0;
			User.instance().setProperty("Started", lastdays);
			long newstart = new Date().getTime();
			newstart = newstart - (lastdays * 24L * 3600L * 1000L);
			newstart = newstart & 0xffffffffffff8000L;
			newstart = newstart | studiosem;
			Test.instance().setLong("while", newstart);
			Test.instance().setInteger("for", 61);
			ToolData.resetStatCounter();
		}

		// A missing "for" value is handled here and set to 61.
		if (Test.instance().getInteger("for", 0) == 0) {
			Test.instance().setInteger("for", 61);
		}
		Long tmp = studiosem;
		return tmp.intValue();
	}

	/**
	 * TestString of days only
	 * 
	 * @return low 16 bits of the start time as four-digit hex string
	 */
	public static String getTestKey() {
		// The low 16 bits of the start time as hex, padded to 4 digits, so 0xa3 gives "00a3";
		// checkLicenseAndDateOk compares this with license field 2.
		long testdays = (Test.instance().getLong("while", 0) & 0xffff);
		String toll = Integer.toHexString((int) testdays);
		StringBuilder tollSB = new StringBuilder(toll);
		if (tollSB.length() < 4) {
			for (int i = tollSB.length(); i < 4; i++) {
				tollSB.insert(0, "0");
			}
		}
		return tollSB.toString();
	}

	/**
	 * clear statistic day-counters
	 */
	private static void resetStatCounter() {
		// Called only from the reset in setStartedGetClef, and it sets each of these counters back
		// to 0.
		User.instance().setProperty("cStarted", 0);
		User.instance().setProperty("cLoaded", 0);
		User.instance().setProperty("cSaved", 0);
		User.instance().setProperty("cAdded", 0);
		User.instance().setProperty("cPrinted", 0);

		User.instance().setProperty("cRubShow", 0);
		User.instance().setProperty("cInputValue", 0);
		User.instance().setProperty("cInputAll", 0);

		User.instance().setProperty("cFormBrowse", 0);
		User.instance().setProperty("cFormBox", 0);
		User.instance().setProperty("cFilter", 0);
		User.instance().setProperty("cMedCompare", 0);
		User.instance().setProperty("cSearchMed", 0);

		User.instance().setProperty("cPatBox", 0);
		User.instance().setProperty("cWebBox", 0);
		User.instance().setProperty("cRubChange", 0);
	}

}
