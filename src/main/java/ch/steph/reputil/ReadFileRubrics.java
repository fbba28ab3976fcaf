package ch.steph.reputil;

import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.util.FileCsv;
import ch.steph.util.TimeProbe;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to fill list of rubrics with entries read from a file.
 *
 */
public class ReadFileRubrics implements ReadRubrics {

	/** Index of actual report. */
	private final int repIndex;
	/** Media of the actual report. */
	private final String[] repMedis; 
	/** Number of loaded rubrics. */
	private int loadCount;
	/** Whether the timing of the load is logged. */
	private final boolean doLog;
	/** Time probe to log the timing of the load. */
	private final TimeProbe timeProbe;
	/** Storage list which will be filled with rubrics loaded. */
	private final List<Rubric> rubricList;
	
	/**
	 * Constructor reads file and fills list with rubrics.
	 * @param readRepIndex Index of the report to read rubrics from.
	 * @param readMedis Media of the actual report.
	 * @param isLog Enable or disable timelog.
	 * @param readTimeProbe Time probe for the timelog.
	 */
	public ReadFileRubrics(int readRepIndex, String[] readMedis, boolean isLog, TimeProbe readTimeProbe) {
		super();
		this.repIndex = readRepIndex;
		this.repMedis = readMedis;
		this.doLog = isLog;
		this.timeProbe = readTimeProbe;
		loadCount = 0;
		rubricList = new ArrayList<Rubric>();
		// Loading happens entirely in the constructor. If the file cannot be opened for reading,
		// the list stays empty.
		readMain();
	}

	/**
	 * Read data from file.
	 */
	private void readMain() {
		//open rubricsfile with path defined in rep class
		FileCsv openFile = RepUtil.openRepFile(repIndex);
		// The file is closed only on this path, where it was opened.
		if (openFile.isOpenRead()){
			//skip first line
			openFile.readLn();
			//load rest of file into internal structure
			String actLine = openFile.readLn();//first rubric
			while (actLine != null){
				int trennerPos = actLine.indexOf(";");
				//lines, which are too short just get skipped,
				//line begin with # are just commented, don't load rubric
				if ((actLine.length() >= 2) && actLine.charAt(0) != '#'){
					if (trennerPos < 0){
						trennerPos = actLine.length(); //rubric without value -> set to end of line
					}
					// Only the first ';' splits the line. The key is trimmed, while the value
					// keeps its spaces and any further ';'.
					String itemKey = actLine.substring(0,trennerPos).trim();
					String itemValue = "";
					// Example: "A;" gives value "", and "A;b;c" gives key "A" with value "b;c".
					if (actLine.length() > (trennerPos + 1)) { //otherwise, value is not existing at all
						itemValue = actLine.substring(trennerPos + 1);
					}
					if (doLog) {
						timeProbe.partEnds(20, "load file: read line");
					}
					Rubric newRubric = new Rubric(repIndex, itemKey, itemValue, repMedis);
					rubricList.add(newRubric);
					if (doLog) {
						timeProbe.partEnds(21, "load file: new rubric");
					}
					loadCount++;
					// Memory is checked at the 1st, 1001st, 2001st rubric, and so on.
					if ((loadCount % 1000) == 1) {
						RepDataPool poolData = RepDataPool.getInstance();
						poolData.checkMemory();
						if (doLog) {
							timeProbe.partEnds(23, "load file: mem checked");
						}
					}
				}
				actLine = openFile.readLn();//next rubric
			}
			openFile.close();
		} //end if (openFile.isOpenRead())
	}

	/**
	 * Retrieve the rubrics loaded.
	 * @return Accepted loaded rubrics.
	 */
	@Override
	public List<Rubric> getRepEntries(){
		// The internal list itself is returned, so changes by the caller affect this instance.
		return rubricList;
	}

}
