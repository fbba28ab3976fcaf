/*
 * Variant of FileCsvKey that writes CSV output into an in-memory byte buffer and reads it back
 * from a copy of those bytes.
 */
package ch.steph.util;

import java.io.ByteArrayOutputStream;

// like FileCsvKey but in Memory
public class MemFileCsvKey extends FileCsvKey
{
	private static final long serialVersionUID = -8174997873439624661L;

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	public boolean openRead()
	{
		if (baos != null)
		{
			openReadWithInputBytes(baos.toByteArray());
			return true;
		} else
		{
			Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read: " + getFileName());
			return this.isOpenRead();
		}
	}

	public boolean openWrite(boolean append)
	{
		// Without append the buffer is replaced and earlier output is lost; with append new rows
		// follow the existing bytes.
		if (!append || baos == null)
		{
			setFileName("tempFile.csv");
			baos = new ByteArrayOutputStream();
		}
		Log.write(Log.SEV_DEBUG, getClass().getName(), "File open write: " + getFileName());
		return super.openWrite(baos);
	}

	@Override
	public void close()
	{
		super.close();
	}
}
