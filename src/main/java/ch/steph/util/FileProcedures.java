/*
 * Static helpers for file system paths and files. addDirName joins a directory and a name with the
 * platform separator, and most two-argument overloads run through it before calling their
 * one-argument form. Other methods convert between names and file URLs, and wrap java.io.File for
 * existence, copying, renaming, deleting, dates, lengths and directory listings. Most of them
 * catch exceptions and report failure as false, 0, "" or null, logging through Log instead of
 * throwing. createAllDir builds missing parent directories by recursing into itself and calling
 * makeDir. Only constants are shared between the methods.
 */
package ch.steph.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * File procedures
 */
public class FileProcedures {
    /**
     * Chunk size for every copy loop: each read moves at most this many bytes into the shared
     * local buffer.
     */
    final private static int BUF_LEN = 1024;
    /**
     * Comparisons below use only the first character of this string.
     */
    private static final String FILE_SEPARATOR = ConstStr.FILE_SEPARATOR;

    /**
     * Filter out all dirs, only files can be found.
     */
    final static private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            return !file.isDirectory();
        }
    };

    /**
     * add Filename to path. Not changing the given string if needless
     */
    static public String addDirName(String dirName, String todirName) {
        // An empty or null directory returns the second argument unchanged, even when that is null
        // too.
        if ((dirName == null) || (dirName.length() == 0)) {
            return todirName;
        }
        if ((todirName == null) || (todirName.length() == 0)) {
            return dirName;
        }
        // check if separator needed
        final boolean endSep = dirName.charAt(dirName.length() - 1) == FILE_SEPARATOR.charAt(0);
        final boolean startSep = todirName.charAt(0) == FILE_SEPARATOR.charAt(0);
        // With "/" as separator: "a" + "b" gives "a/b", and "a/" + "b" gives "a/b". "a/" + "/b"
        // gives "a//b", because a separator is only added when both sides lack one and is never
        // removed.
        if (!endSep && !startSep) {
            return dirName + FILE_SEPARATOR + todirName;
        }
        return dirName + todirName;
    }

    /**
     * make dir
     *
     * @param dirName full path
     * @return created dirName or "" (also if the dir already existed)
     */
    static public String makeDir(String dirName) {
        // Stays false when the directory already existed, so the result is "" both for a failure
        // and for a directory that was already there.
        boolean made = false;
        try {
            File newDir = new File(dirName);
            if (!exists(dirName)) {
                made = newDir.mkdir();
            }
        } catch (Exception e) {
            made = false;
            Log.write(Log.SEV_DEBUG, "FileProcedures", "makeDir", e);
        }
        // Existence is checked again so that "true" from mkdir alone is not trusted as the result.
        if ((made) && (exists(dirName))) {
            return dirName;
        }
        return "";
    }

    /**
     * make dir
     *
     * @param drive   - use "c:" or "" - not "c:\\"
     * @param dirName relative path
     * @return created dirName or ""
     */
    static public String makeDir(String drive, String dirName) {
        // With "\\" as separator, drive "c:" and "data" join to "c:\\data", so the drive must be
        // given without its trailing separator.
        return makeDir(FileProcedures.addDirName(drive, dirName));
    }

    static public URL nameToUrl(String fName) {
        URL ret = null;
        // fName must not be null; an empty name returns null.
        if (fName.length() > 0) {
            try {
                // Only paths that exist on disk get a URL; a missing file gives null.
                if (exists(fName)) {
                    // correct filename for URL
                    // do not destroy possible x:\ but change backslash
                    if (FILE_SEPARATOR.charAt(0) != '/') {
                        // On a backslash platform "c:\\dir\\a.txt" becomes "c:/dir/a.txt" before
                        // it is used as the URL path.
                        fName = fName.replace(FILE_SEPARATOR.charAt(0), '/');
                    }
                    ret = new URL("file", "", fName);
                }
            } catch (Exception e) {
                Log.write(Log.SEV_DEBUG, "FileProcedures", "nameToUrl", e);
            }
        }
        return ret;
    }

    /**
     * Get valid url from dirName
     *
     * @return null if file is not found
     */
    static public URL nameDirToUrl(String dirName, String fName) {
        // Both parts must be non-null, since length() is called on each; if either is empty, null
        // is returned.
        if ((dirName.length() > 0) && (fName.length() > 0)) {
            return nameToUrl(addDirName(dirName, fName));
        }
        return null;
    }

    static public String urlToName(URL aurl) {
        if (aurl != null) {
            // URL.getFile returns the path plus any query part, with percent escapes left as they
            // are.
            return aurl.getFile();
        }
        return "";
    }

    static public String getFileName(URL aurl) {
        if (aurl != null) {
            return getFileName(aurl.getFile());
        }
        return "";
    }

    static public String getFileName(String aurl) {
        if (aurl != null) {
            // check for Linux end "/"
            if (aurl.charAt(aurl.length() - 1) == '/') {
                aurl = aurl.substring(0, aurl.length() - 1);
            }
            final int pos = aurl.lastIndexOf('/');
            // pos > 0, so a string whose only slash is at index 0 is returned whole: "/x" stays
            // "/x", while "/d/x" gives "x".
            if (pos > 0) {
                aurl = aurl.substring(pos + 1);
            }
            return aurl;
        }
        return "";
    }

    static public String getFilePath(URL aurl) {
        if (aurl != null) {
            String tmp = aurl.getFile();
            // check for Linux end "/"
            if (tmp.charAt(tmp.length() - 1) == '/') {
                tmp = tmp.substring(0, tmp.length() - 1);
            }
            // "/home/u/a.txt" gives "/home/u". If there is no slash after index 0, the string is
            // returned without separator conversion.
            final int pos = tmp.lastIndexOf('/');
            if (pos > 0) {
                tmp = tmp.substring(0, pos);
                // adapt right Filename seperator
                if (FILE_SEPARATOR.charAt(0) != '/') {
                    // String.replace changes every occurrence at once, so this loop runs a single
                    // time.
                    while (tmp.indexOf('/') >= 0) {
                        tmp = tmp.replace('/', FILE_SEPARATOR.charAt(0));
                    }
                }
            }
            return tmp;
        }
        return "";
    }

    static public String getFilePath(String adir) {
        if (adir != null) {
            // check for trailing separator
            if (adir.charAt(adir.length() - 1) == FILE_SEPARATOR.charAt(0)) {
                adir = adir.substring(0, adir.length() - 1);
            }
            final int pos = adir.lastIndexOf(FILE_SEPARATOR.charAt(0));
            if (pos > 0) {
                adir = adir.substring(0, pos);
            }
            return adir;
        }
        return "";
    }

    /**
     * Convert Resourcefile in application path to URL.
     *
     * @return null if file is not found
     */
    static public URL systemResourceToUrl(String fName) {
        // Resolves fName against the path returned by GetDataFile.getDataPath(); null when either
        // part is empty or the file does not exist.
        return FileProcedures.nameDirToUrl(GetDataFile.getDataPath(), fName);
    }

    static public String getUrlAsStringRelativeInJar(URL url) {
        String ret = "";
        if (url != null) {
            final String t = url.toString();
            // Example: "jar:file:/x/app.jar!/img/a.png" gives "img/a.png", because pos + 6 skips
            // ".jar!" and the following '/'. If ".jar!" is missing, "" is returned.
            if (t.toLowerCase().startsWith("jar:")) {
                final int pos = t.toLowerCase().indexOf(".jar!");
                if (pos > 0) {
                    // skip ".jar!" and the following '/'
                    ret = t.substring(pos + 6);
                }
            } else {
                // URLs that do not point into a jar are returned in full.
                ret = url.toString();
            }
        }
        return ret;
    }

    /**
     * True if provided path exists
     */
    static public boolean exists(String dirName, String aurl) {
        return exists(FileProcedures.addDirName(dirName, aurl));
    }

    /**
     * True if provided path exists
     */
    static public boolean exists(String aurl) {
        try {
            // Exceptions, such as a null path, are reported as "does not exist".
            return new File(aurl).exists();
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * True if file is readable
     */
    static public boolean canRead(String aurl) {
        try {
            return new File(aurl).canRead();
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * copy a file
     *
     * @return true if worked ok
     */
    static public boolean copy(String fname, String fnamenew) {
        boolean ok = false;
        final byte[] buf = new byte[BUF_LEN];
        int i;

        Log.write(Log.SEV_DEBUG, "FileProcedures", "copy " + fname + " to " + fnamenew);
        // try-with-resources closes both files even when the copy fails. ok is set only after the
        // whole stream has been read.
        try (InputStream in = new FileInputStream(fname);
                OutputStream out = new FileOutputStream(fnamenew)) {
            // read returns -1 at end of stream, so a read of zero bytes just loops again.
            while ((i = in.read(buf, 0, BUF_LEN)) >= 0) {
                out.write(buf, 0, i);
            }
            in.close();
            out.close();
            ok = true;
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "copy", e);
        }
        if (ok) {
            return true;
        }
        return false;
    }

    /**
     * copy the content of an url to a file
     *
     * @return true if worked ok
     */
    static public boolean copy(URL url, String fnamenew) {
        boolean ok = false;
        final byte[] buf = new byte[BUF_LEN];
        int i;

        Log.write(Log.SEV_DEBUG, "FileProcedures", "copy url " + url + " to " + fnamenew);
        // Same loop as the file copy, but the source is whatever url.openStream() delivers.
        try (InputStream in = url.openStream();
                FileOutputStream out = new FileOutputStream(fnamenew)) {
            while ((i = in.read(buf, 0, buf.length)) >= 0) {
                out.write(buf, 0, i);
            }
            in.close();
            out.close();
            ok = true;
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "copy url", e);
        }
        if (ok) {
            return true;
        }
        return false;

    }

    static public boolean copy(URL url, String dirName, String fnamenew) {
        return copy(url, addDirName(dirName, fnamenew));
    }

    /**
     * copy a stream to another, both streams are closed afterwards
     *
     * @return true if worked ok
     */
    static public boolean copy(InputStream in, OutputStream out) {
        boolean ok = false;
        final byte[] buf = new byte[BUF_LEN];
        int i;

        Log.write(Log.SEV_DEBUG, "FileProcedures", "copy stream " + in + " to " + out);
        // Both caller-supplied streams are closed here only when the loop completes; after an
        // exception they are left open for the caller.
        try {
            while ((i = in.read(buf, 0, BUF_LEN)) >= 0) {
                out.write(buf, 0, i);
            }
            in.close();
            out.close();
            ok = true;
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "copy url", e);
        }
        if (ok) {
            return true;
        }
        return false;

    }

    static public boolean copy(InputStream in, String dirName, String fnamenew) {
        return copy(in, addDirName(dirName, fnamenew));
    }

    static public boolean copy(InputStream in, String fnamenew) {
        boolean ok = false;
        final byte[] buf = new byte[BUF_LEN];
        int i;

        Log.write(Log.SEV_DEBUG, "FileProcedures", "copy stream " + in + " to " + fnamenew);
        // Only the output file is managed by the try; the caller's input stream is closed
        // explicitly after a complete copy.
        try (FileOutputStream out = new FileOutputStream(fnamenew)) {
            while ((i = in.read(buf, 0, buf.length)) >= 0) {
                out.write(buf, 0, i);
            }
            in.close();
            out.close();
            ok = true;
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "copy url", e);
        }
        if (ok) {
            return true;
        }
        return false;

    }

    /**
     * change filename
     */
    static public boolean rename(String fname, String fnamenew) {
        boolean ok = false;

        Log.write(Log.SEV_DEBUG, "FileProcedures", "rename " + fname + " to " + fnamenew);
        try {
            // File.renameTo reports failure by returning false rather than throwing, and its
            // behaviour on different file systems depends on the platform.
            ok = new File(fname).renameTo(new File(fnamenew));
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "rename", e);
        }
        return ok;
    }

    /**
     * count only subdirs (not hidden directories)
     *
     * @param dirname - full name
     * @return number of subdirs, 0 if none or not a dir
     */
    static public int countDir(String dirname) {
        int cnt = 0;
        final File f = new File(dirname);
        // listFiles returns null for a path that is not a directory or cannot be read, which gives
        // a count of 0.
        final File[] list = f.listFiles();
        if (list != null) {
            for (final File file : list) {
                // Entries whose names start with "." are skipped.
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    ++cnt;
                }
            }
        }
        return cnt;
    }

    /**
     * delete a file
     *
     * @return true if ok
     */
    static public boolean delete(String dirName, String aurl) {
        return delete(FileProcedures.addDirName(dirName, aurl));
    }

    /**
     * delete a file
     *
     * @return true if ok
     */
    static public boolean delete(String fname) {
        // A missing file returns false without any log entry.
        if (!exists(fname)) {
            return false;
        }
        boolean ok = false;

        Log.write(Log.SEV_DEBUG, "FileProcedures", "delete " + fname);
        try {
            File f = new File(fname);
            if (f.exists()) {
                ok = f.delete();
            }
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "delete", e);
        }
        return ok;
    }

    /**
     * delete a file
     *
     * @return true if ok
     */
    static public boolean delete(URL aurl) {
        if (aurl == null) {
            return false;
        }
        boolean ok = false;
        // The URL path is used as is, so percent escapes such as "%20" are not decoded before the
        // file lookup.
        final String fName = FileProcedures.urlToName(aurl);

        Log.write(Log.SEV_DEBUG, "FileProcedures", "delete " + aurl);
        try {
            File f = new File(fName);
            if (f.exists()) {
                ok = f.delete();
            }
        } catch (final Exception e) {
            Log.write(Log.SEV_DEBUG, "FileProcedures", "delete", e);
        }
        return ok;
    }

    static public void deleteAll(String dirName, String fname) {
        deleteAll(addDirName(dirName, fname));
    }

    static public void deleteAll(String path) {
        final File root = new File(path);
        deleteAll(root);
    }

    /**
     * delete all - root file
     */
    static protected void deleteAll(File root) {
        try {
            if (root != null) {
                if (root.isDirectory()) {
                    // Children are removed first (depth first) so that the directory can be empty
                    // when its own delete is tried.
                    for (final File file : root.listFiles()) {
                        deleteAll(file);
                    }
                    // The directory is listed again; if anything could not be deleted, it stays
                    // and is only logged as searched.
                    if (root.listFiles().length == 0) {
                        root.delete();
                        Log.write(Log.SEV_DEBUG, "FileProcedures", "Deleted: " + root.getAbsolutePath());
                    } else {
                        Log.write(Log.SEV_DEBUG, "FileProcedures", "Searched in: " + root.getAbsolutePath());
                    }
                } else if (root.exists()) {
                    root.delete();
                    if (!root.exists()) {
                        Log.write(Log.SEV_DEBUG, "FileProcedures", "Deleted: " + root.getAbsolutePath());
                    } else {
                        Log.write(Log.SEV_INFO, "FileProcedures", "Not possible to delete: " + root.getAbsolutePath());
                    }
                }
            }
        } catch (final Exception e) {
            // Every recursion level has its own catch, so a failure in one entry is logged and its
            // siblings are still processed.
            Log.write(Log.SEV_WARN, "FileProcedures", "Error deleting all", e);
        }
    }

    /**
     * all directories will be created
     */
    static public void createAllDir(String checkDir) {
        // Fast paths: nothing to do if the path exists, and done if a single mkdir succeeds.
        if (exists(checkDir)) {
            return;
        }
        if (makeDir(checkDir).length() > 0) {
            return;
        }
        // adapt FILE_SEPARATOR
        if (FILE_SEPARATOR.charAt(0) != '/') {
            while (checkDir.indexOf('/') >= 0) {
                checkDir = checkDir.replace('/', FILE_SEPARATOR.charAt(0));
            }
        }
        // remove trailing separator
        if (checkDir.charAt(checkDir.length() - 1) == FILE_SEPARATOR.charAt(0)) {
            checkDir = checkDir.substring(0, checkDir.length() - 1);
        }
        // position of the parent dir
        int backPos = checkDir.lastIndexOf(FILE_SEPARATOR.charAt(0));
        // Example with "/" as separator, "/a/b/c": backPos 4 recurses into "/a/b", then into "/a",
        // where backPos 0 stops further recursion after the mkdir attempt. Then "/a/b" and
        // "/a/b/c" are made on the way back. The check backPos > 1 also stops at a drive such as
        // "c:".
        if (backPos > 1) {
            // create parent dirs first, then this dir
            createAllDir(checkDir.substring(0, backPos));
            makeDir(checkDir);
        }
    }

    /**
     * @return 0 if no file or date
     */
    static public long getFileDate(URL aurl) {
        long ret = 0;
        try {
            // File.lastModified returns 0 for a missing file, and a null URL maps to "", so no
            // existence check is needed here.
            ret = new File(urlToName(aurl)).lastModified();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * @return 0 if no file or date
     */
    static public long getFileDate(String dirName, String aurl) {
        return getFileDate(addDirName(dirName, aurl));
    }

    /**
     * @return 0 if no file or date
     */
    static public long getFileDate(String fullFileName) {
        long ret = 0;
        try {
            File tmpFile = new File(fullFileName);
            if (tmpFile.exists()) {
                ret = tmpFile.lastModified();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * @return 0 if no file
     */
    static public long getFileLength(URL aurl) {
        long ret = 0;
        try {
            // File.length returns 0 for a missing file.
            ret = new File(urlToName(aurl)).length();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * @return 0 if no file
     */
    static public long getFileLength(String dirName, String aurl) {
        return getFileLength(addDirName(dirName, aurl));
    }

    /**
     * @return 0 if no file
     */
    static public long getFileLength(String fullFileName) {
        long ret = 0;
        try {
            File tmpFile = new File(fullFileName);
            if (tmpFile.exists()) {
                ret = tmpFile.length();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * @return false if an error occur
     */
    static public boolean setFileDate(URL aurl, long date) {
        return setFileDate(urlToName(aurl), date);
    }

    /**
     * @return false if an error occur
     */
    static public boolean setFileDate(String dirName, String aurl, long date) {
        return setFileDate(addDirName(dirName, aurl), date);
    }

    /**
     * @return false if an error occur
     */
    static public boolean setFileDate(String fullFileName, long date) {
        try {
            File tmpFile = new File(fullFileName);
            if (tmpFile.exists()) {
                // date is in milliseconds since the epoch. setLastModified returns false when the
                // file system refuses the change.
                return tmpFile.setLastModified(date);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * List of all files in this directory
     *
     * @return null if no files in dir or not a dir
     */
    static public URL[] listFiles(String pdfPath) throws MalformedURLException {
        File file = new File(pdfPath);
        if (file.isDirectory()) {
            File[] fileList = file.listFiles(fileFilter);
            // A directory with no plain files gives null, the same as a path that is not a
            // directory.
            if (fileList.length > 0) {
                URL[] urlList = new URL[fileList.length];
                for (int ii = 0; ii < fileList.length; ii++) {
                    // toURI yields an absolute, percent-encoded file URL for each entry.
                    urlList[ii] = fileList[ii].toURI().toURL();
                }
                return urlList;
            }
        }
        return null;
    }
}
