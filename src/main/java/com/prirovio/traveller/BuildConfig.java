package com.prirovio.traveller;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.digitalmall.chery";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.5.0";
  public static final int VERSION_CODE = 25043001;
}
