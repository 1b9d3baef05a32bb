package com.obderen.sdk;

import android.content.Context;
import android.webkit.WebView;
import com.obderen.ad.AdInfo;
import com.obderen.ad.QueryParams;

/** Build and return an ad request. */
final class RequestFactory {

    private static String USERAGENT = null;
    private static final ParameterBuilder usageTracker = new ParameterBuilder();
  
    public static AdInfo createRequest(Context context)
    {
      // The user agent is read once from a throwaway WebView and reused for every later request.
      // The first call must come from a thread that may create a WebView.
      if (USERAGENT == null) {
        USERAGENT = new WebView(context).getSettings().getUserAgentString();
      }
      
      QueryParams qParams = usageTracker.buildDefaultParams(context);
      AdInfo req = new AdInfo (SdkConfig.getInstance().getSiteId(),
           SdkConfig.getInstance().getAppwallUrl(), USERAGENT, qParams);	  

      return req;
    }
}
