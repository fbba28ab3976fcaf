/*
 * Holds one repertory's metadata together with its loaded rubric list and a cursor over that list.
 * repId, fileRubrics and the loading flag are volatile, so values written by another thread are
 * seen by resetGetNextRubric, which polls isOk before iteration starts. After that reset,
 * getNextRubric walks the list and readNextGetOriginalRubricFromLevel filters it by level, with
 * both advancing the same fileIterator. getRubricWithKey needs setRubricMap to have been called
 * first.
 */
package ch.steph.repdata;

import ch.steph.reputil.complete.ReadCompleteRubrics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepData implements Serializable {
    private static final long serialVersionUID = 5045693790315577638L;
    // data
    private String repTitle;
    private int repIndex;
	private boolean hierarchic;
	private String[] hierarchicLevels;
    private String[] mediPlusData;
    private String[] repMedis;
    private volatile String repId;
    private String crDirectory;
    private int fileIterator;
    private volatile List<Rubric> fileRubrics;
    private Map<String, Rubric> rubricMap = null;
    private boolean memoryException;
    private boolean editAlwaysExtern;
    private volatile boolean isLoadingInRepDataLoader;
    public ArrayList<String> repHeaderLines;
    
    // CompleteRub
    private ReadCompleteRubrics readCompleteRubrics;

	public RepData(int repIndex) {
		this.repIndex = repIndex;
		fileIterator = 0;
		fileRubrics = null;
		repId = null;
		crDirectory = null;
		memoryException = false;
		editAlwaysExtern = false;
		isLoadingInRepDataLoader = false;
		repHeaderLines = new ArrayList<>();
	}
    
    public boolean isLoadingInRepDataLoader() {
		return isLoadingInRepDataLoader;
	}

	public void setLoadingInRepDataLoader(boolean isLoadingInRepDataLoader) {
		this.isLoadingInRepDataLoader = isLoadingInRepDataLoader;
	}

	public boolean isMemoryException() {
		return memoryException;
	}

	public void setMemoryException(boolean memoryException) {
		this.memoryException = memoryException;
	}

	/*
     * editExtern is true when editAlwaysExtern is set or the repIndex is at most 33
     */
    public boolean isEditExtern() {
		return editAlwaysExtern || repIndex <= 33;
	}

	public void setEditAlwaysExtern(boolean editAlwaysExtern) {
		this.editAlwaysExtern = editAlwaysExtern;
	}

	public boolean isOk() {
        // isTitleOk checks the same things without the rubric list.
        return repId != null && repIndex >= 0 && fileRubrics != null;
    }
    
    protected boolean isTitleOk() {
    	return repId != null && repIndex >= 0;
    }

    public int getRepNumber() {
        return repIndex;
    }
    
    public void setRepNumber(int repNumber) {
    	this.repIndex = repNumber;
    }

    public String getRepTitle() {
        return repTitle;
    }
    
    public void setRepTitle(String repTitle) {
    	this.repTitle = repTitle;
    }
    
    public boolean isHierarchic() {
		return hierarchic;
	}

	public void setHierarchic(boolean hierarchic) {
		this.hierarchic = hierarchic;
	}

	public String[] getHierarchicLevels() {
		return hierarchicLevels;
	}

	public void setHierarchicLevels(String[] hierarchicLevels) {
		this.hierarchicLevels = hierarchicLevels;
	}

	public String[] getMediPlusData() {
        return mediPlusData;
    }
    
    // get the medi-string of the rep matching case-insensitively
    public String getMediStringOfRep(String mm) {
    	// A null name gives "", and a name with no match comes back unchanged; repMedis must be
    	// set for any non-null name.
    	if(mm == null) {
    		return "";
    	}
    	String comp = mm.toLowerCase(); 
		for(String s: repMedis) {
			if(s != null && s.toLowerCase().equals(comp)) {
				return s;
			}
		}
		return mm;
	}
    
    /**
     * The match is case-sensitive and returns the entry at the same index. The result is null when
     * no plus-data is set, and a single space when nothing matches or the matching index lies past
     * the end of mediPlusData.
     */
    public String getMediPlusData(String mm) {
    	if(mediPlusData != null) {
    		for(int i=0; i<repMedis.length; i++) {
    			if(repMedis[i] != null && repMedis[i].equals(mm)) {
    				if (i < mediPlusData.length) {
    					return mediPlusData[i];
    				}
    			}
    		}
    		return " ";
    	}
    	return null;
    }
    
    public void setMediPlusData(String[] mediPlusData) {
        this.mediPlusData = mediPlusData;
    }
    
    public String[] getRepMedis() {
        return repMedis;
    }
    
    public void setRepMedis(String[] repMedis) {
        this.repMedis = repMedis;
    }
    
    public String getRepId() {
        return repId;
    }
    
    public void setRepId(String repId) {
        this.repId = repId;
    }
    
    public void setFileRubrics(List<Rubric> fileRubrics) {
    	this.fileRubrics = fileRubrics;
    }
   
    public void setRubricMap(Map<String, Rubric> rubricMap) {
		this.rubricMap = rubricMap;
	}

	public Rubric getRubricWithKey(String rubricKey) {
		// The key is trimmed and lower-cased, so hits need map keys stored in that form; a null
		// key or an unset map throws NullPointerException.
		rubricKey = rubricKey.trim();
		rubricKey = rubricKey.toLowerCase();
		return rubricMap.get(rubricKey);
	}

    public boolean resetGetNextRubric() {

		// make sure to wait until Rep has data
		while(!isOk()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupted wait ends here, with the interrupt kept for the caller.
				Thread.currentThread().interrupt();
				break;
			}
		}
		if(isOk()) {
			// The reset restarts the cursor, and the return value tells whether there is at least
			// one rubric.
			fileIterator = 0;
			return fileRubrics.size() > fileIterator; 
		} else {
			return false;
		}
    	
    }
    
    /**
     * Returns the current rubric, then advances: a list of three gives indices 0, 1, 2 and then
     * null until the next reset. fileRubrics must be set.
     */
    public Rubric getNextRubric() {
    	if(fileRubrics.size() > fileIterator) {
    		fileIterator++;
    		return fileRubrics.get(fileIterator-1);
    	} else {
    		return null;
    	}
    }

    // return the next Rubric with a level not above oLevel, or null
	private Rubric readNextGetRubricFromLevel(int oLevel) {
		// Deeper rubrics that are skipped are consumed from the shared cursor.
		Rubric info = getNextRubric();
		while (info != null && info.getLevel() > oLevel) {
			info = getNextRubric();
		}
		return info;
	}


	/**
	 * return the next Rubric of a given original-level or null,
	 * for levels above 0 only Rubrics in the root of startRubric
	 */
	public Rubric readNextGetOriginalRubricFromLevel(int idxLevel, Rubric startRubric) {
		// Level 0 returns the next top-level rubric. Higher levels keep reading until a rubric has
		// exactly idxLevel and lies in startRubric's root, consuming everything passed over, and
		// they return null at the list end.
		if(idxLevel == 0) {
			return readNextGetRubricFromLevel(idxLevel);
		} else {
			if(startRubric == null) {
				return null;
			}
			Rubric info = readNextGetRubricFromLevel(idxLevel);
			while (info != null && (info.getLevel() != idxLevel || !startRubric.isInRootOf(info))) {
				info = readNextGetRubricFromLevel(idxLevel);
			}
			return info;
		}
	}
	
	public void addRepHeaderLine(String s) {
		repHeaderLines.add(s);
	}

    public boolean isCrFormat() {
    	// The CR format requires both the directory and the repository id.
    	return crDirectory != null && repId != null;
    }

	public String getCrDirectory() {
		return crDirectory;
	}

	public void setCrDirectory(String crDirectory) {
		this.crDirectory = crDirectory;
	}
	
	public ReadCompleteRubrics getReadCompleteRubrics() {
		return readCompleteRubrics;
	}

	public void setReadCompleteRubrics(ReadCompleteRubrics readCompleteRubrics) {
		this.readCompleteRubrics = readCompleteRubrics;
	}

}
