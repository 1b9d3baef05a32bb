/*
 * Fetches markup off the UI thread and stores it in the given cache. doInBackground requests the
 * ad for the stored request and passes the result to storeMarkup, logging and dropping any
 * failure.
 */
package com.obderen.sdk;

import android.os.AsyncTask;
import app.text.MessageQueue;
import com.obderen.ad.AdInfo;
import com.obderen.ad.AdUrls;

/** Async task that retrieves AppWall markup for the cache. */
final class MarkupFetchTask extends AsyncTask {

  private final MarkupCache cache;
  private final AdInfo request;
  
  public MarkupFetchTask(MarkupCache cache, AdInfo request) {
    this.cache = cache;
    this.request = request;
  }
  
  private Void fetchMarkup() {
    
    // Any pending expiry is cancelled before the request starts; if the request fails, storeMarkup
    // is never called.
    cache.cancelExpiry();
    try {
      String markup = AdUrls.requestAd(request);
      cache.storeMarkup(markup);
      MessageQueue.logDebug(SdkConfig.LOG_SOURCE, "Appwall markup cache success");
    } catch (Exception e) {
      MessageQueue.logInfo(SdkConfig.LOG_SOURCE, "Error retrieving AppWall markup for caching: " + e.getMessage());
    }

    return null;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return this.fetchMarkup();
  }
}
