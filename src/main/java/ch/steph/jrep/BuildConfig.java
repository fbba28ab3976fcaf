package ch.steph.jrep;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ch.steph.jrep";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5302;
  public static final String VERSION_NAME = "5.3.2";
}
