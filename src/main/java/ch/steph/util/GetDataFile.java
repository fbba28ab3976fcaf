/*
 * Opens readers and writers for the app's data files, using Android assets, URLs, zip entries and
 * plain disk paths. setAndroidRoots must run before any other call, because the lazy singleton
 * builds every path from the root directory it gets there. On first use it creates "home" and
 * "data" folders under that root and derives the property file paths from the home folder. Read
 * methods wrap a stream in a FileLn, FileCsv, FileTabbed or FileCsvKey, and write methods wrap a
 * FileOutputStream. On an IOException a method logs a warning and still returns the object,
 * unopened.
 */
package ch.steph.util;

import android.content.res.AssetManager;

import ch.steph.apputil.User;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GetDataFile {

	/**
	 * Used only by getAssetKeyFileRd; set by setAndroidRoots.
	 */
	private static AssetManager assetManager;
	/**
	 * Read only once, inside the first instance() call, so changing it later does not move the
	 * directories.
	 */
	private static File FILE_HOME;
	
	private static String userPath;    // path to write user specific data, properties
	private static String localDataPath;   // path to read published data
	/**
	 * These three stay empty until instance() fills them with absolute paths inside the home
	 * folder.
	 */
	private static String propFile = "";
	private static final String addonProps = "";
	private static String masterFile = "";
	private static String testFile = "";
	
	private static GetDataFile instance = null;
	
	private GetDataFile() {
	}
	
	/**
	 * Calls instance() right away so that the home and data folders exist before any file is
	 * opened; a second call replaces the asset manager but keeps the paths from the first call.
	 */
	public static void setAndroidRoots(AssetManager amgr, File fileHome) {
		assetManager = amgr;
		FILE_HOME = fileHome;
		instance();
	}
	
	public static FileCsvKey getAssetKeyFileRd(String assetName) {
		instance();
		FileCsvKey out = new FileCsvKey();
		try {
			out.setFileName(assetName);
			// The asset name is a path relative to the assets root; a missing asset throws
			// IOException and ends in the warning below.
			out.openRead(assetManager.open(assetName));
			Log.write(Log.SEV_DEBUG, instance.getClass().getName(), "File open read: " + out.getFileName());
		} catch (IOException e) {
			Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
		}
		return out;
	}
	
	/**
	 * mkdir creates only the last level, so the root must already exist, and its result is not
	 * checked. For a root of /x/files the paths become /x/files/home and /x/files/data.
	 */
	private static GetDataFile instance() {
		if (instance == null) {
			instance = new GetDataFile();
			File hDir = new File(FILE_HOME + File.separator + "home");
			if (!hDir.exists()) {
				hDir.mkdir();
			}
			userPath = hDir.getAbsolutePath();
			hDir = new File(FILE_HOME + File.separator + "data");
			if (!hDir.exists()) {
				hDir.mkdir();
			}
			localDataPath = hDir.getAbsolutePath();

			propFile = FileProcedures.addDirName(userPath, ".jRep.properties");
			masterFile = FileProcedures.addDirName(userPath, "jRepDef.properties");
			testFile = FileProcedures.addDirName(userPath, ".verserid.bid");
			Log.write(Log.SEV_INFO, "jRep", "properties in: '" + propFile + "'");
		}
		return instance;
	}
	
	public static String getUserPath() {
			instance();
			return userPath;
		}
		
	public static String getDataPath() {
		instance();
		return localDataPath;
	}

	public static String getPropertyFile() {
			instance();
			return propFile;
		}

	public static String getAddonPropertyFile() {
			instance();
			return addonProps;
		}
	
	public static String getMasterFile() {
			instance();
			return masterFile;
		}
	
	public static String getTestFile() {
			instance();
			return testFile;
		}
	
	public static File getTestFileObject() {
		instance();
		return new File(testFile);
	}
	
	private static InputStream getInputStream(URL url)
					throws IOException {
		return (url.openStream());
	}

	
	// ***** Read Files from URL ************************************
	
	
	public static FileLn getDataFileRd(URL url) {
		// A null URL gives back a FileLn with no name and no stream; the name stored is
		// url.getFile(), the path part of the URL.
		instance();
		FileLn out = new FileLn();
		if (url != null) {
			try {
				out.setFileName(url.getFile());
				out.openRead(getInputStream(url));
			} catch (IOException e) {
				Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
			}
		}
		return out;
	}

	/**
	 * Same pattern as getDataFileRd, but the result splits lines as CSV.
	 */
	public static FileCsv getCsvFileRd(URL url) {
		instance();
		FileCsv out = new FileCsv();
		if (url != null) {
			try {
				out.setFileName(url.getFile());
				out.openRead(getInputStream(url));
			} catch (IOException e) {
				Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
			}
		}
		return out;
	}
	public static FileTabbed getTabbedFileRd(URL url) {
		instance();
		FileTabbed out = new FileTabbed();
		if (url != null) {
			try {
				out.setFileName(url.getFile());
				out.openRead(getInputStream(url));
			} catch (IOException e) {
				Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
			}
		}
		return out;
	}

	/**
	 * Takes a disk path rather than a URL; with append true new rows go after the existing
	 * content, otherwise the file is truncated.
	 */
	public static FileCsv getCsvFileWr(String url, boolean append) {
		instance();
		FileCsv out = new FileCsv();
		if (url != null) {
			try {
				out.setFileName(url);
				out.openWrite(getOutputStream(url, append));
			} catch (IOException e) {
				Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
			}
		}
		return out;
	}

	public static FileCsvKey getKeyFileRd(URL url) {
		instance();
		FileCsvKey out = new FileCsvKey();
		if (url != null) {
			try {
				out.setFileName(url.getFile());
				// Unlike the CSV and line readers, the key reader gets a buffered stream.
				out.openRead(new BufferedInputStream(getInputStream(url)));
			} catch (IOException e) {
				Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
			}
		}
		return out;
	}
	
	public static FileCsvKey getZipFileRd(URL url, String entryName) {
		FileCsvKey out = new FileCsvKey();
		if (url != null) {
			// The entry name, not the zip URL, becomes the file name, so the log lines name the
			// entry.
			out.setFileName(entryName);
			try {
				out.openRead(new BufferedInputStream(unzipOnefile(url, entryName)));
				Log.write(Log.SEV_INFO, instance.getClass().getName(), "File open read: " + out.getFileName());
			} catch (IOException e) {
				Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
			}
		}
		return out;
	}
	
	// returns the zip stream positioned at the named entry, or null if it isn't found
	public static InputStream unzipOnefile(URL inUrl, String entryName) throws IOException {
	
		// The returned stream is this ZipInputStream itself, so reading it yields only the bytes
		// of the matched entry; closing it also closes the URL stream. Names must match exactly,
		// including any folder inside the zip, and the first match wins.
		ZipInputStream zis = new ZipInputStream(inUrl.openStream());
		ZipEntry ze = zis.getNextEntry();
		while (ze != null) {
			if (!ze.isDirectory()) {
				if (ze.getName().equals(entryName)) {
					return zis;
				}
			}
		ze = zis.getNextEntry();
		}
			zis.close();
			return null;
	}
	
	// ***** Write Files to Disk ***********************************
	
	private static OutputStream getOutputStream(String url, boolean append)
	       throws IOException {
		// With append false, FileOutputStream truncates an existing file.
		return (new FileOutputStream(url, append));
	}
	    

	private static FileCsv getDiskFileWr(String url, boolean append) {
		instance();
		FileCsv out = new FileCsv();
		try {
			out.setFileName(url);
			// Opens the name just stored, so the object's file name and the file written always
			// match.
			out.openWrite(getOutputStream(out.getFileName(), append));
		} catch (IOException e) {
			Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
		}
		return out;
	}

	private static FileCsvKey getDiskKeyFileWr(String url, boolean append) {
		instance();
		FileCsvKey out = new FileCsvKey();
		try {
			out.setFileName(url);
			out.openWrite(getOutputStream(out.getFileName(), append));
		} catch (IOException e) {
			Log.write(Log.SEV_WARN, instance.getClass().getName(), "IOException in: " + out.getFileName());
		}
		return out;
	}

	// **************************************************************
	// interface used by the application
	
	public static String getDataDirOrUserPath() {
		// Returns the data folder, and the user folder only if the data path was never set.
		String dataDir = getDataPath();
		if (dataDir == null) dataDir = getUserPath();
		return dataDir;
	}
	
	public static FileLn getExmpFileRd(String fileName) {                            // reads from the eigene resource subdirectory
		return getDataFileRd(FileProcedures.systemResourceToUrl("eigene/" + fileName));
	}
	
	public static FileLn getDataDirFileRd(String url) {     // jrepdata/url
		return getDataFileRd(FileProcedures.systemResourceToUrl("jrepdata/" + url));
	}
	
	public static FileCsv getUserDataRd(String file) {		  // csv from user-directory
		String dut = getUserPath();
		// The CSV is looked up inside the home folder that holds the property files.
		return getCsvFileRd(FileProcedures.nameDirToUrl(dut, file));
	}

	public static FileCsvKey getCaseDataRd(String url)	{
		return getKeyFileRd(FileProcedures.nameToUrl(url));
	}
	
	public static FileLn getCaseDataWr(String url, boolean append)	{
		// A FileCsv writer is handed back typed as FileLn.
		return getDiskFileWr(url, append);
	}

	/**
	 * Always truncates, so each export replaces the previous one.
	 */
	public static FileLn getRepExportWr() {
		String dut = getDataPath();
		String exp;
		if (dut != null) {
			exp = FileProcedures.addDirName(dut, "Rep-Export.csv");
		} else {
			exp = "Rep-Export.csv";		
		}
		return getDiskFileWr(exp, false);
	}
	
	public static FileLn getMmHtmlWr(String fileName) {
		return getDiskFileWr(fileName, false);
	}

	public static FileLn getRubricHtmlWr(String fileName) {
		return getDiskFileWr(fileName, false);
	}

	public static FileLn getNoteFileWr(String fileName) {
		return getDiskFileWr(fileName, false);
	}
	
	public static FileCsv getFormFileWr(String url) {
		return getDiskFileWr(url, false);
	}
	public static FileCsv getFormFileRd(String url) {
		return getCsvFileRd(FileProcedures.nameToUrl(url));
	}

	// The following methods are taking the rubrics into account

	private static String rubricPublicFileName(int offset) {
		// Offset 3 gives RubricChange3.csv in the data folder; without a data folder the name is
		// empty.
		String dut = getDataPath();
		String url = null;
		if (dut != null) {
			url = "RubricChange" + offset + ".csv";
			url = FileProcedures.addDirName(dut, url);			
		} else {
			url = "";
		}
		return url;
	}

	/**
	 * Internal "R" with offset 2 gives R2.jrr in the home folder; a home path of two characters or
	 * fewer gives an empty name.
	 */
	private static String rubricPrivateFileName(int offset, String internal) {
		String dut = getUserPath();
		String url = internal + offset + ".jrr";
		if (dut.length() > 2) {
			url = FileProcedures.addDirName(dut, url);			
		} else {
			url = "";
		}
		return url;
	}

	public static FileCsvKey getRubricPublicRd(int offset) {
		return getKeyFileRd(FileProcedures.nameToUrl(
				rubricPublicFileName(offset)));
	}
	public static FileCsv getRubricPublicWr(int offset) {
		return getDiskFileWr(rubricPublicFileName(offset), false);
	}
	public static FileCsvKey getRubricPrivateRd(int offset, String internal)	{ // jrr
		// Reads from jrepdata under the data folder, not from the home folder that
		// getRubricPrivateWr writes to.
		String url = "jrepdata/" 	+ internal + offset + ".jrr";
		String dut = getDataPath();
		return getKeyFileRd(FileProcedures.nameDirToUrl(dut, url));
	}
	public static FileCsvKey getRubricPrivateWr(int offset,String internal)	{ // jrr
		return getDiskKeyFileWr(rubricPrivateFileName(offset, internal), false);
	}
	
	private static String ownRepFileName(int offset) {
		String dut = getDataPath();
		String url;
		// The name is empty for offsets up to 33, without a data folder, or when the
		// externalRubric setting is off (it defaults to on). Otherwise the offset is shifted down
		// by 33, so offset 40 gives Repert7.csv.
		if (dut == null || offset <= 33 || !User.instance().getProperty(IniStr.extRubric, true)) {
			url = "";
		} else {
			offset = offset - 33;
			url = "Repert" + offset + ".csv";		
			url = FileProcedures.addDirName(dut, url);			
		}
		return url;
	}

	public static FileCsvKey getOwnRepRd(int offset)	{
		return getKeyFileRd(FileProcedures.nameToUrl(ownRepFileName(offset)));
	}

	public static FileCsvKey getOwnRepWr(int offset)	{
		return getDiskKeyFileWr(ownRepFileName(offset), false);
	}
		
}
