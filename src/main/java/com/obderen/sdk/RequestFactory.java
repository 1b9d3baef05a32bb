/*
 * Builds an AdInfo from the configured site id, AppWall URL, default query parameters and the
 * WebView user agent.
 */
package com.obderen.sdk;

import android.content.Context;
import android.webkit.WebView;
import com.obderen.ad.AdInfo;
import com.obderen.ad.QueryParams;

/** Build and return an ad request. */
final class RequestFactory {

    private static String USERAGENT = null;
  
    public static AdInfo createRequest(Context context)
    {
      // The user agent is read once from a throwaway WebView and reused by later calls.
      if (USERAGENT == null) {
        USERAGENT = new WebView(context).getSettings().getUserAgentString();
      }
      
      QueryParams qParams = ParameterBuilder.buildDefaultParams(context);
      return new AdInfo (SdkConfig.getInstance().getSiteId(),
           SdkConfig.getInstance().getAppwallUrl(), USERAGENT, qParams);
    }
}
