/*
 * Wraps java.util.zip Deflater and Inflater to compress and restore byte arrays, Latin-1 strings,
 * serialized objects and hex text. Each restoring method goes through decompressBytes, which
 * inflates the zlib-wrapped output that Deflater produces by default.
 */
package ch.steph.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtil
{
	/**
	 * Latin-1 maps each char below 256 to one byte; getBytes replaces any other character, so it
	 * does not survive the round trip.
	 */
	final static String ZIP_ENCODING = "ISO-8859-1";

	public static byte[] compressBytesFast(byte[] data) throws IOException
	{
		Deflater deflater = new Deflater();
		deflater.setLevel(Deflater.BEST_SPEED);
		deflater.setInput(data);
		deflater.finish();

		// Sized to the input as a starting guess; the stream grows if the output is larger.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
		byte[] bytes = new byte[1024];
		// finish() was called above, so deflate drains all pending output in 1024-byte chunks
		// until finished.
		while (!deflater.finished())
		{
			int i = deflater.deflate(bytes);
			baos.write(bytes, 0, i);
		}
		baos.close();
		return baos.toByteArray();
	}

	public static byte[] compressBytesMost(byte[] data) throws IOException
	{
		Deflater deflater = new Deflater();
		deflater.setLevel(Deflater.BEST_COMPRESSION);
		deflater.setInput(data);
		deflater.finish();

		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
		byte[] bytes = new byte[1024];
		while (!deflater.finished())
		{
			int i = deflater.deflate(bytes);
			baos.write(bytes, 0, i);
		}
		baos.close();
		return baos.toByteArray();
	}

	public static byte[] decompressBytes(byte[] data) throws IOException
	{
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
		byte[] bytes = new byte[1024];
		while (!inflater.finished())
		{
			try
			{
				int i = inflater.inflate(bytes);
				// truncated input: the inflater waits for more input and would return 0 forever
				if (i == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary()))
					throw new IOException("incomplete compressed data");
				baos.write(bytes, 0, i);
			} catch (DataFormatException e)
			{
				throw new IOException(e);
			}
		}
		baos.close();

		return baos.toByteArray();
	}

	public static byte[] compressStringMost(String str) throws IOException
	{
		byte[] buf = str.getBytes(ZIP_ENCODING);
		Deflater deflater = new Deflater();
		deflater.setLevel(Deflater.BEST_COMPRESSION);
		deflater.setInput(buf);
		deflater.finish();

		ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
		byte[] bytes = new byte[1024];
		while (!deflater.finished())
		{
			int i = deflater.deflate(bytes);
			baos.write(bytes, 0, i);
		}
		baos.close();
		return baos.toByteArray();
	}

	public static String decompressString(byte[] data) throws IOException
	{
		// Uses the same Latin-1 charset as compressStringMost, so strings compressed there come
		// back intact.
		return new String(decompressBytes(data), ZIP_ENCODING);
	}

	public static byte[] compressObjFast(Object obj) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream obIO = new ObjectOutputStream(bos);
		obIO.writeObject(obj);
		obIO.close();
		byte[] buf = bos.toByteArray();
		return compressBytesFast(buf);
	}

	public static byte[] compressObjMost(Object obj) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream obIO = new ObjectOutputStream(bos);
		obIO.writeObject(obj);
		obIO.close();
		byte[] buf = bos.toByteArray();
		return compressBytesMost(buf);
	}

	public static Object decompressObj(byte[] data) throws IOException, ClassNotFoundException
	{
		byte[] buf = decompressBytes(data);
		ByteArrayInputStream di = new ByteArrayInputStream(buf);
		ObjectInputStream oc = new ObjectInputStream(di);
		Object retObj = oc.readObject();
		oc.close();
		return retObj;
	}

	public static String bytesToZipHex(byte[] bytesIn) throws Exception
	{
		byte[] zippedIn = compressBytesMost(bytesIn);
		StringBuilder retStr = new StringBuilder();
		for (byte byt : zippedIn)
			retStr.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
		return retStr.toString();
	}

	/*
	 * @return bytes if all goes well, otherwise an exception is thrown
	 */
	public static byte[] bytesFromZipHex(String zipHex) throws Exception
	{
		// An odd-length string ignores its last character, and a non-hex pair throws
		// NumberFormatException.
		byte[] b = new byte[zipHex.length() / 2];
		for (int i = 0; i < b.length; i++)
		{
			int index = i * 2;
			int v = Integer.parseInt("" + zipHex.charAt(index) + zipHex.charAt(index + 1), 16);
			// Values above 127 wrap to negative bytes, so "ff" becomes -1, the reverse of the
			// masking in bytesToZipHex.
			b[i] = (byte) v;
		}
		return decompressBytes(b);
	}
}
