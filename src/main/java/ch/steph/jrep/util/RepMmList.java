/*
 * Loads the catalogue of repertories and materia medicas from RepMmList.csv in the data path into
 * a static list shared by all instances. The constructor fills the list only on first use or when
 * reload is true. checkState then sets one entry's STATE from the license checks, from a version
 * file stored beside the data, and from whether the data is present.
 */
package ch.steph.jrep.util;

import ch.steph.rep.ToolData;
import ch.steph.reputil.RepUtil;
import ch.steph.util.FileCsv;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RepMmList {

  /**
   * Reloading replaces this list with a new one, so a list obtained earlier from getRepMmList
   * keeps the old entries.
   */
  private static List<RepMmListEntry> repMmList;
  
  /**
   * This default stays in use unless the CSV has a "version" row, and it keeps the last read value
   * across reloads that lack one.
   */
  private static String version = "4.3.0";
  
  public RepMmList( boolean reload ) {
    if( repMmList == null || reload ) {
      repMmList = new ArrayList<RepMmListEntry>();
      FileCsv file = GetDataFile.getCsvFileRd( FileProcedures.nameDirToUrl( GetDataFile.getDataPath(), "RepMmList.csv" ) );
      // If the CSV cannot be opened, the list stays empty.
      if( file.isOpenRead() ) try {
        for(;;) {
          String[] line = file.readCSVLine();
          if( line == null ) {
            break;
          }
          // Only rows with at least four fields become entries; an optional fifth field carries
          // the size in megabytes.
          if( line.length > 3 ) {
            // Any name not starting with "rep" is treated as materia medica, and getCount then
            // requires an exact "mm<n>" match, so "mmx" gives -1 and the row is skipped.
            boolean isRep = line[ 0 ].startsWith( "rep" );
            int count = getCount( isRep, line[ 0 ] );
            if( count >= 0 ) {
              if( line.length > 4 ) {
                repMmList.add( new RepMmListEntry( count, isRep, line[ 0 ], line[ 1 ], line[ 2 ], line[ 3 ], line[ 4 ] ) );
              } else {
                repMmList.add( new RepMmListEntry( count, isRep, line[ 0 ], line[ 1 ], line[ 2 ], line[ 3 ], null ) );
              }
            }
          } else if( line.length > 1 && line[ 0 ].equals( "version" ) ) {
            version = line[ 1 ];
          }
        }
      } finally {
        file.close();
      }
    }
  }

  public List<RepMmListEntry> getRepMmList() {
    return repMmList;
  }
  
  /**
   * @return the version
   */
  public String getVersion() {
    return version;
  }

  /**
   * gets the count of the repertory or materia medica of file name
   * @param isRepertory true for repertory, false for materia medica
   * @param name the file name
   * @return the count number or -1
   */
  int getCount( boolean isRepertory, String name ) {
    String content = isRepertory ? "rep" : "mm";
    // Only numbers 0 to 40 are accepted, e.g. "rep5" gives 5 while "rep41" gives -1.
    for( int i=0; i<41; i++ ) {
      if( (content + i).equals( name ) ) {
        return i;  
      }
    }
    return -1;
  }
  
  public enum STATE { NOT_LICENSED, FREE, LICENSED, OLD, FAILED_INSTALLATION, OK };
  
  /**
   * check the state of a mm or repertorie
   */
  public static void checkState( RepMmListEntry repMm ) {
    // NOT_LICENSED stays when the app is unlicensed or the per-item license check fails.
    repMm.setState( STATE.NOT_LICENSED );
    if( ToolData.isAppLicensed()  ) {
      if( repMm.isRep() ) {
        if( ToolData.checkOk( ToolData.App.APP_REP, repMm.getCount() ) ) {
          if( repMm.needsLicense() ) {
            // Count 2 falls in the licensed range but is still marked FREE.
            if( repMm.getCount() == 2 ) {
              repMm.setState( STATE.FREE );
            } else {
              repMm.setState( STATE.LICENSED );
            }
          } else {
            repMm.setState( STATE.FREE );
          }
          String versionOnServer = getVersion( repMm );
          // An empty result means no version file was found, so the state stays FREE or LICENSED.
          if( versionOnServer.length() > 0 ) {
            repMm.setState( STATE.OLD );
            // This is a prefix test. Entry version "4.3.1" with stored "4.3" gives
            // FAILED_INSTALLATION, then OK if the data is present, while stored "4.4" leaves OLD.
            if( repMm.getVersion().startsWith( versionOnServer ) ) {
              repMm.setState( STATE.FAILED_INSTALLATION );
              if( isRepInstalled( repMm ) ) {
                repMm.setState( STATE.OK );
              }
            }
          } 
        }
      } else {
        if( ToolData.checkOk( ToolData.App.APP_MM, repMm.getCount() ) ) {
          // Same 2 to 33 range as needsLicense, written out inline for materia medicas.
          if( repMm.getCount() > 1 && repMm.getCount() <= 33 ) {
            if( repMm.getCount() == 2 ) {
              repMm.setState( STATE.FREE );
            } else {
              repMm.setState( STATE.LICENSED );
            }
          } else {
            repMm.setState( STATE.FREE );
          }
          String versionOnServer = getVersion( repMm );
          if( versionOnServer.length() > 0 ) {
            repMm.setState( STATE.OLD );
            if( repMm.getVersion().startsWith( versionOnServer ) ) {
              repMm.setState( STATE.FAILED_INSTALLATION );
              if( isMMInstalled( repMm ) ) {
                repMm.setState( STATE.OK );
              }
            }
          } 
        }
      }
    }
  }

  /**
   * Returns the first line of "<filename>-de" from the data path, the version LicenseActivity
   * writes there after a download. It returns "" if no URL is built or any exception occurs.
   */
  private static String getVersion( RepMmListEntry repMm ) {
    String versionOnServer = "";
    try {
      URL versionInfoUrl = FileProcedures.nameDirToUrl( GetDataFile.getDataPath(), repMm.getFilename() + "-de" );
      if( versionInfoUrl != null ) {
        InputStream is = versionInfoUrl.openStream();
        FileCsv versionInfo = new FileCsv();
        versionInfo.openRead( is );
        versionOnServer = versionInfo.readLn();
        versionInfo.close();
      }
    } catch( Exception e ) {
    }
    return versionOnServer;
  }
  
  private static boolean isRepInstalled( RepMmListEntry repMm ) {
    // A repertory counts as installed when its file opens for reading; it is closed again at once.
    FileCsv repFile = RepUtil.openRepFileAndroid( repMm.getCount(), false );
    if( repFile.isOpenRead() ) {
      repFile.close();
      return true;
    }
    return false;
  }
  
  private static boolean isMMInstalled( RepMmListEntry repMm ) {
    // Only a non-null URL is checked here, so the help file is never opened.
    URL url = FileProcedures.nameDirToUrl( GetDataFile.getDataPath(), "jrmma" + repMm.getCount() + "/" + "MM-Info".toLowerCase() + ".jrh" );
    if( url != null ) {
      return true;
    }
    return false;
  }
  
}
