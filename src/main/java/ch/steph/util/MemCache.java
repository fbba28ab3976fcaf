/*
 * Keeps one in-memory key/value store per CacheType, created lazily by getInstance and held in a
 * static array indexed by the enum ordinal. Each getInstance call first drops entries not touched
 * within the type's expiration, and checkMemory runs the same sweep when the heap is more than 60%
 * full. Keys get the type name as a suffix, values are wrapped in IntObject with a last-touch time
 * that get refreshes, and hit, miss and sweep counters feed the text that getLogString gathers
 * across all created instances.
 */
package ch.steph.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class MemCache
{
	private boolean remove = false;
	/**
	 * When true, put stores nothing; only REP sets it, so that cache never holds entries.
	 */
	private boolean doNotCache = false;

	/**
	 * One slot per enum constant, filled on the first getInstance for that type; a slot stays null
	 * until then.
	 */
	private static final MemCache[] instance = new MemCache[CacheType.values().length];

	private static final long MONTH_SECONDS = 60 * 60 * 24 * 31;
	private static final long WEEK_SECONDS = 60 * 60 * 24 * 7;

	private int hitCount = 0;
	private int missCount = 0;
	private int removeRun = 0;
	private int removeCount = 0;
	private final Hashtable<String, IntObject> cacheService;
	private final CacheType cacheType;
	private long expiration;
	/**
	 * The constructor fixes this to false for every type, so entries keep the caller's object
	 * itself rather than a serialized copy.
	 */
	private final boolean clone;
	private final boolean compress;

	public static enum CacheType implements Serializable
	{SESSION, PROPERTY, REP, REP_UTIL, RUBRIC_UTIL, POLAR}

	// ---------------------- static part for all MemCache instances ---------------------- //
	private MemCache(CacheType cacheType)
	{
		cacheService = new Hashtable<String, IntObject>();
		this.cacheType = cacheType;
		expiration = MONTH_SECONDS;
		clone = false;
		compress = false;
		// SESSION entries live a week and REP entries one second and are never stored; all other
		// types keep the month default.
		switch (cacheType)
		{
			case SESSION:
				expiration = WEEK_SECONDS;
				break;
			case REP:
				doNotCache = true;
				expiration = 1; // sind in Sekunden
				break;

			default:
				break;
		}
	}

	public static synchronized MemCache getInstance(CacheType cacheType)
	{
		// Creation happens under the class lock, so concurrent first calls for one type yield a
		// single instance.
		if (instance[cacheType.ordinal()] == null)
			instance[cacheType.ordinal()] = new MemCache(cacheType);
		// Every lookup of an instance doubles as an expiry sweep, so stale entries disappear even
		// if checkMemory is never called.
		instance[cacheType.ordinal()].removeOldValues();
		return instance[cacheType.ordinal()];
	}

	public static void removeAllData()
	{
		for (MemCache mC : instance)
		{
			if (mC != null)
				mC.removeAll();
		}
	}

	public static String getLogString()
	{
		StringBuilder retStr = new StringBuilder("MemCache Statistics");
		for (CacheType cacheType : CacheType.values())
			if (instance[cacheType.ordinal()] != null)
			{
				retStr.append("\n");
				retStr.append(instance[cacheType.ordinal()].getStatisticLog());
			}
		return retStr.toString();
	}

	// ---------------------- per MemCache instance part ---------------------- //
	private String genKey(Object key)
	{
		// Example: key 42 in the SESSION cache becomes "42-x-SESSION"; a null key becomes
		// "null-x-SESSION" through string concatenation.
		return key + "-x-" + cacheType.name();
	}

	public boolean containsKey(Object key)
	{
		String strKey = genKey(key);
		return cacheService.containsKey(strKey);
	}

	public Object get(Object key) throws IOException, ClassNotFoundException
	{
		String strKey = genKey(key);
		IntObject obj = cacheService.get(strKey);
		if (obj != null)
		{
			hitCount++;
			// Reading refreshes the touch time, so an entry only expires after a full expiration
			// period with no get.
			obj.touch();
			return obj.getData();
		} else
			missCount++;
		return null;
	}

	public synchronized void put(Object key, Object data) throws IOException
	{
		// For REP this makes put a no-op, so get on that cache always counts a miss.
		if (doNotCache) return;
		IntObject cacheEntry = new IntObject(clone, compress, genKey(key), data);
		cacheService.put(cacheEntry.key, cacheEntry);
	}

	public synchronized void delete(Object key)
	{
		String strKey = genKey(key);
		cacheService.remove(strKey);
	}

	public int size()
	{
		return cacheService.size();
	}

	public synchronized void removeAll()
	{
		cacheService.clear();
	}

	private synchronized void removeOldValues()
	{
		long removeTime = new Date().getTime();
		Iterator<String> keyIt = cacheService.keySet().iterator();
		removeRun++;
		while (keyIt.hasNext())
		{
			String strKey = keyIt.next();
			IntObject obj = cacheService.get(strKey);
			// Example: a SESSION entry touched 8 days ago meets touchTime + 604800000 ms < now and
			// is removed through the iterator, which keeps the key-set walk valid.
			if (obj.touchTime + expiration * 1000 < removeTime)
			{
				keyIt.remove();
				removeCount++;
			}
		}
	}

	/** Memory Handling<br>
	 * Sind mehr als 60% des max verfuegbaren Speichers belegt, <br>
	 * werden alte Werte entfernt. */
	public synchronized void checkMemory()
	{

		// used memory in bytes
		long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

		// 12/20 is 60% of the maximum heap; with a 1000 MB limit the sweep starts above 600 MB
		// used.
		if (used > Runtime.getRuntime().maxMemory() * 12 / 20)
		{
			removeOldValues();
			used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			Log.write(Log.SEV_DEBUG, getClass().getName(), "Remove old values. Used mem: " + (used / 1024 / 1000) + "MB");
		}
	}

	public synchronized String getStatisticLog()
	{
		if (cacheService == null)
			return "not used";
		else
		{
			// Sizes come from IntObject.getSize, which counts only serialized bytes; an empty
			// cache reports min as Integer.MAX_VALUE.
			int itemSize = 0;
			int minSize = Integer.MAX_VALUE;
			int maxSize = 0;
			int objSize;
			for (String strKey : cacheService.keySet())
			{
				IntObject obj = cacheService.get(strKey);
				objSize = obj.getSize();
				itemSize += objSize;
				if (objSize > maxSize)
					maxSize = objSize;
				if (objSize < minSize)
					minSize = objSize;
			}
			return cacheType.name() + " objects: " + cacheService.size() + ", hit: " + hitCount + ", missed: " + missCount + ", size: " + itemSize + ", max: " + maxSize + ", min: " + minSize + ", RemoveRuns: " + removeRun + ", removeCount: " + removeCount;
		}
	}

	/**
	 * Cache entry holding either the object itself or its serialized, optionally compressed bytes,
	 * plus the last time it was stored or read.
	 */
	private static class IntObject implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final boolean compress;

		public String key;

		private Object dataObject;
		private byte[] dataArray;
		public long touchTime;

		public IntObject(boolean clone, boolean compress, String key, Object dataObject) throws IOException
		{
			this.compress = compress;
			this.key = key;
			touchTime = new Date().getTime();
			// The clone branch serializes the value, so later changes to the caller's object do
			// not reach the cache, and the value must be Serializable or writeObject throws.
			if (!clone) // object wird direkt gespeichert
			{
				this.dataObject = dataObject;
			} else
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream obIO = new ObjectOutputStream(bos);
				obIO.writeObject(dataObject);
				obIO.close();
				byte[] bytes = bos.toByteArray();
				if (compress)
					this.dataArray = ZipUtil.compressBytesFast(bytes);
				else
					this.dataArray = bytes;
			}
		}

		public void touch()
		{
			touchTime = new Date().getTime();
		}

		public int getSize()
		{
			if (dataArray != null)
				return dataArray.length;
			else
				return 0;
		}

		/**
		 * A null dataObject means the entry holds bytes, which are inflated if needed and
		 * deserialized anew, or no bytes when null was put.
		 */
		public Object getData() throws IOException, ClassNotFoundException
		{
			Object retObj = dataObject;
			if (retObj == null && dataArray != null)
			{
				ByteArrayInputStream di;
				if (compress)
					di = new ByteArrayInputStream(ZipUtil.decompressBytes(dataArray));
				else
					di = new ByteArrayInputStream(dataArray);
				ObjectInputStream oc = new ObjectInputStream(di);
				retObj = oc.readObject();
				oc.close();
			}
			return retObj;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj != null && obj instanceof IntObject)
			{
				IntObject cMO = (IntObject) obj;
				return key.toLowerCase().equals(cMO.key.toLowerCase());
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return key.hashCode();
		}
	}
}
