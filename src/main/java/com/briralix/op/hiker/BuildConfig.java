package com.briralix.op.hiker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briralix.op.hiker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Sanll";
  public static final int VERSION_CODE = 452;
  public static final String VERSION_NAME = "";
}
