/*
 * Holds application settings as Properties that are loaded from one file when the object is built.
 * Typed getters fall back to a caller's default, and setters store a value only when it differs
 * from the current one. A change schedules a background thread that writes the whole set to the
 * file once about 50 ms pass with no further change; saveEnding forces that write and waits for
 * it. setInteger and setString also tell registered listeners which key changed.
 */
package ch.steph.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

public class IniBase extends Properties {
	private static final long serialVersionUID = 6904550214994732440L;

	// writes the properties to disk once no change happened for a few ticks
	protected class SaveThread extends Thread {

		@Override
		public void run() {
			// Each pass sleeps 10 ms; because every saveToDisk resets the counter to 0, the store
			// happens only after five quiet ticks. saveEnding's value of 99 ends the loop at once.
			while (saveToDiskTimer < 5) {
				try {
					Thread.sleep(10);
					saveToDiskTimer++;
				} catch (Exception e) {
					// do nothing
				}
			}
			FileOutputStream fos;
			try {
				// Rewrites the whole file with every property, under the header "properties".
				fos = new FileOutputStream(iniFileName);
			try {
				store(fos,"properties");
			} catch (Exception e) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "saveThread: stream write error", e);
			} finally {
				fos.close();
			}
			} catch (Exception e) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "Test: file write error",e);
			}
			// Clearing this lets the next change start a new thread; saveEnding waits for it to
			// become null. A change made while storing reset the timer and is saved by a new thread.
			synchronized (IniBase.this) {
				saveThread = null;
				if (saveToDiskTimer < 5) {
					saveToDisk();
				}
			}
		}
	}

	private String iniFileName;
	private Vector<IniChangeListener> notifyList = null;
	/**
	 * Shared between the caller and the save thread; counts quiet ticks since the last change.
	 */
	private long saveToDiskTimer = 0;
	/**
	 * Non-null while a save is pending or running.
	 */
	private SaveThread saveThread = null;
	
	public IniBase(String iniFileName) {
		super();
		this.iniFileName = iniFileName;
		this.notifyList = new Vector<IniChangeListener>();
		if (this.iniFileName.length() == 0) {
			this.iniFileName = "default.properties";
			Log.write(Log.SEV_ERROR, this.getClass().getName(), "No Filename defined");
		}
		try {
			File f = new File(this.iniFileName);
			// A missing file leaves the set empty; the first change then creates it.
			if (f.exists()) {
				// Read and write problems are only logged, and loading is still attempted.
				if (!f.canRead()) {
					Log.write(Log.SEV_ERROR, this.getClass().getName(), "Test: Can't read file");				
				}
				if (!f.canWrite()) {
					Log.write(Log.SEV_ERROR, this.getClass().getName(), "Test: Can't write file");				
				}

				FileInputStream fis = new FileInputStream(this.iniFileName);
			try {
				load(fis);
			} catch (Exception e) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "Test: stream read error", e);
			} finally {
				fis.close();
				}
			}
		} catch (Exception e) {
			Log.write(Log.SEV_ERROR, this.getClass().getName(), "Test: file read error", e);
		}
	}

	public void addChangeListener(IniChangeListener iBus) {
		notifyList.addElement(iBus);
	}
	
	public void removeChangeListener(IniChangeListener iBus) {
		notifyList.removeElement(iBus);
	}
	
	/**
	 * Booleans are stored as "1" or "0"; any other stored text, such as "true", yields onError.
	 */
	public boolean getBoolean(String name, boolean onError) {
		if (! containsKey(name)) {
			return onError;		
		}
		String s = getProperty(name, onError ? "1" : "0");
		if ("1".equals(s)) {
			return true;		
		}
		if ("0".equals(s)) {
			return false;		
		}		
		return onError;
	}

	public void setBoolean(String name, boolean value) {
		// Passing !value as the default makes a missing key count as a change: with the key
		// absent, setBoolean(k, true) reads false and stores "1". Unlike setInteger, it does not
		// notify listeners.
		if (getBoolean(name, !value) != value) {
			put(name, value ? "1" : "0");
			saveToDisk();

		}
	}
	
	/**
	 * A value that is missing or cannot be parsed yields onError.
	 */
	public int getInteger(String name, int onError) {
		if (! containsKey(name)) {
			return onError;		
		}
		int value = onError;
		String s = getProperty(name, Integer.toString(onError));
		try {
			value = java.lang.Integer.parseInt(s);
		} catch (Exception e) { }
		return value;		
	}

	public void setInteger(String name, int value) {
		// value + 1 as the default makes a missing key count as a change; at Integer.MAX_VALUE it
		// wraps to Integer.MIN_VALUE, which still differs.
		if (getInteger(name, value + 1 ) != value) {
			put(name, Integer.toString(value));
			saveToDisk();
			// Listeners run on the caller's thread, after the save has been scheduled.
			for (int i = 0; i < notifyList.size(); i++) {
				notifyList.elementAt(i).IniItemChanged(name);
			}
		}
	}

	public long getLong(String name, long onError) {
		if (! containsKey(name)) {
			return onError;		
		}
		long value = onError;
		String s = getProperty(name, Long.toString(onError));
		try {
			value = java.lang.Long.parseLong(s);
		} catch (Exception e) { }
		return value;		
	}

	public void setLong(String name, long value) {
		if (getLong(name, value + 1 ) != value) {
			put(name, Long.toString(value));
			saveToDisk();
		}
	}

	public String getString(String name, String onError) {
		if (! containsKey(name)) {
			return onError;		
		}
		return getProperty(name, onError);
	}

	public void setString(String name, String value) {
		// value + "-" never equals value, so a missing key is always stored.
		if (! getString(name, value + "-").equals(value)) {
			put(name, value);
			saveToDisk();
			for (int i = 0; i < notifyList.size(); i++) {
				notifyList.elementAt(i).IniItemChanged(name);
			}
		}
	}
	
	/**
	 * Returns at once when no save is pending; otherwise polls every 6 ms until the thread has
	 * stored the file and cleared itself.
	 */
	public void saveEnding() {
		if (saveThread != null) {
			saveToDiskTimer = 99;
			while (saveThread != null) {
				try {
					Thread.sleep(6);
					} catch (Exception e) { }			
			}				
		}
	}
	
	/**
	 * Synchronized on the same monitor as the thread's closing block, so a change can never land
	 * between the thread clearing itself and a new thread starting.
	 */
	private synchronized void saveToDisk() {
		saveToDiskTimer = 0;
		if (saveThread == null) {
			saveThread = new SaveThread();
			saveThread.start();
		}
	}
	
}
