package com.drateno.suit.pay_adapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.suit.pay_adapter";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.1.2";
}
