package ch.steph.jrep;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import ch.steph.repdata.Rubric;
import ch.steph.repui.RepMainFrame;
import ch.steph.reputil.MmUtil;
import ch.steph.reputil.RubricChangeFile;
import ch.steph.reputil.RubricShowUtil;
import ch.steph.reputil.RubricUtil;
import ch.steph.util.FileLn;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A ContentProvider to serve html content to a custom WebViewClient.
 * Contains texts with content://ch.steph.jrep/.. links to be shown in WebView.
 */
@SuppressWarnings("SpellCheckingInspection")
public class WebDataProvider extends ContentProvider{

	/**
	 * Paths starting with these prefixes are handled as rubric or materia medica pages instead of
	 * plain files.
	 */
	private static final String MM_PREFIX = "/jrmma";
	private static final String RUBRIC_PREFIX = "/jruba";
	public static final String WEB_CONTENT_PREFIX = "content://ch.steph.jrep";

	public WebDataProvider() {
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String url = uri.getPath();
		// Only .jrh and .htm paths report text/html. All other types return null.
		if(url.endsWith(".jrh") || url.endsWith(".htm")) {
			Log.write(Log.SEV_INFO,"WebDataProvider getType html", "url: "+url);
			return "text/html";
		}
		else {
			Log.write(Log.SEV_INFO,"WebDataProvider getType null", "url: "+url);
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		return null;
	}

	/**
	 * Serves rubric, materia medica and other data files of the data path.
	 *
	 * @param uri Uri
	 * @param mode String
	 * @return ParcelFileDescriptor.
	 */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
		String url;
		try {
			url = uri.getPath();
			Log.write(Log.SEV_INFO,"WebDataProvider openFile", "url: "+url);
			// This check runs before any branch. A path that resolves outside the data path gets a
			// 404 text body instead of file content.
			if (!isInsideDataPath(url)) {
				return getFileDescriptor(("404 NOT FOUND: "+url).getBytes());
			}
			URL fileUrl;
			if (url.endsWith(".jrh")) {
				if (url.startsWith(RUBRIC_PREFIX)) {
					// skip the prefix and the following '/'
					String rubricKey = url.substring(RUBRIC_PREFIX.length() + 1, url.length() - 4);
					rubricKey = rubricKey.replace("/", " ");
					// A rubric file on disk is preferred. If there is none, the page is generated
					// from the repertory data.
					fileUrl = FileProcedures.nameDirToUrl(GetDataFile.getDataPath(), url);
					if (fileUrl != null) {
						String content = RubricShowUtil.replaceMmLinksInRubric(rubricKey,readFileContent(fileUrl));
						return getFileDescriptor(content.getBytes("ISO-8859-1"));
					}
					else {
						Rubric rubric = RepMainFrame.getRepInstance().getRubricWithKey(rubricKey);
						String content = RubricUtil.getHtmlText(RubricShowUtil.makeRubricHtml(rubric,
						        RubricChangeFile.getRubricRemarks(rubric)));
						return getFileDescriptor(RubricShowUtil
						        .replaceMmLinksInRubric(rubricKey,content).getBytes("ISO-8859-1"));
					}
				} else if (url.startsWith(MM_PREFIX)) {
					String linkName = FileProcedures.getFileName(url);
					// Removes the 4-character ".jrh" extension.
					linkName = linkName.substring(0, linkName.length() - 4);
					String origLinkName = linkName;
					linkName = MmUtil.getFilenameFromMedi(linkName);
					String newUrl = url;
					// The url is rewritten only when the name mapping changed it. replace
					// substitutes every occurrence of the old name in the url.
					if (!origLinkName.equals(linkName)) {
						newUrl = url.replace(origLinkName, linkName);
					}
					fileUrl = FileProcedures.nameDirToUrl(GetDataFile.getDataPath(), newUrl);
					if (fileUrl != null) {
						return getFileDescriptor(readFileContent(fileUrl).getBytes("ISO-8859-1"));
					} else {
						// The fallback page is built from the name as it appeared in the link,
						// before mapping.
						return getFileDescriptor(MmUtil.getNoMedHTML(origLinkName, true).getBytes("ISO-8859-1"));
					}
				} else {
					// A .jrh file outside both prefixes that does not exist falls through to the
					// 404 response below.
					fileUrl = FileProcedures.nameDirToUrl(GetDataFile.getDataPath(), url);
					if (fileUrl != null) {
						return getFileDescriptor(readFileContent(fileUrl).getBytes("ISO-8859-1"));
					}
				}
			} else {
				// Files other than .jrh are returned unchanged and read-only, straight from disk.
				String jrSuchFile = FileProcedures.addDirName(GetDataFile.getDataPath(), url);
				File file = new File(jrSuchFile);
				if (file.exists()) {
					return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				}
			}
		} catch (Exception e) {
			// After the restart call, execution still continues to the 404 response.
			RepMainFrame.getRepInstance().exceptionRestart(e);
		}
		try {
			// This body uses the platform's default charset, unlike the ISO-8859-1 pages above.
			return getFileDescriptor(("404 NOT FOUND: "+uri.getPath()).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

	/**
	 * Checks that the given path resolves to a location within the data path.
	 *
	 * @param path String path relative to the data path
	 * @return true if the resolved path lies within the data path
	 * @throws IOException if the canonical path cannot be determined
	 */
	private static boolean isInsideDataPath(String path) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison.
		File base = new File(GetDataFile.getDataPath()).getCanonicalFile();
		File target = new File(base, path).getCanonicalFile();
		String basePath = base.getPath();
		if (target.getPath().equals(basePath)) {
			return true;
		}
		// The trailing separator stops a sibling directory from matching by prefix. For example
		// "/data2/x" must not pass for base "/data".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getPath().startsWith(basePath);
	}

	/**
	 * Reads the file content line by line, stopping once about 65400 characters are read.
	 *
	 * @param fileUrl URL download file from
	 * @return String maximum about 65400 characters long
	 */
	private String readFileContent(URL fileUrl) {
		StringBuilder contentBuffer = new StringBuilder();
		FileLn file = new FileLn();
		try {
			file.setFileName(fileUrl.getFile());
			// Read as ISO-8859-1, the same encoding used when the page bytes are written out.
			file.setCoding("ISO-8859-1");
			InputStream is = fileUrl.openStream();
			file.openRead(is);
			if (file.isOpenRead()) {
				String txt;
				// The limit is checked after a line is read. The buffer can end up one line beyond
				// 65400 characters, and the line that was read once the limit was reached is
				// dropped. Lines are rejoined with '\n'.
				while ((txt = file.readLn()) != null && contentBuffer.length()<65400) {
					contentBuffer.append(txt).append('\n');
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			file.close();
		}
		return contentBuffer.toString();
	}

	/**
	 * Creates the ParcelFileDescriptor to serve the data via a Content URI. A thread writes the
	 * buffer to the writing side of a pipe while the reader reads the returned reading side.
	 *
	 * @param data byte[]
	 * @return A Parcel File Descriptor.
	 * @throws IOException for communication errors
	 */
    private ParcelFileDescriptor getFileDescriptor(byte[] data) throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        InputStream inputStream = new ByteArrayInputStream(data);
		// the writing side of the pipe
        ParcelFileDescriptor.AutoCloseOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
        // A page larger than the pipe's buffer blocks the writer until it is read, so it is
        // written from its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int nextByte;
                    while ((nextByte =  inputStream.read()) >= 0) outputStream.write(nextByte);
                    inputStream.close();
                    outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the write side lets the reader see end of file after the last byte.
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "WebDataProvider").start();
        return pipe[0];
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings2, String s2) {
        return null;
    }
}
