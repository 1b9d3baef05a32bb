/*
 * Holds the SDK's process-wide settings in one lazily created instance. The constructor reads the
 * AppWall, ad server, loyal-user and install-tracking URLs from a bundled properties file and
 * falls back to built-in defaults. It also creates the single AppWallCache. show builds a new
 * AppWallManager for each display, gives it these settings and the shared cache, and lets it
 * display the wall and refill the cache. RequestFactory and the install tracking service read
 * their site id and URLs from this instance.
 */
package com.obderen.sdk;

import android.content.Context;

import app.text.MessageQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * STATIC Store, load and configure various configurations for the SDK.
 */
public class SdkConfig {

  private static SdkConfig instance;
  private final AppWallCache appWallCache;
  private int siteId;
  private String appwallUrl;
  private String adserverUrl;
  private String loyalUserUrl;
  private String installTrackingUrl;
  
  private boolean enabled;
  
  public enum DisplayType {
    POPUP, FULL_SCREEN
  }
  
  /**
   * Synchronized so that concurrent first calls build only one instance, whose constructor does
   * file I/O.
   */
  public static synchronized SdkConfig getInstance() {
    
    if (instance == null) {
      instance = new SdkConfig();
    }
    return instance;
  }


  /** Displays the AppWall */
  public final void show(Context context, DisplayType displayType) {
    
    // Each call gets a new manager that shares only appWallCache, so markup fetched after one
    // display is found by the next.
    AppWallManager appwall = new AppWallManager();
    
    // The site id stays 0 until setSiteId is called, and displayWall throws on 0.
    appwall.setSiteId(siteId);
    appwall.setBaseUrl(appwallUrl);
    appwall.setCache(appWallCache);
    // enabled is only ever set to true, by the constructor, so hardware acceleration is requested.
    appwall.setHwAccelEnabled(enabled);
    appwall.displayWall(context, displayType);
    
  }
  
  public final int getSiteId() {
	return siteId;
  }

  /**
   * Sets the fixed site id that show and RequestFactory pass on.
   */
  public final void setSiteId() {
    this.siteId = 4426;
  }
  
  final String getAppwallUrl() {
    return appwallUrl;
  }
  
  final String getInstallTrackingUrl() {
    return installTrackingUrl;
  }

  private SdkConfig() {
    
    new ParameterBuilder();
    this.appWallCache = new AppWallCache();
    new HashMapHolder();
    enabled = true;
    URL propertiesUrl = null;
    InputStream istream = null;
    
    final String propertiesFile = "/com/obderen/config/ObderenConfig.properties";
   
    // getResource searches the class path and returns null if the file is absent; openStream then
    // throws, and the catch falls back to the defaults.
    propertiesUrl = SdkConfig.class.getResource(propertiesFile);
   
    Properties properties = new Properties();
    
    //Load the properties of the SDK
    try {
      istream = propertiesUrl.openStream();
      properties.load(istream);
      
      appwallUrl = properties.getProperty("appwall.url");
      
      // A missing or blank property falls back to its default, and each of the four URLs is
      // checked the same way.
      if (appwallUrl == null || appwallUrl.trim().equals("")) {
        appwallUrl = SdkConfig.PRODUCTION_AD_REQUEST_URL;
      }

      adserverUrl = properties.getProperty("adserver.url");
      
      if (adserverUrl == null || adserverUrl.trim().equals("")) {
        adserverUrl = SdkConfig.PRODUCTION_AD_SERVER_URL;
      }
      
      loyalUserUrl = properties.getProperty("loyal.user.url");
      
      if (loyalUserUrl == null || loyalUserUrl.trim().equals("")) {
        loyalUserUrl = SdkConfig.PRODUCTION_LOYAL_USER_URL;
      }
      
      installTrackingUrl = properties.getProperty("install.tracking.url");
      
      if (installTrackingUrl == null || installTrackingUrl.trim().equals("")) {
        installTrackingUrl = SdkConfig.PRODUCTION_INSTALL_TRACKING_URL;
      }
      
    } catch (Exception e) {
      // Any load failure resets all four URLs to their defaults, including any already read
      // successfully.
      MessageQueue.logError(LOG_SOURCE,
          "Property initialization error: " + e.getMessage());
      
      MessageQueue.logInfo(LOG_SOURCE, "Using default production servers for Acme configuration");
      appwallUrl = SdkConfig.PRODUCTION_AD_REQUEST_URL;
      adserverUrl = SdkConfig.PRODUCTION_AD_SERVER_URL;
      loyalUserUrl = SdkConfig.PRODUCTION_LOYAL_USER_URL;
      installTrackingUrl = SdkConfig.PRODUCTION_INSTALL_TRACKING_URL;

    } finally {
      
      try {
        
        // istream stays null if opening failed, so only a stream that was actually opened gets
        // closed.
        if (istream != null) {
          istream.close();
        }
      } catch (IOException ex) {
        MessageQueue.logWarn(LOG_SOURCE, "Unable to close properties stream. " + ex.getMessage());
      }
    }
  }

  //Configuration constants used by the SDK.
  static final String LOG_SOURCE = "com.obderen.sdk";
  private static final String PRODUCTION_AD_SERVER_URL = "http://ads.acme.example/";
  private static final String PRODUCTION_LOYAL_USER_URL = "http://sdkdata.acme.example/";
  private static final String PRODUCTION_AD_REQUEST_URL = "http://discoverapps.acme.example/";
  private static final String PRODUCTION_INSTALL_TRACKING_URL = "https://ads.acme.example/";
  
}
