package com.yj.magic.google;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yj.magic.google";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.17";
  public static final int VERSION_CODE = 17;
}
