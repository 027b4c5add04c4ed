package com.prinetra.solitaire_free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinetra.solitaire_free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.04";
  public static final int VERSION_CODE = 18;
}
