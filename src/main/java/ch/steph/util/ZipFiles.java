/*
 * Extracts every entry of a zip stream into a directory, creating missing parent directories, and
 * closes the stream whether extraction finishes or fails.
 */
package ch.steph.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFiles
{

	private static final int BUFFER_SIZE = 4096;

	public static void unzip(ZipInputStream zipInputStream, String destPath) throws IOException
	{
		File destDir = new File(destPath);
		if (!destDir.exists())
		{
			destDir.mkdir();
		}
		// The trailing separator makes the prefix test exact, so a sibling such as out2 does not
		// pass for out, and an entry whose path resolves outside the directory aborts the whole
		// extraction.
		String destCanonical = destDir.getCanonicalPath() + File.separator;
		try
		{
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			while (zipEntry != null)
			{
				String filePath = destPath + File.separator + zipEntry.getName();
				// entries must not point outside of the target directory
				if (!new File(filePath).getCanonicalPath().startsWith(destCanonical))
					throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
				if (!zipEntry.isDirectory())
				{
					extractFile(zipInputStream, filePath);
				} else
				{
					Log.write(Log.SEV_DEBUG, "FileProcedures", "Creating directory: " + filePath);
					new File(filePath).mkdir();
				}
				zipInputStream.closeEntry();
				zipEntry = zipInputStream.getNextEntry();
			}
		} finally
		{
			zipInputStream.close();
		}
	}

	private static void extractFile(ZipInputStream zipInputStream, String filePath) throws IOException
	{
		Log.write(Log.SEV_DEBUG, "FileProcedures", "Extracting file: " + filePath);

		File file = new File(filePath);
		File dir = file.getParentFile();
		if (!dir.exists())
			if (!dir.mkdirs())
				throw new IOException("Could not create directory " + dir.getAbsolutePath());

		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		try
		{
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int read = 0;
			// The stream returns -1 at the end of the current entry, not at the end of the
			// archive.
			while ((read = zipInputStream.read(bytesIn)) != -1)
			{
				bos.write(bytesIn, 0, read);
			}
		} finally
		{
			bos.close();
		}
	}
}
