package com.velnotra.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.velnotra.app";
  
  public static final String BUILD_TYPE = "beta";
  
  public static final boolean DEBUG = false;
  
  public static final boolean DEMO = false;
  
  public static final String FLAVOR = "live";
  
  public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
  
  public static final String UPDATE_FEED_URL = "https://service.example/app/version.json";
  
  public static final int VERSION_CODE = 74002;
  
  public static final String VERSION_NAME = "0.74.2-beta";
  
  public static final String API_BASE_URL = "https://api-staging.service.example/";
}
