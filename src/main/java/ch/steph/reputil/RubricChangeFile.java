/*
 * Finds the remark text stored for a rubric by scanning its repertory's private "ExtensionChanged"
 * key file line by line. openPrivateRepFile opens that repertory's private "SearchChanged" file
 * instead.
 */
package ch.steph.reputil;

import ch.steph.repdata.Rubric;
import ch.steph.util.FileCsvKey;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

public class RubricChangeFile {

  public static void checkFileChanged(int repIdx) {}
  public static FileCsvKey openPrivateRepFile(int repIdx) {
    return GetDataFile.getRubricPrivateRd(repIdx, "SearchChanged");
  }

  public static String getRubricRemarks(Rubric rubrik) {
    if (rubrik != null) {
      try {
        FileCsvKey fileCsv = GetDataFile.getRubricPrivateRd(rubrik.getRepIndex(), "ExtensionChanged");
        if (fileCsv.isOpenRead()) {
          String key1 = rubrik.getRubricKeyWithChangedExtension();
          String key2 = fileCsv.readNextGetKey();
          // The first line whose key equals the rubric key with its changed extension wins, and
          // the rest of that line is returned as the remark.
          while (key2 != null) {
            String value2 = fileCsv.getRemaining();
            if (key1.equals(key2)) {
              fileCsv.close();
              return value2;
            }
            key2 = fileCsv.readNextGetKey();
          }
          fileCsv.close();
        }
      } catch (Exception ex) {
        Log.write(Log.SEV_WARN, "RubricChangeFile", "getRubricRemarks", ex);
      }
    }
    // Returns an empty string, not null, when the rubric is null, the file is not open, no key
    // matches, or reading throws.
    return "";
  }
}
