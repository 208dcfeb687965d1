package com.drateno.drateno_payment_google;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.drateno_payment_google";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "17.0.0.9";
}
