package com.obderen.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.text.MessageQueue;
import com.obderen.ad.AdInfo;
import com.obderen.ad.AdUrls;

/** Primary class for managing AppWall Functionality. */
final class AppWallManager {

  // ------------- CONFIG
  // Site ID associated with this AppWall.
  private int siteId;
  // Base url passed on to the display component.
  private String baseUrl;
  // Cache used.
  private AppWallCache cache;
  // Will pass flag onto display component.
  private boolean hwAccelEnabled;

  // Internal Methods ----------------------------------------

  /** Retrieve the markup from cache. If expired then do not use it. */
  private String getCachedMarkup() {

    String markup = null;

    try {
      markup = cache.getMarkup();

      // The expiry is cancelled only when markup was actually returned; an expired cache yields
      // null.
      if (markup != null) {
        cache.cancelExpiry();
      }

    } catch (MarkupExpiredException e) {
      MessageQueue.logWarn(SdkConfig.LOG_SOURCE,
          "AppWall cache has expired and will not be used during display");
    }

    return markup;
  }
  
  /**
   * Returns false only when there is no active network or it is not connected. If the check itself
   * throws, it returns true so callers still try.
   */
  public static boolean isNetworkAvailable(Context ctx) 
  {
    try {
      ConnectivityManager connectivityManager 
            = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();        
      if(activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
        return false;
      }
    } catch (Exception e) {
        MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Unable to check network connection");
        return true;
    }
    return true;
  }

  // External Methods ----------------------------------------

  /**
   * Required. The publisher's site id for the Android App. This must be set
   * before: displayWall, cacheWall
   * 
   * @param siteId
   */
  public final void setSiteId(int siteId) {
    this.siteId = siteId;
  }

  /**
   * Display the AppWall.
   * 
   * @param context
   * @param displayType POPUP or FULL_SCREEN
   */
  public final void displayWall(Context context,
      SdkConfig.DisplayType displayType) {

    // 0 is the unset default; negative ids are rejected too. This throws, since it sits outside
    // the try below.
    if (siteId <= 0) {
      throw new IllegalStateException("siteId must have a value greater than 0 before displayWall can be used");
    }

    try {

      // The cache is read before launching so this display gets the stored copy; the cache is
      // refilled afterwards for the next display.
      String markup = getCachedMarkup();
      Intent launchIntent = null;

      switch (displayType) {

        case POPUP:
          // Pop-up with base URL.
          MessageQueue.logInfo(SdkConfig.LOG_SOURCE,
              "Using Popup display type for AppWall");
          launchIntent = new Intent(context, DisplayAppWallActivity.class);
          break;

        case FULL_SCREEN:
          // Fullscreen with base URL.
          MessageQueue.logInfo(SdkConfig.LOG_SOURCE,
              "Using Fullscreen display type for AppWall");
          launchIntent = new Intent(context, DisplayBannerActivity2.class);
          break;

        default:
          throw new UnsupportedOperationException("Unsupported Display Type: "
              + displayType.toString());
      }

      // Needed because context need not be an Activity, and starting an activity from any other
      // context requires a new task.
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      launchIntent.putExtra("com.obderen.sdk.APP_WALL_ENABLE_HW_ACCEL_EXTRA",
          hwAccelEnabled);
      launchIntent.putExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA", baseUrl);

      // With cached markup the display gets the markup itself; otherwise it gets a URL to load.
      // The cache indicator ends up false either way.
      if (markup != null) {
        // Fullscreen or Popup using the cached markup
        launchIntent.putExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA", markup);
        launchIntent.putExtra(
            "com.obderen.sdk.APP_WALL_CACHE_INDICATOR_ENABLED", false);
        
      } else {
        // Fullscreen or Popup with url from appwall.
        String url = AdUrls.buildUrl(RequestFactory.createRequest(context));
        
        launchIntent.putExtra("com.obderen.sdk.APP_WALL_URL_EXTRA", url);
      }

      // Finally, display the AppWall
      context.startActivity(launchIntent);

      // Refresh the cached markup for the next display.
      
      if (!isNetworkAvailable(context)) {
        MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "No internet connection to cache the AppWall");
        
      } else {
        
        // The cache keeps the request and this manager so that its refresh() can fetch again
        // later.
        AdInfo request = RequestFactory.createRequest(context);
        cache.setRequest(request);
        cache.setManager(this);
        cacheWall(request);
      }
      
    } catch (Exception e) {
      // Failures while launching or refilling are only logged.
      MessageQueue.logError(SdkConfig.LOG_SOURCE, "Exception displaying AppWall: " + e.getMessage());
    }

  }

  /**
   * Retrieve AppWall markup and store for later use.
   * 
   * @param request
   */
  public final void cacheWall(AdInfo request) {
    if (siteId <= 0) {
      throw new IllegalStateException("siteId must have a value greater than 0 before AppWall requeset can be created");
    }
    // The fetch runs asynchronously; the markup reaches the cache later, not before this returns.
    new MarkupFetchTask(cache, request).execute();
  }

  public final void setCache(AppWallCache cache) {
    this.cache = cache;
  }

  /**
   * Set the base url, which should include protocol and server.
   * 
   * @param baseUrl Base url value that will be used for AppWall that must fetch NEW data.
   */
  public final void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Control hardware accelerated rendering of the AppWall WebView. Be sure to
   * test any changes fully!
   * 
   * @param enabled
   */
  public final void setHwAccelEnabled(boolean enabled) {
    hwAccelEnabled = enabled;
  }
}
