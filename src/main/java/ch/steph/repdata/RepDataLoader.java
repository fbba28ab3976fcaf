/*
 * Reads a repertory in two stages. The constructor reads only the header: the title, the medi
 * names, the '#' directive lines and the repertory id. loadRepData then reads every rubric into a
 * list and a lowercase-keyed map and stores both on the shared RepData. Private rubrics come from
 * a separate file: for flat repertories they are read first and stay ahead of the main rubrics,
 * and for hierarchic ones they are inserted afterwards at the position their identifier calls for.
 * Level state carried in actLevel, levelIdent and levelRubric means the main rubrics must reach
 * computeLevelsAndFlatRubric in file order.
 */
package ch.steph.repdata;

import ch.steph.apputil.User;
import ch.steph.reputil.ReadFileRubrics;
import ch.steph.reputil.RepUtil;
import ch.steph.reputil.RubricChangeFile;
import ch.steph.reputil.complete.ReadCompleteRubrics;
import ch.steph.util.FileCsv;
import ch.steph.util.FileCsvKey;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;
import ch.steph.util.TimeProbe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the rubrics of a repertory into a list and a map. For hierarchic repertories the
 * private rubrics are inserted in order into the same list.
 *
 */
public class RepDataLoader {

	/**
	 * Index of the deepest level reached by the last hierarchic rubric, or -1 before any rubric
	 * has been seen.
	 */
	private int			actLevel		= -1;
	private String[]	levelRubric		= null;
	private String[]	levelIdent		= null;
	/**
	 * Last rubric handled by computeLevelsAndFlatRubric; it is marked as having children when the
	 * next rubric goes one level deeper.
	 */
	private Rubric		previousRubric	= null;
	/**
	 * Static counters summed over all loaders: rubrics loaded by loadRepData and header reads done
	 * by getRepTitles.
	 */
	public static int	RubricOverAllCount	= 0;
	public static int	RepCount			= 0;
	
	private final RepData repData;
	/**
	 * Current line and the index of its first semicolon; both methods share them, and the catch
	 * blocks log inString.
	 */
	private String inString;
	private int inPos;
	/**
	 * Reused for the header read, the private rubric file and, through RepUtil, the main file.
	 */
	private FileCsvKey repFile;

	public RepDataLoader(RepData repData) {
		this.repData = repData;
		// The header is read at construction, so a caller holding a RepDataLoader already has the
		// title, medis and id on repData.
		getRepTitles();
	}
	
	/**
	 * Returns at once when the title is already set. Otherwise it stops at the first rubric line,
	 * so the rubric bodies are left for loadRepData.
	 */
	private boolean getRepTitles() {
		boolean tracing = true;  
		if (repData.isTitleOk()) {
			if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Header is loaded: "+repData.getRepTitle());
			return true;
		}
		if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Header start loading rep nr: "+repData.getRepNumber());
		repFile = RepUtil.openRepFile(repData.getRepNumber());
		if (repFile.isOpenRead()) {
			String [] medis = repFile.readCSVLine();
			if (medis != null ) {
				repData.setRepTitle(medis[0]);
				// keep only the part before the first blank of each medi name
				String [] repMedis = new String[medis.length];
				// Slot 0 stays null because column 0 of the first line is the title. A name that
				// starts with a blank has n equal to 0, so it is kept whole.
				for (int i = 1; i < medis.length; i++) {
					int n = medis[i].indexOf(' ');
					if (n>0) repMedis[i] = medis[i].substring(0,n);
					else repMedis[i] = medis[i];
				}
				repData.setRepMedis(repMedis);
				// try to read local file extensionMedi
				FileCsv file = GetDataFile.getRubricPrivateRd(repData.getRepNumber(), "ExtensionMedi");
				if (file.isOpenRead()) {
					repMedis = file.readCSVLine();
					// An ExtensionMedi line with more than one entry replaces the whole medi
					// array, including slot 0.
					if (repMedis != null && repMedis.length > 1) repData.setRepMedis(repMedis);
					file.close();
				}
			}
			inString = repFile.readLn();
			// The loop ends once an id is set, either by a #loadcr line or by the first rubric key
			// that contains a blank.
			while (inString != null && repData.getRepId()==null) {
				// while read till first rubric
				inPos =inString.indexOf(";");
				if (inString.length() < 2 ) {
					inString = repFile.readLn();
					continue;
				}
				if (inString.charAt(0) == '#') {
					repData.addRepHeaderLine(inString);
			        if (inString.toLowerCase().startsWith("#!hierarchic")) {
			        	repData.setHierarchic(true);
			        	int posSemi = inString.indexOf(";");
			        	// The level names are the CSV fields after the first semicolon; their
			        	// count later sizes the level arrays.
			        	repData.setHierarchicLevels(repFile.changeCSVtoArray(inString.substring(posSemi+1)));

			        }
			        if (inString.toLowerCase().startsWith("#loadcr")) {
						String[] data = repFile.changeCSVtoArray(inString);
						// Field 1 is the directory and field 2 the id, so setting the id here ends
						// the header scan after this line.
						repData.setCrDirectory(data[1]);
						repData.setRepId(data[2]);
					}
					if (inString.toLowerCase().startsWith("#!medplus")) {
						String[] data = repFile.changeCSVtoArray(inString);
						for (int i = 0; i < data.length; i++) {
							// Empty fields become a single blank, and field 0 is replaced by the
							// title.
							if(data[i]==null || data[i].length()==0) data[i] = " ";
						}
						data[0] = repData.getRepTitle();
						repData.setMediPlusData(data);
						}
					if (inString.toLowerCase().startsWith("#!complete")) {
						repData.setEditAlwaysExtern(true);
					}

					inString = repFile.readLn();
					continue;
				}

				if (inPos < 0) {
					inPos = inString.length();
				}
				String key =inString.substring(0,inPos);
				key = key.trim();
				int pos = key.indexOf(" ");
				// The part of the key before its first blank becomes the id. For example, "K1
				// text" gives "K1". A key without a blank is skipped, and the scan goes on.
				if (pos>0) {
					repData.setRepId( key.substring(0,pos));
					RepUtil.setRepId(repData.getRepNumber(), repData.getRepId());
				}
				else {
					inString = repFile.readLn();
				}
			}
			repFile.close();
		}
		// Counted only when the file was actually opened, not on the early return.
		RepCount++;
		if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Header end loading: "+repData.getRepTitle());
		return repData.isTitleOk();
	}

	/**
	 * Returns true only when this call did the loading. It returns false when the data was already
	 * loaded or when another loader was busy and this call waited for it.
	 */
	protected boolean loadRepData(final TimeProbe tp) {
		final boolean tracing=true;
		boolean probe = false;
		if (tp!=null) {
			tp.partEnds(5,"start in loader");
			probe=true;
		}
		// Checking and setting the loading flag is done under the lock of repData, so only one
		// loader of a repertory passes; the others wait here until it is done.
		synchronized (repData) {
			if (repData.isOk()) {
				if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Data is loaded: "+repData.getRepTitle());
				return false;
			}
			if (repData.isLoadingInRepDataLoader()) {
				if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Data, wait while loading: "+repData.getRepTitle());
				while (repData.isLoadingInRepDataLoader()) {
					// wait while loading
					try {
						// Polls every 100 ms until the other loader clears the flag. An interrupt
						// ends the wait and is kept for the caller.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
				}
				if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Data now loaded: "+repData.getRepTitle());
				return false;
			}
			// The flag is set before the lock is released, so a concurrent caller sees it and
			// waits.
			repData.setLoadingInRepDataLoader(true);
		}
		if (repData.getHierarchicLevels()!=null) {
			levelRubric = new String[repData.getHierarchicLevels().length];
			levelIdent = new String[repData.getHierarchicLevels().length];
			// Slots start as empty strings rather than null because computeLevelsAndFlatRubric
			// calls startsWith on them.
			for (int i = 0; i < levelRubric.length; i++) {
				levelRubric[i]="";
				levelIdent[i]="";
			}
		}

		ArrayList<Rubric> rubricList = new ArrayList<>();
		Map<String,Rubric>rubricHash = new HashMap<String,Rubric>();
		boolean hier = repData.isHierarchic();


		// Flat repertory: the private rubrics are read first, so they come before the main rubrics
		// in the list.
		if (!hier) {
			// first read PrivateRubric
			repFile = RubricChangeFile.openPrivateRepFile(repData.getRepNumber());
			if (repFile.isOpenRead()) {
				// Like the main file, the private file has a first line that is not a rubric.
				repFile.readLn(); // skip first Line
				int repNr = repData.getRepNumber();
				inString =repFile.readLn();
				try {
					while (inString != null) {
						inPos =inString.indexOf(";");
						if (inString.length() < 2 ) {
							inString = repFile.readLn();
							continue;
						}
						if (inString.charAt(0) == '#') {
							inString = repFile.readLn();
							continue;
						}

						if (inPos < 0) {
							inPos = inString.length();
						}
						String key =inString.substring(0,inPos);
						key = key.trim();
						// inslast is everything after the first semicolon, or empty when nothing
						// follows. For example, "K1 a;x;y" gives key "K1 a" and inslast "x;y".
						int inslen = inString.length();
						String inslast = "";
						if (inslen > inPos + 1) {
							inslast = inString.substring(inPos + 1);
						}
						String[]repMedis = repData.getRepMedis();
						Rubric rubric = new Rubric(repNr, key, inslast, repMedis);
						rubricList.add(rubric);
						// When keys repeat, the later rubric replaces the earlier one in the map,
						// while both stay in the list.
						rubricHash.put(rubric.getRubricKeyWithChangedExtension().toLowerCase(), rubric);
						inString = repFile.readLn();
					}
				} catch (Exception e) {
					Log.write(Log.SEV_WARN,this.getClass().getName(),"problem loading "+inString ,e);
				}
				repFile.close();
			}
			if (probe) tp.partEnds(10, "hierarchic before");
			
		}
		try {
			List<Rubric> newRubrics;
			// Complete-format repertories are read by ReadCompleteRubrics, which is also kept on
			// repData. All others are read by ReadFileRubrics.
			if (repData.isCrFormat()) {
				String id =repData.getRepId();
				String dir = repData.getCrDirectory();
				int repNr=repData.getRepNumber();
				String [] repMedis = repData.getRepMedis();
				ReadCompleteRubrics completeRub = new ReadCompleteRubrics(id,dir,repNr,repMedis,probe,tp);
				repData.setReadCompleteRubrics(completeRub);
				newRubrics = completeRub.getRepEntries();
			}
			else {
				int repNr=repData.getRepNumber();
				String [] repMedis = repData.getRepMedis();
				ReadFileRubrics frd = new ReadFileRubrics(repNr, repMedis,probe,tp);
				newRubrics = frd.getRepEntries();
			}
			
			for ( Rubric nr : newRubrics) {
				if (hier) {
					// Level state carries over from rubric to rubric, so this must run in list
					// order.
					computeLevelsAndFlatRubric(nr);
				}
				rubricList.add(nr);
				rubricHash.put(nr.getRubricKeyWithChangedExtension().toLowerCase(), nr);
				if (probe) tp.partEnds(39, "added rubric");
			}
		} catch (Exception e) {
			Log.write(Log.SEV_WARN,this.getClass().getName(),"problem loading "+inString ,e);
		}
		
		// Hierarchic repertory: the private rubrics are placed among the main ones by identifier
		// instead of being appended.
		if (hier) {  // read PrivateRubric into same list

			repFile = RubricChangeFile.openPrivateRepFile(repData.getRepNumber());
			if (repFile.isOpenRead()) {
				repFile.readLn(); // skip first Line
				int repNr = repData.getRepNumber();
				inString =repFile.readLn();
				try {
					while (inString != null) {
						inPos =inString.indexOf(";");
						if (inString.length() < 2 ) {
							inString = repFile.readLn();
							continue;
						}
						if (inString.charAt(0) == '#') {
							inString = repFile.readLn();
							continue;
						}

						if (inPos < 0) {
							inPos = inString.length();
						}
						String key =inString.substring(0,inPos);
						key = key.trim();
						int inslen = inString.length();
						String inslast = "";
						if (inslen > inPos + 1) {
							inslast = inString.substring(inPos + 1);
						}
						String[]repMedis = repData.getRepMedis();
						Rubric rubric = new Rubric(repNr, key, inslast, repMedis);
						addOneHierarchicRubric(rubricList, rubric);
						rubricHash.put(rubric.getRubricKeyWithChangedExtension().toLowerCase(), rubric);
						inString = repFile.readLn();
					}
				} catch (Exception e) {
					Log.write(Log.SEV_WARN,this.getClass().getName(),"problem loading "+inString ,e);
				}
				repFile.close();
			}
			if (probe) tp.partEnds(80, "hierarchic after");
		}


		// The list and map are published only after all sources have been read, and the flag below
		// is cleared last.
		repData.setFileRubrics(rubricList);
		repData.setRubricMap(rubricHash);
		repData.resetGetNextRubric(); //  force a new iteration
		boolean rawRequest = false;
		boolean isHier = repData.isHierarchic();
		boolean showHier = false;
		try {
			// If the property lookup throws, showHier stays false and the linear search form is
			// prepared.
			boolean use=User.instance().getProperty("ShowHierarchic", false);
			showHier = use && isHier;
		}catch (Exception ex) {}
		while (true) {
			// Walks the rubrics through repData's cursor, which was reset above, so each one is
			// visited once.
			Rubric r = repData.getNextRubric();
			if (r == null) break;
			if (showHier) {
				r.getSearchRubric(false, rawRequest);
				if (probe) tp.partEnds(82, "prepare hierarchic search");
			}
			else {
				r.getSearchRubric(true, rawRequest);
				if (probe) tp.partEnds(81, "prepare linear search");
			}
		}
		RubricOverAllCount += rubricList.size();
		repData.setLoadingInRepDataLoader(false);
		if (tracing) Log.write(Log.SEV_DEBUG,this.getClass().getName(),"Data end loading: "+repData.getRepTitle());
		return true;
	}


	/**
	 * Identifiers nest by prefix. Tracing "A", "AB", "ABC", "AC" gives levels 0, 1, 2 and then 1.
	 * For "AC", levels 2 and 1 are cleared because "ABC" and "AB" are not prefixes, "A" stops the
	 * loop at 0, and actLevel becomes 1. "A" and "AB" are marked as having children.
	 */
	private void computeLevelsAndFlatRubric(final Rubric row) {
		String rubricText = row.getRubricTextOnly();
		if (actLevel < 0 || row.getRubrIdent().startsWith(levelIdent[actLevel])) { // still in same
			if (actLevel<0 || !row.getRubrIdent().equals(levelIdent[actLevel])) {
				if (previousRubric != null) previousRubric.setHasHierarchic(true);
				++actLevel;
				// Deeper identifiers than there are level names are kept on the last level.
				if (actLevel >= levelIdent.length) {
					Log.write(Log.SEV_WARN,this.getClass().getName(),"max Level reachaed with " + row.getRubrIdent());
					actLevel = levelIdent.length - 1;
				}
				levelIdent[actLevel] = row.getRubrIdent();
				levelRubric[actLevel] = rubricText;
			}
		} else { // level changed, lower or higher
			if (actLevel > 0 && row.getRubrIdent().startsWith(levelIdent[actLevel - 1])) { // sibling on the same level
				levelIdent[actLevel] = row.getRubrIdent(); // because append to actual entry
				levelRubric[actLevel] = rubricText;
			} else {
				// Levels whose identifier is not a prefix of this row are cleared. If none
				// matches, actLevel reaches -1 and the row starts a new top level at 0.
				while (actLevel >= 0 && !row.getRubrIdent().startsWith(levelIdent[actLevel])) {
					levelRubric[actLevel] = "";
					levelIdent[actLevel] = "";
					--actLevel;
				}
				if (actLevel < levelIdent.length - 1) ++actLevel;
				levelIdent[actLevel] = row.getRubrIdent();
				levelRubric[actLevel] = rubricText;
			}
		}
		fillInHierarchicAddons(row);
		previousRubric = row;
	}

	private void fillInHierarchicAddons(final Rubric row) {
		row.setLevel(actLevel);
		row.setLevelRubric(actLevel, levelRubric);

	}


	/**
	 * Scans the whole list. The last entry whose identifier is a prefix of the new one becomes the
	 * father, with insertPos just after it. An equal identifier puts insertPos before that entry
	 * unless a later prefix match overrides it.
	 */
	private void addOneHierarchicRubric(final List<Rubric> rubriList,final Rubric ins) {
		String insIdent = ins.getRubrIdent();
		Rubric father = null;
		int insertPos=0;
		for (int i = 0; i < rubriList.size(); i++) {
			Rubric it = rubriList.get(i);
			String o = it.getRubrIdent();
			if (insIdent.equals(o)) {
				insertPos=i;
			}
			else if(insIdent.startsWith(o)) {
				insertPos=i+1;
				father = it;		
			}
		}
		if (father != null) {
			father.setHasHierarchic(true);
			int lev = father.getLevel()+1;	
			ins.setLevel(lev);
			// The child takes the father's level texts plus the father's own text.
			ins.setLevelRubric(lev, father.getLevelRubricWithOwnRubric()); // take last level from father
			// skip the following rubrics whose identifier sorts before the new one
			Rubric other = null;
			// Moves past the father's following entries while their identifiers sort before the
			// new one, so the insertion keeps identifier order.
			if (insertPos<rubriList.size())
				other = rubriList.get(insertPos);
			while(other != null) {
				String otherIdent = other.getRubrIdent();
				if (insIdent.compareTo(otherIdent)>0) {
					++insertPos;
					if (insertPos<rubriList.size())
						other = rubriList.get(insertPos);
					else other=null;
				}
				else {
					other = null;
				}
				
			}

		}
		else {
			ins.setLevel(0);
			// Without a father, the rubric goes after the last entry whose identifier sorts lower.
			if (insertPos==0 ) { // no father found, insert ordered by identifier
				for (int i = 0; i < rubriList.size(); i++) {
					Rubric it = rubriList.get(i);
					String o = it.getRubrIdent();
					if (insIdent.compareTo(o)>0) {
						insertPos=i+1;
					}
				}
			}
		}
		rubriList.add(insertPos,ins);
		// Pauses 10 ms each time the list size reaches a multiple of 10000.
		if (rubriList.size()%10000 == 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
 
			
		}

	}	

}
