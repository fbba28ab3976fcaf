package ch.steph.reputil;

import ch.steph.apputil.User;
import ch.steph.rep.ToolData;
import ch.steph.repdata.RepData;
import ch.steph.repdata.RepDataLoader;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.util.FileCsv;
import ch.steph.util.FileCsvKey;
import ch.steph.util.FileLn;
import ch.steph.util.FileProcedures;
import ch.steph.util.FileTabbed;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;
import ch.steph.util.MemCache;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class RepUtil {

  private static final MemCache repUtilCache = MemCache.getInstance(MemCache.CacheType.REP_UTIL);
  private static boolean getTitlesDone = false;
  private static boolean internalRepertories = false;
  // struktur: key, repertory-index
  private static final ArrayList<String[]> repLinkFile = new ArrayList<>();

  /**
   * open a repertory of fully written rubrics
   */
  public static FileCsvKey openRepFileAndroid(int repNr, boolean internal) {
    String fileName = "Rep" + repNr;

    // Internal files are plain .jrr assets. External files are first looked for as RepN.zip
    // containing RepN.jrr, then as a plain RepN.jrr.
    if (internal) {
      return GetDataFile.getAssetKeyFileRd("jrepdata/" + fileName + ".jrr");
    }
    URL url = FileProcedures.systemResourceToUrl("jrepdata/" + fileName + ".zip");
    if (url != null) {
      return GetDataFile.getZipFileRd(url, fileName + ".jrr");
    }
    else {
      url = FileProcedures.systemResourceToUrl("jrepdata/" + fileName + ".jrr");
      return GetDataFile.getKeyFileRd(url);
    }
  }

  public static boolean isInternalRepertories() {
    return internalRepertories;
  }

  /**
   * This resets to external files and drops the cached titles, so a licensed app tries the
   * external repertories again.
   */
  public static void reloadAfterLicence() {
    internalRepertories = false;
    repUtilCache.delete("RepTitles");
    getRepTitles();
  }

  /**
   * get the repertory depending on the platform
   *
   * @param repIndex
   * @return csv-file
   */
  public static FileCsvKey openRepFile(int repIndex) {
    // The flag is set before the call because getRepTitles opens every repertory through this
    // method; setting it afterwards would recurse without end.
    if (!getTitlesDone) {
      // during startup getRepTitles is run, also to figure out,
      // if external or internal files must be used.
      getTitlesDone = true;
      getRepTitles();
    }
    // Higher indexes get an unopened file, which callers detect with isOpenRead.
    if (repIndex <= 41) { // only 42 repertories
      return openRepFileAndroid(repIndex, internalRepertories);
    }
    return new FileCsvKey();

  }

  /**
   * open a tabbed jrr-file from the resources.
   *
   * @param folder
   * @param name
   * @return a tabbed file
   */
  public static FileTabbed openTabbedFile(String folder, String name) {
    URL url = FileProcedures.systemResourceToUrl(folder + "/" + name + ".jrr");
    return GetDataFile.getTabbedFileRd(url);
  }

  public static String[] getRepTitles() {
    try {
      String[] repTitles = (String[]) repUtilCache.get("RepTitles");

      if (repTitles == null) {
        // An unlicensed app always reads the internal assets and never tries the external files.
        if (!ToolData.isAppLicensed()) {
          internalRepertories = true;
        }
        FileCsvKey csv;

        // Only indexes 1 to 40 are filled; index 0 stays null. An empty title marks a repertory
        // that could not be opened.
        repTitles = new String[41];

        // am anfang hat jeder repindex einen leeren string,
        // weil nicht sicher ist, ob es dann geöffnet werden kann
        for (int i = 1; i < 41; i++) {
          csv = openRepFile(i);
          repTitles[i] = "";
          if (csv.isOpenRead()) {
            // the title is the first line up to the first ';'
            String st = csv.readFirstLn(64);
            int idx = st.indexOf(";");
            // Without a ';' the whole first line, up to 64 characters, becomes the title. For
            // example, "Kent;..." gives "Kent".
            if (idx > 0) {
              st = st.substring(0, idx).trim();
            }
            repTitles[i] = st;
            csv.close();
          }
        }
        int cnt = 0;
        // zählt die geöffneten repertories und ergänzt den key
        for (int i = 1; i < 41; i++) {
          if (repTitles[i].length() > 0) {
            cnt++;
            String st = getRepKey(i);
            if (st.length() > 0) {
              // repTitle mit keyzeichen versehen
              repTitles[i] = st + " - " + repTitles[i];
            }
          }
        }
        // If no external repertory could be opened, this switches to the bundled assets and builds
        // the titles again. The retry ends because internalRepertories is now true, and nothing is
        // cached before it.
        if (!internalRepertories && cnt == 0) {
          internalRepertories = true;
          return getRepTitles();
        }
        repUtilCache.put("RepTitles", repTitles);
      }

      // A copy is returned so callers cannot alter the cached titles.
      if (repTitles != null) {
        String[] ret = new String[repTitles.length];
        System.arraycopy(repTitles, 0, ret, 0, repTitles.length);
        return ret;
      }
    }
    catch (Exception ex) {
      Log.write(Log.SEV_ERROR, RepUtil.class.getName(), "getRepTitles", ex);
    }
    return null;
  }

  /**
   * open the polar-file.
   * First to try to get the polar from the extra directory,
   * then try to get the asset.
   *
   * @param polnr
   * @return a csv-file or null
   */
  private static FileCsv getPolarFile(int polnr) {
    // Numbers up to 33 first try a user file "extern-polarN.csv" in the data directory, which the
    // "externalRubric" property can switch off, and then the bundled asset. Higher numbers read
    // only from the data directory, shifted down by 33; 35 reads Polar2.csv.
    if (polnr <= 33) {
      // search in directory
      String nameDir = GetDataFile.getDataPath();
      if (nameDir != null
        && User.instance().getProperty("externalRubric", true)) {
        String fileName
          = "extern-" + "Polar".toLowerCase() + polnr + ".csv";
        URL url = FileProcedures.nameDirToUrl(nameDir, fileName);
        if (url != null) {
          FileCsv csv = GetDataFile.getCsvFileRd(url);
          if (csv.isOpenRead()) {
            return csv;
          }
        }
      }
      // open asset
      {
        String fileName
          = "Polar" + polnr + ".jrr";
        URL url = FileProcedures.systemResourceToUrl("jrepdata/" + fileName);
        FileCsv csv = GetDataFile.getCsvFileRd(url);
        if (csv.isOpenRead()) {
          return csv;
        }
      }
    }
    else {
      String nameDir = GetDataFile.getDataPath();
      if (nameDir != null) {
        URL url = FileProcedures.nameDirToUrl(nameDir,
          "Polar" + (polnr - 33) + ".csv");
        return GetDataFile.getCsvFileRd(url);
      }

    }
    return null;
  }

  /**
   * Get the polar-rubric from a file of key-rubric-pairs. It will return
   * the first found combination of keyword and key. If none
   * is found it will return null.
   *
   * @param repNr
   * @param rubrik
   * @return the rubric/null
   */
  private static String getPolarRubricFromFile(int repNr, String rubrik) {

    try {
      if (rubrik != null && rubrik.length() > 0) {
        // spaces as partition, so the keywords must be completed.
        rubrik = rubrik.toLowerCase() + " ";

        String fileId = "p-" + repNr;
        @SuppressWarnings("unchecked")
        ArrayList<String[]> indexPolar = (ArrayList<String[]>)
          MemCache.getInstance(MemCache.CacheType.POLAR).get(fileId);
        if (indexPolar == null) {
          indexPolar = new ArrayList<String[]>();

          FileCsv stf = getPolarFile(repNr);
          if (stf != null && stf.isOpenRead()) {
            while (true) {
              String[] tokens = stf.readCSVLine();
              if (tokens == null) {
                break;
              }
              for (int i = 0; i < tokens.length && i < 2; i++) {
                if (i == 0) {
                  // as a part of rubric, append another space
                  tokens[i] = tokens[i].toLowerCase() + " ";
                }
                else {
                  tokens[i] = tokens[i].toLowerCase().trim();
                }
              }
              indexPolar.add(tokens);
            }
            stf.close();
          }
          // Even an empty list is cached, so a missing polar file is not searched for again on
          // later calls.
          MemCache.getInstance(MemCache.CacheType.POLAR).put(fileId, indexPolar);
        }
        if (indexPolar != null && indexPolar.size() > 0) {
          for (String[] row : indexPolar) {
            // Any substring position counts, not only the prefix. The first row in file order
            // wins.
            if (rubrik.contains(row[0])) {
              return row[1];
            }
          }
        }
      }
    }
    catch (Exception ex) {
      Log.write(Log.SEV_ERROR, RepUtil.class.getName(),
        "exception in getPolarRubricFromFile: " + rubrik, ex);
    }
    return null;
  }

  /**
   * get a rubric from any repertory
   *
   * @param rubricKey        rubric-key
   * @param defaultRepertory default repertory
   * @return rubric or null
   */
  public static Rubric getRubricFromAllRepFile(String rubricKey, int defaultRepertory) {
    rubricKey = rubricKey.trim();
    // eine rubric aus einem aufgegliederten repertory suchen
    int idx = rubricKey.indexOf(" ");
    int repIdx = -1;

    // The key must start with a keyword of at least two characters followed by a space. With "K
    // head", idx is 1 and null is returned.
    if (idx >= 2) {
      // ermittelt die library
      String keyword = rubricKey.substring(0, idx);
      repIdx = getRepIndex(keyword, defaultRepertory);
    }
    if (repIdx < 0) {
      return null;
    }
    return RepUtil.getRubricFromRepWithChanged(
      RepDataPool.getInstance().getRepFile(repIdx), rubricKey);
  }

  public static Rubric getRubricFromRepNoChanged(String rubricKey, int repertoryIndex) {
    if (repertoryIndex < 0) {
      return null;
    }
    return RepUtil.getRubricFromRepNoChanged(
      RepDataPool.getInstance().getRepFile(repertoryIndex), rubricKey);
  }

  /**
   * get the key of a intermediate rubric.
   * For a rubric get the data of the repertory and the polar rubric.
   * Then get the full rubric with this polar rubric from the repertory.
   *
   * @param rubric
   * @return the new rubric or null
   */
  public static Rubric getPolarRubric(Rubric rubric) {
    if (rubric != null) {
      int repIndex = rubric.getRepIndex();
      String rubrikPolar = getPolarRubricFromFile(repIndex, rubric.getRubricKey());
      if (rubrikPolar != null) {
        return RepUtil.getRubricFromRepWithChanged(
          RepDataPool.getInstance().getRepFile(repIndex), rubrikPolar);
      }
    }
    return null;
  }

  /**
   * Return the rubric from a repertory.
   * First try the changed-extension, then the rubric itself.
   *
   * @param rep
   * @param rubrik If the rubric starts with ++, find the rubric,
   *               if not, try to prefix it with ++.
   * @return the rubric/null if not found
   */
  private static Rubric getRubricFromRepWithChanged(RepData rep, String rubrik) {
    Log.write(Log.SEV_INFO, RepUtil.class.getName(), "getRubricFromRepWithChanged: " + rubrik);
    if (rep != null && rubrik != null) {
      // The "++" version holds the user's changed rubric, so it is looked up first and takes
      // precedence over the original key.
      if (!rubrik.startsWith("++")) {
        Rubric r = rep.getRubricWithKey("++" + rubrik);
        if (r != null) {
          Log.write(Log.SEV_INFO, RepUtil.class.getName(),
            "Found a: " + r.getRubricKeyWithChangedExtension());
          return r;
        }
      }
      Rubric r = rep.getRubricWithKey(rubrik);
      if (r != null) {
        Log.write(Log.SEV_INFO, RepUtil.class.getName(),
          "Found b: " + r.getRubricKeyWithChangedExtension());
        return r;
      }
    }
    return null;
  }

  /**
   * Return the rubric from a repertory.
   *
   * @param rep
   * @param rubrik
   * @return the rubric/null if not found
   */
  private static Rubric getRubricFromRepNoChanged(RepData rep, String rubrik) {
    Log.write(Log.SEV_INFO, RepUtil.class.getName(), "getRubricFromRepNoChanged: " + rubrik);
    if (rep != null && rubrik != null) {
      Rubric r = rep.getRubricWithKey(rubrik);
      if (r != null) {
        Log.write(Log.SEV_INFO, RepUtil.class.getName(),
          "Found c: " + r.getRubricKeyWithChangedExtension());
        return r;
      }
    }
    return null;
  }

  /**
   * Read arzneien.csv from the assets.
   * Returns the sorted array of medicaments.
   * Also reads the next-medicament table.
   *
   * @return array of medicaments
   */
  public static synchronized String[] getFullMediArray() {
    FileCsv stf = null;
    try {
      String[] fullMediArray
        = (String[]) repUtilCache.get("fullMediArray");
      if (fullMediArray == null) {
        ArrayList<String> list = new ArrayList<>();
        Hashtable<String, String> nextMedList = new Hashtable<>();

        stf = GetDataFile.getAssetKeyFileRd("arzneien.csv");
        if (stf.isOpenRead()) {
          String[] str = stf.readCSVLine();
          while (str != null) {
            // Lines with an empty first field or a leading '#' are skipped. The optional second
            // column maps the lowercased, trimmed name to its next medicament.
            if (str[0].length() > 0 && str[0].charAt(0) != '#') {
              list.add(str[0]);
              if (str.length > 1 && str[1] != null && str[1].length() > 0) {
                nextMedList.put(str[0].toLowerCase().trim(), str[1].trim());
              }
            }
            str = stf.readCSVLine();
          }
          // With no entries, the array stays null, and null is stored and returned.
          if (list.size() > 0) {
            fullMediArray = new String[list.size()];
            Collections.sort(list);
            for (int i = 0; i < fullMediArray.length; i++) {
              fullMediArray[i] = list.get(i);
            }
          }
        }

        repUtilCache.put("fullMediArray", fullMediArray);
        // getFullFilterTable depends on this table being stored by this method.
        repUtilCache.put("fullFilterTable", nextMedList);
      }
      return fullMediArray;
    }
    catch (Exception ex) {
      Log.write(Log.SEV_ERROR, RepUtil.class.getName(), "getFullMediArray", ex);
    }
    finally {
      if (stf != null) {
        stf.close();
      }
    }
    return null;
  }

  /**
   * return the table of next-medicaments.
   * Will be read in getFullMediArray.
   *
   * @return next medicaments
   */
  public static Hashtable<String, String> getFullFilterTable() {
    try {
      Hashtable<String, String> fullFilterTable
        = (Hashtable<String, String>) repUtilCache.get("fullFilterTable");
      if (fullFilterTable == null) {
        getFullMediArray();
        fullFilterTable = (Hashtable<String, String>) repUtilCache.get("fullFilterTable");
      }
      return fullFilterTable;
    }
    catch (Exception ex) {
      Log.write(Log.SEV_ERROR, RepUtil.class.getName(), "getFullFilterTable", ex);
    }
    return null;
  }

  /**
   * set the new id value
   *
   * @param repIdx
   * @param repId
   */
  public static void setRepId(int repIdx, String repId) {
    try {
      String[] repIdents = getRepIdents();
      if (!repId.equals(repIdents[repIdx])) {
        repIdents[repIdx] = repId;
        repUtilCache.put("repIdents", repIdents);
      }
    }
    catch (Exception ex) {
      Log.write(Log.SEV_ERROR, RepUtil.class.getName(), "setRepId", ex);
    }
  }

  /**
   * Get the cached array of repertory-ids.
   *
   * @return an array
   */
  private static String[] getRepIdents() {
    try {
      String[] repIdents = (String[]) repUtilCache.get("repIdents");

      if (repIdents == null) {
        // There are 42 slots so that indexes 0 to 41 fit, matching the highest index openRepFile
        // accepts.
        repIdents = new String[42];
        repUtilCache.put("repIdents", repIdents);
      }
      return repIdents;
    }
    catch (Exception ex) {
      Log.write(Log.SEV_ERROR, RepUtil.class.getName(), "getRepIdents", ex);
    }
    return null;
  }

  /**
   * Searches the repIndex of the id from all repertories.
   * The entry index is checked first, then the cached ids,
   * then the headers of all repertories are loaded.
   *
   * @param id
   * @param entryIndex
   * @return the found index or entryIndex
   */
  public static int getRepIndex(String id, int entryIndex) {
    if (id != null) {
      // "++" marks a changed rubric and is stripped so it resolves to the same repertory
      // identifier.
      if (id.startsWith("++")) {
        id = id.substring(2);
      }
      // search rep-index for this scheme
      String[] repTitles = RepUtil.getRepTitles();
      String[] repIdents = RepUtil.getRepIdents();

      // The caller's index is checked first because it is the most likely match. It must have a
      // non-empty title, meaning the file could be opened.
      if (entryIndex < repTitles.length && entryIndex >= 0
        && repTitles[entryIndex] != null && repTitles[entryIndex].length() > 0) {
        if (repIdents[entryIndex] == null) {
          // read the repertory to get identification
          RepData rep = new RepData(entryIndex);
          new RepDataLoader(rep);
          // The ids are fetched again after loading, because the loaded repertory can store its id
          // in the cache.
          repIdents = RepUtil.getRepIdents();
        }
        if (repIdents[entryIndex] != null && repIdents[entryIndex].equals(id)) {
          return entryIndex;
        }
      }
      // now the cached identifications
      for (int i = 0; i < repIdents.length; i++) {
        if (repIdents[i] != null && repIdents[i].equals(id)) {
          return i;
        }
      }
      // still not found
      for (int i = 1; i < 41; i++) {
        if (repTitles[i] != null && repTitles[i].length() > 0) {
          RepData repHeader = RepDataPool.getInstance().getRepHeader(i);
          new RepDataLoader(repHeader);
          // now read identification
          repIdents = RepUtil.getRepIdents();
          if (repIdents[i] != null && repIdents[i].equals(id)) {
            return i;
          }
        }
      }
    }
    // When nothing matches, the caller's index is returned unchanged, not an error value.
    return entryIndex;
  }

  /**
   * Returns a ArrayList of keyword and repertory-index pairs.
   * Lines starting with # will be ignored.
   *
   * @return the repertory link file
   */
  private static ArrayList<String[]> getRepLinkFile() {
    // The list is loaded only while empty, so a missing or empty link file is read again on every
    // call. A file in the data directory takes precedence over the bundled one.
    if (repLinkFile.size() == 0) {
      String fileName = "rep-links.csv";
      FileCsv links = new FileCsv();

      String nameDir = GetDataFile.getDataPath();
      if (nameDir != null) {
        links = GetDataFile.getCsvFileRd(
          FileProcedures.nameDirToUrl(nameDir, fileName));
      }
      if (!links.isOpenRead()) {
        URL url = FileProcedures.systemResourceToUrl("jrepdata/" + fileName);
        links = GetDataFile.getCsvFileRd(url);
      }
      if (links.isOpenRead()) {
        while (true) {
          String[] str = links.readCSVLine();
          if (str == null) {
            break;
          }
          if (str.length > 0 && str[0].length() > 0 && str[0].charAt(0) != '#') {
            repLinkFile.add(str);
          }
        }
        links.close();
      }
    }
    return repLinkFile;
  }

  /**
   * Return a 2-dimensional ArrayList of tabbed strings.
   * Lines starting with # will be ignored.
   *
   * @param fileName
   * @return ArrayList with lines, return an empty list on error.
   */
  public static List<List<String>> getExternalTabbedFile(String fileName) {
    ArrayList<List<String>> resultFile = new ArrayList<>();
    FileTabbed tabbed = new FileTabbed();
    String nameDir = GetDataFile.getDataPath();
    if (nameDir != null) {
      URL url = FileProcedures.nameDirToUrl(nameDir, fileName);
      tabbed = GetDataFile.getTabbedFileRd(url);
    }
    if (tabbed.isOpenRead()) {
      while (true) {
        List<String> str = tabbed.readTabbedLine();
        if (str == null) {
          break;
        }
        // Empty lines and '#' comment lines are dropped. Without a data directory, the result is
        // an empty list.
        if (str.size() > 0 && str.get(0).length() > 0 && str.get(0).charAt(0) != '#') {
          resultFile.add(str);
        }
      }
      tabbed.close();
    }
    return resultFile;
  }

  /**
   * make a file on the extra-directory
   *
   * @param fileName
   * @return a writable file
   */
  public static FileLn getExternalFileWr(String fileName) {
    FileLn myMediTab = new FileLn();
    String nameDir = GetDataFile.getDataPath();
    if (nameDir != null) {
      String filePath = FileProcedures.addDirName(nameDir, fileName);
      myMediTab = GetDataFile.getCsvFileWr(filePath, false);
    }
    return myMediTab;
  }

  /**
   * Get the key for a given repertory index. The keys are part of the
   * rep-links.csv table.
   *
   * @param repIdx index
   * @return key or empty string
   */
  private static String getRepKey(int repIdx) {
    for (String[] ln : getRepLinkFile()) {
      // ln[1] is always a string of repertory number
      if (ln[1].equals("" + repIdx)) {
        return ln[0];
      }
    }
    return "";
  }

  /**
   * Get repertory-index from key.
   *
   * @param key
   * @return index or 0
   */
  public static int getRepIndex(String key) {
    for (String[] ln : getRepLinkFile()) {
      if (ln[0].equals(key)) {
        // Returns 0 when the key is unknown; titles start at index 1.
        return Integer.parseInt(ln[1]);
      }
    }
    return 0;
  }

  /**
   * The user increases the counter on a rubric.
   *
   * @param repIdx repertorie to get the key
   */
  public static void saveSingleCounterForRubric(int repIdx) {
    // A missing counter counts as 1, so the first save stores 2.
    long n = User.instance().getProperty("repChangeCounter" + repIdx, 1);
    User.instance().setProperty("repChangeCounter" + repIdx, n + 1);
  }
}
