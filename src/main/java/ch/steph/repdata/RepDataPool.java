package ch.steph.repdata;

import ch.steph.util.Log;
import ch.steph.util.MemCache;
import ch.steph.util.TimeProbe;

/**
 * Process-wide pool of RepData, cached in MemCache under the decimal repIndex. lastRepIndex and
 * lastRepData form a one-entry shortcut in front of the cache.
 */
public class RepDataPool {

	private static RepDataPool instance = null;
	private final boolean allRepLoaded = false;
	private final MemCache repCache;

	/**
	 * Both fields are set together, and reset together to a negative index and null.
	 */
	private int lastRepIndex=-179;
	private RepData lastRepData=null;

	private RepDataPool () {
		repCache = MemCache.getInstance(MemCache.CacheType.REP);
	}

	public static RepDataPool getInstance() {
		if (instance == null)
			instance = new RepDataPool();
		return instance;
	}

	/**
	 * Later getInstance calls return the new pool, which fetches its cache from MemCache again.
	 */
	public static void reloadAfterLicence() {
		instance = new RepDataPool();
	}


	/**
	 * get the repData with header only, possible empty
	 * 
	 * @param repIndex
	 * @return header of repertorie
	 */
	public RepData getRepHeader(int repIndex) {
		final String rep = Integer.toString(repIndex);
		RepData repData = null;

		if (repIndex == lastRepIndex) {
			repData = lastRepData; // down below it will be created if null
		}

		if (repData == null) {
			try {
				repData = (RepData) repCache.get(rep);
				if (repData != null) {
					lastRepData = repData;
					lastRepIndex = repIndex;
				}
			} catch (final Exception ex) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "getRepHeader " + repIndex);
			}
		}
		
		// The RepData is cached even when its header could not be read. Null is returned only if
		// construction throws.
		if (repData == null) {
			try {
				repData = new RepData(repIndex);
				new RepDataLoader(repData); // loads the header
				repCache.put(rep, repData);
				lastRepData = repData;
				lastRepIndex = repIndex;
			} catch (final Exception ex) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "getRepHeader " + repIndex);
			}
		}

		return repData;

	}

	/**
	 * get the repData, possible empty
	 * 
	 * @param repIndex
	 * @return data of repertorie
	 */
	public RepData getRepFile(final int repIndex) {
		return getRepFile(repIndex,null,null);
	}
	
	/**
	 * get the repData, possible empty
	 * 
	 * @param repIndex
	 * @return data of repertorie
	 */
	private RepData getRepFile(final int repIndex,TimeProbe probe,String phase) {
		final String rep = Integer.toString(repIndex);
		RepData repData = null;

		if (repIndex == lastRepIndex) {
			repData = lastRepData; // down below it will be created if null
			// A header-only entry falls through and gets its body loaded into the same object.
			if (repData.isOk())
				return repData;

		}
		
		if (repData == null) {
			try {
				repData = (RepData) repCache.get(rep);
				if (repData != null) {
					lastRepData = repData;
					lastRepIndex = repIndex;
					if (repData.isOk())
						return repData;

				}
			} catch (final Exception ex) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "getRepFile load all "+repIndex,ex);
			}
		}
		
		if (repData == null) {
			try {
				repData = new RepData(repIndex);
				// The shortcut is set again only after the load finishes without an exception.
				lastRepIndex=-173;
				lastRepData=null;
				RepDataLoader rdl = new RepDataLoader(repData);
				if(probe!=null) probe.partEnds(1,"Load start ");
				rdl.loadRepData(null);
				if(probe!=null) probe.partEnds(1000,"Load full ");

				repCache.put(rep, repData);
				lastRepData = repData;
				lastRepIndex = repIndex;
			}
			catch (OutOfMemoryError e){
				repData.setFileRubrics(null);
				repData.setLoadingInRepDataLoader(false);
				repData.setMemoryException(true);
				repData.setReadCompleteRubrics(null);
				try {
					repCache.put(rep, repData);
				}catch (Exception ex) {}
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "Memory exception while loading: "+repData.getRepTitle());
			} catch (final Exception ex) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "getRepFile load all "+repIndex,ex);
			}
		} else {
			if (repData.isMemoryException()) return repData;
			if (repData.isOk()) return repData;
			lastRepIndex=-173;
			lastRepData=null;
			RepDataLoader rdl = new RepDataLoader(repData);
			try {
				if(probe!=null) probe.partEnds(1,"Load start ");
				// False means another loader finished it; the shortcut then stays cleared.
				if (rdl.loadRepData(null)) { 
					if(probe!=null) probe.partEnds(1000,"Load body ");
					repCache.put(rep, repData);
					if (repData != null) {
						lastRepData = repData;
						lastRepIndex = repIndex;
					}
				}
			}
			catch (OutOfMemoryError e){
				repData.setFileRubrics(null);
				repData.setLoadingInRepDataLoader(false);
				repData.setMemoryException(true);
				try {
					repCache.put(rep, repData);
				}catch (Exception ex) {}
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "Memory exception while loading: "+repData.getRepTitle());
			}
			catch (Exception e ) {
				Log.write(Log.SEV_ERROR, this.getClass().getName(), "getRepFile load data "+repIndex,e);
			}
		}
		
		return repData;
	}


	/**
	 * Remove a repertory from the cache is this exists
	 * @param repIndex: the index in the list of repertories
	 */
	public void removeRepFile(final int repIndex) {
		final String rep = Integer.toString(repIndex);
		if (repCache.containsKey(rep)) {
			Log.write(Log.SEV_INFO, this.getClass().getName(), "remove rep " + repIndex);
			repCache.delete(rep);
		}
		if (lastRepIndex==repIndex) {
			lastRepIndex= -173;
			lastRepData=null;
		}
	}

	/**
	 * ReLoad the complete files of a repertory, removed before using removeRepFile
	 * @param repIndex: the index in the list of repertories
	 */
	public void reloadRepFile(final int repIndex) {
		removeRepFile(repIndex);
		getRepFile(repIndex);	
		}

		/**
	 * Lets the cache check its memory use
	 */
	public void checkMemory() {
		repCache.checkMemory();
	}
}
