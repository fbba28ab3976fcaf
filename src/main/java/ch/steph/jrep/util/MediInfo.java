/*
 * Plain holder for a remedy's short name, long name and case info.
 */
package ch.steph.jrep.util;

public class MediInfo {
  public String shortName;
  public String longName;
  public String caseInfo;
}
