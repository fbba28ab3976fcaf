/*
 * Receives text rows with values and layout counts, and activates or closes windows.
 */
package ch.steph.rep;

public interface MultiTxtSetter {
	public void setNewMedica(String[] text, String[] values, int[] valueIdx, int[] dim, int firstValueIdx, int[] linesPerPage,
			int[] linesPerValue, int maxColLen);

	public void activateWindows();

	public void closeWindows();
}
