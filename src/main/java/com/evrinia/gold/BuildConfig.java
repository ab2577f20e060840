package com.evrinia.gold;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evrinia.gold";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XiaoMi";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.3.1";
  public static final boolean CANLOG = true;
  public static final boolean ISDEBUG = false;
}
