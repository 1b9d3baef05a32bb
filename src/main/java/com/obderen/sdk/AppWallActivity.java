/*
 * Hosts an app wall in a WebView that fills the window and loads either cached HTML or a request
 * URL, both resolved against a base URL taken from the launching intent. A subclass calls
 * configure() first, which checks the intent extras and may turn on hardware acceleration. It then
 * calls layoutContent(), which places the view from getWebView() into the ViewGroup returned by
 * getContainer(). The WebView is built once and reused: on a configuration change it is detached
 * from that container and layoutContent() adds it again. Its client keeps links under the base URL
 * inside the view and sends every other link to the system browser.
 */
package com.obderen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import app.text.MessageQueue;

abstract class AppWallActivity extends Activity
{
    /**
     * Builds the view tree around getWebView(); it runs at setup and again after every
     * configuration change.
     */
    protected abstract void layoutContent();

    /**
     * Must return the same parent that layoutContent() adds the WebView to, so that
     * onConfigurationChanged() removes it from the right place.
     */
    protected abstract ViewGroup getContainer();

    /**
     * Exactly one of markupCache and url must be non-null: both set, or both null, throws
     * IllegalStateException. A null baseUrl always throws.
     */
    private void init(final String baseUrl, final String markupCache, final String url)
    {
        if (baseUrl == null)
        {
            throw new IllegalStateException("Base URL must be supplied to init()");
        }
        if (markupCache != null && url != null)
        {
            throw new IllegalStateException("Either landing page cache or request URL should be supplied, but not both");
        }
        if (markupCache == null && url == null)
        {
            throw new IllegalStateException("Landing page cache or request URL must be supplied");
        }
        // With no network the activity is asked to finish, but the three fields below are still
        // assigned.
        if (!AppWallManager.isNetworkAvailable(this))
        {
            MessageQueue.logInfo("com.obderen.sdk", "No internet connection for AppWall display ... finishing()");
            finish();
        }
        this.baseUrl = baseUrl;
        this.markupCache = markupCache;
        this.requestUrl = url;
    }

    protected void configure()
    {
        final Intent intent = getIntent();
        // Only the presence of the markup extra picks the branch; when it is present any URL extra
        // is ignored and passed on as null.
        if (intent.hasExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA"))
        {
            init(intent.getStringExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA"),
        	 intent.getStringExtra("com.obderen.sdk.APP_WALL_MARKUP_CACHE_EXTRA"), null);
        }
        else
        {
            init(intent.getStringExtra("com.obderen.sdk.APP_WALL_BASE_URL_EXTRA"),
        	 null, intent.getStringExtra("com.obderen.sdk.APP_WALL_URL_EXTRA"));
        }
        // Defaults to true when the extra is absent, and the flag is only applied on Honeycomb or
        // later.
        if (intent.getBooleanExtra("com.obderen.sdk.APP_WALL_ENABLE_HW_ACCEL_EXTRA", true))
        {
            final Window window = getWindow();
    	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    	    {
    	        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
    			           WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	        MessageQueue.logInfo("com.obderen.sdk", "Use hardware acceleration has been enabled for AppWall window");
    	    }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Creates the WebView on the first call and starts its load; later calls return the same
     * instance without loading again.
     */
    public WebView getWebView()
    {
        WebView retVal;
        if (webView != null)
        {
            retVal = webView;
        }
        else
        {
            retVal = new AppWallWebView(this, baseUrl);
            // Before the first load, the window is stretched to fill its parent in both
            // dimensions.
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
    	    attributes.height = WindowManager.LayoutParams.FILL_PARENT;
    	    attributes.width = WindowManager.LayoutParams.FILL_PARENT;
            getWindow().setAttributes(attributes);
            webView = retVal;
            // Cached markup is loaded with baseUrl as its base, so its relative links resolve to
            // URLs that begin with baseUrl and stay inside the wall.
            if (markupCache != null)
            {
        	MessageQueue.logInfo("com.obderen.sdk", "Loading AppWall using cached markup");
        	webView.loadDataWithBaseURL(baseUrl, markupCache, "text/html", "utf-8", null);
            }
            else
            {
        	MessageQueue.logInfo("com.obderen.sdk", "Loading AppWall using request URL: " + requestUrl);
        	webView.loadUrl(requestUrl);
            }
        }
        return retVal;
    }

    /**
     * Prefix that decides whether a clicked link stays in the WebView or opens in the browser.
     */
    private String baseUrl;

    /**
     * Set from the intent; after init() exactly one of this field and requestUrl is non-null.
     */
    private String markupCache;

    private String requestUrl;

    /**
     * Null until getWebView() first runs.
     */
    private WebView webView;

    /**
     * WebView with JavaScript on, the HTTP cache bypassed, high render priority and scrollbars
     * drawn over the content; it installs its own client, which needs baseUrl.
     */
    public static final class AppWallWebView extends WebView
    {
	private final String baseUrl;

	public AppWallWebView(Context context, String baseUrl)
	{
	    super(context);

	    this.baseUrl = baseUrl;

	    setWebViewClient(new WallWebViewClient(this));

	    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    	    getSettings().setJavaScriptEnabled(true);
    	    getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    	    setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
	}

        /**
         * The client calls this when a page finishes and when an error arrives; the body is empty.
         */
        public final synchronized void onPageReady()
        {
        }

        @Override
        public final void loadData(String data, String mimeType, String encoding)
        {
    	    super.loadData(data, mimeType, encoding);
    	}

        @Override
        public final void loadDataWithBaseURL(String baseUrl, String data,
    				    String mimeType, String encoding,
    				    String failUrl)
        {
    	    super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
        }

        @Override
        public final void loadUrl(String url)
        {
    	    super.loadUrl(url);
    	}

        @Override
        public final void loadUrl(String url, Map additionalHttpHeaders)
        {
    	    super.loadUrl(url, additionalHttpHeaders);
    	}

        final class WallWebViewClient extends WebViewClient
        {
    	    public WallWebViewClient(AppWallActivity.AppWallWebView appWallView)
    	    {
    	        this.appWallView = appWallView;
    	    }

    	    private final AppWallWebView appWallView;

    	    @Override
    	    public final void onLoadResource(WebView webView, String url)
    	    {
                MessageQueue.logDebug("com.obderen.sdk", (new StringBuilder()).append("Loading resource: ").append(url).toString());
                super.onLoadResource(webView, url);
            }

            @Override
            public final void onPageFinished(WebView view, String url)
            {
                MessageQueue.logDebug("com.obderen.sdk", (new StringBuilder()).append("Page finished: ").append(url).toString());
                appWallView.onPageReady();
                super.onPageFinished(view, url);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                MessageQueue.logInfo("com.obderen.sdk", (new StringBuilder()).append("Error received").toString());
                appWallView.onPageReady();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Links outside the wall's base URL open in the system browser
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url)
            {
        	boolean retVal = false;
        	// A URL that starts with baseUrl returns false, so the WebView loads it itself. Any
        	// other URL returns true, which stops the WebView, and is opened with an ACTION_VIEW
        	// intent instead.
        	if (!url.startsWith(baseUrl))
        	{
        	    retVal = true;
        	    MessageQueue.logInfo("com.obderen.sdk",
        				 (new StringBuilder()).append("Opening system browser for url: ").append(url).toString());
        	    Intent intent = new Intent("android.intent.action.VIEW");
        	    intent.setData(Uri.parse(url));
        	    view.getContext().startActivity(intent);
        	}
        	return retVal;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The WebView is removed first because layoutContent() adds it again, and Android throws
        // if a view that already has a parent is added to another. The field is null if
        // getWebView() never ran.
        if (webView != null)
        {
            getContainer().removeView(webView);
        }
        MessageQueue.logDebug("com.obderen.sdk", "Reconfiguring .... ");
        super.onConfigurationChanged(newConfig);
        MessageQueue.logDebug("com.obderen.sdk", "Configuration Change");
        layoutContent();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        MessageQueue.logDebug("com.obderen.sdk", "Restoring WebView state");
        // This relies on webView already existing, which holds when the subclass's onCreate has
        // called getWebView(), as DisplayBannerActivity2 does through layoutContent().
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        MessageQueue.logDebug("com.obderen.sdk", "Saving WebView state");
        // Stores the WebView's history in the same bundle that onRestoreInstanceState() later
        // reads.
        webView.saveState(outState);
    }
}
