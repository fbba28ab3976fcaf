/*
 * One catalogue row for a repertory or materia medica. It holds the fixed CSV fields, a mutable
 * STATE set by RepMmList.checkState, and Android views bound by the UI. downloadPropsed is true
 * for LICENSED, OLD and FAILED_INSTALLATION, and downloadPossible adds OK and FREE. NOT_LICENSED
 * and an unset state allow neither.
 */
package ch.steph.jrep.util;

import android.widget.CheckBox;
import android.widget.TextView;

public class RepMmListEntry {

  private final int count;
  private final boolean isRep;
  private final String filename;
  private final String name;
  private final String version;
  private final String date;
  private int mbytes;
  private RepMmList.STATE state;
  private TextView showText;
  private TextView progressText;
  private CheckBox downloadNow;
  
  public RepMmListEntry( int count, boolean isRep, String filename, String name, String version, String date, String mbytes ) {
    this.count = count;
    this.isRep = isRep;
    this.filename = filename;
    this.name = name;
    this.version = version;
    this.date = date;
    // The size defaults to 1 when the field is missing or empty; a non-numeric value makes
    // parseInt throw NumberFormatException.
    this.mbytes = 1;
    if( mbytes != null && mbytes.length() > 0 ) {
      this.mbytes = Integer.parseInt( mbytes );
    }
  }

  public boolean downloadPropsed() {
    return  state == RepMmList.STATE.LICENSED || state == RepMmList.STATE.OLD || state == RepMmList.STATE.FAILED_INSTALLATION;
  }

  public boolean downloadPossible() {
    return  downloadPropsed() || state == RepMmList.STATE.OK || state == RepMmList.STATE.FREE;
  }

  public boolean needsLicense() { 
    if( isRep ) {
      // Both branches use the same range: counts 2 to 33 need a license, e.g. 1 and 34 do not.
      return getCount() > 1 && getCount() <= 33;
    } else {
      return getCount() > 1 && getCount() <= 33;
    }
  }


  public int getCount() {
    return count;
  }

  public boolean isRep() {
    return isRep;
  }

  public String getFilename() {
    return filename;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }

  public String getDate() {
    return date;
  }
  
  public RepMmList.STATE getState() {
    return state;
  }

  public void setState( RepMmList.STATE state ) {
    this.state = state;
  }

  public TextView getShowText() {
    return showText;
  }

  public int getMbytes() {
    return mbytes;
  }

  public void setShowText( TextView showText ) {
    this.showText = showText;
  }

  public TextView getProgressText() {
    return progressText;
  }

  public void setProgressText( TextView progressText ) {
    this.progressText = progressText;
  }

  public boolean isDownloadNowChecked() {
    // When no checkbox has been bound, the entry counts as not selected for download.
    if( downloadNow == null ) {
      return false;
    }
    return downloadNow.isChecked();
  }

  public void setDownloadNow( CheckBox downloadNow ) {
    this.downloadNow = downloadNow;
  }
 

}
