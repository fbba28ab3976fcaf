package ch.steph.reputil;

import ch.steph.util.FileCsv;
import ch.steph.util.GetDataFile;

import java.util.ArrayList;

/**
 * Subclass with utilities for AssetKey elements.
 */
public class MmMedis {
	
	/** The mm medi array. */
	private static ArrayList<String> mmMediArray = null;
	
	/**
	 * Gets the medis and addons.
	 *
	 * @return the medis and addons
	 */
	public static ArrayList<String> getMedisAndAddons(){
		// The list is cached only after the csv opens. If the csv cannot be opened, null is
		// returned and the next call tries again. Rows with an empty first column are skipped, and
		// addons follow the csv entries.
		if (mmMediArray == null) {
			FileCsv myCsvFile = GetDataFile.getAssetKeyFileRd("mm-medi.csv");
			
			String[] text;
			if (myCsvFile.isOpenRead()) {
				// skip first headerline
				myCsvFile.readLn();
				mmMediArray = new ArrayList<String>();
				
				while ((text = myCsvFile.readCSVLine()) != null) {
					if (text[0].length() > 0) {
						mmMediArray.add(text[0]);
					}
				}
				myCsvFile.close();
				
				// now add addons
				ArrayList<String> mmAddon = getMmAddon();
				mmMediArray.addAll(mmAddon);
			}
		}
		
		return mmMediArray;
	}

	/**
	 * get special addon from file.
	 *
	 * @return the mm addon
	 */
	private static ArrayList<String> getMmAddon() {
		// A missing file gives an empty list. Empty lines are skipped.
		ArrayList<String> mmAddons = new ArrayList<String>();
		FileCsv myfile = GetDataFile.getAssetKeyFileRd(
				"mmaddon.txt");
		String tmpStr = null;
		if (myfile.isOpenRead()) {
			while ((tmpStr = myfile.readLn()) != null) {
				if (tmpStr.length() > 0) {
					mmAddons.add(tmpStr);
				}
			}
			myfile.close();
		}
		return mmAddons;
	}

}
