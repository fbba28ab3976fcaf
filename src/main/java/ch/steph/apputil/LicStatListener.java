package ch.steph.apputil;

/**
 * Receives the cumulative byte count while a download runs.
 */
public interface LicStatListener {

	/** Anzahl Bytes heruntergeladen */
	public void downloadedBytes(int anzBytes);
}
