package sg.com.telbebex.irisdroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "sg.com.telbebex.irisdroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "2.8.0";
  // Fields from the variant
  public static final String FIREBASE_DEAL_ID_PREFIX = "prod_";
  public static final String FirebaseMyDealsLog = "mydeals_prod";
  public static final String mooveMediaBaseURL = "https://media-service.example/WebService/p";
}
