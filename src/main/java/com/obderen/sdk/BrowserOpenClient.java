/*
 * WebViewClient that never lets its WebView navigate. Each URL request is logged and sent out as
 * an ACTION_VIEW intent from the view's context, and returning true stops the WebView from loading
 * it.
 */
package com.obderen.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.text.MessageQueue;

final class BrowserOpenClient extends WebViewClient
{
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
	MessageQueue.logDebug("com.obderen.sdk",
			      (new StringBuilder()).append("Opening system browser for url: ").append(url).toString());
	Intent intent = new Intent("android.intent.action.VIEW");
	intent.setData(Uri.parse(url));
	view.getContext().startActivity(intent);
	return true;
    }
}
