/*
 * Exercises the banner activity, its WebView and the install referrer service under Robolectric.
 * startBanner builds an intent with markup and an InterstitialSize, round-trips it through a
 * Parcel and launches DisplayBannerActivity; bannerView takes the WebView out of view 2. The tests
 * check link handling and closing, how BannerWebView measures against given specs, and that each
 * size change reaches the WebView's provider. The last test checks that the referrer service
 * reports an install to StandInAdServer and then stops itself.
 */
package com.obderen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import com.obderen.server.StandInAdServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerAndInstallTest {

    /**
     * The markup holds a link with a '#' and a '%', and the test compares it character for
     * character with what the WebView was given.
     */
    private static final String MARKUP = "<a href=\"http://127.0.0.1/app/1#top\">App 1, 100% free</a>";

    /** Starts the banner with its extras carried through a Parcel, as they cross to the activity on a device. */
    private static DisplayBannerActivity startBanner(InterstitialSize size) {
        // The cast picks the Parcelable overload of putExtra, so the size is written to and read
        // back from the Parcel below.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayBannerActivity.class)
            .putExtra("com.obderen.sdk.BANNER_MARKUP_EXTRA", MARKUP)
            .putExtra("com.obderen.sdk.BANNER_INTERSTITIAL_SIZE_EXTRA", (Parcelable) size);
        final Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read what writeToParcel wrote.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(DisplayBannerActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private static WebView bannerView(DisplayBannerActivity banner) {
        // Child 0 of view 2 is the banner's WebView.
        return (WebView) ((ViewGroup) banner.findViewById(2)).getChildAt(0);
    }

    @Test
    public void bannerShowsMarkupOpensLinksInBrowserAndCloses() {
        final DisplayBannerActivity banner = startBanner(InterstitialSize.SIZE_320x480);
        final WebView webView = bannerView(banner);
        assertEquals(MARKUP, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // Returning true means the banner handles the link itself, by starting a browser VIEW
        // intent for the same URL.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/app/1"));
        final Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/app/1"), browser.getData());

        ((ViewGroup) banner.findViewById(1)).getChildAt(1).performClick();
        // Clicking child 1 of view 1 must close the banner.
        assertTrue(banner.isFinishing());
    }

    @Test
    public void bannerKeepsItsSizeWhereItFitsAndShrinksToFitKeepingItsShape() throws Exception {
        final WebView webView = bannerView(startBanner(InterstitialSize.SIZE_320x480));
        // With 1000 x 1000 of room, the 320 x 480 banner keeps its size.
        webView.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(320, webView.getMeasuredWidth());
        assertEquals(480, webView.getMeasuredHeight());

        // 300 x 400 is too small, so the banner shrinks to fit inside both limits while keeping
        // the 480/320 = 1.5 ratio to within 0.01.
        webView.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertTrue(webView.getMeasuredWidth() <= 300 && webView.getMeasuredHeight() <= 400);
        assertEquals(480.0 / 320, (double) webView.getMeasuredHeight() / webView.getMeasuredWidth(), 0.01);

        // An exact width of 640 with no height limit scales the banner to 640 x 960, twice its
        // size.
        webView.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(640, webView.getMeasuredWidth());
        assertEquals(960, webView.getMeasuredHeight());

        // A side of size 0, as in an early layout pass; measured off the main thread so a hang fails.
        final Thread measure = new Thread(() -> webView.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));
        // As a daemon, the thread cannot keep the JVM alive if measure never returns, and join
        // waits at most 10 s.
        measure.setDaemon(true);
        measure.start();
        measure.join(10000);
        assertFalse(measure.isAlive());
        // With a height spec of 0, the width must still be near 300 (within 30) and the 1.5 ratio
        // must hold.
        assertEquals(300, webView.getMeasuredWidth(), 30);
        assertEquals(480.0 / 320, (double) webView.getMeasuredHeight() / webView.getMeasuredWidth(), 0.01);
    }

    @Test
    public void bannerPassesEverySizeChangeOnToTheWebView() {
        final WebView webView = bannerView(startBanner(InterstitialSize.SIZE_320x480));
        // WebView hands each size change to its provider's view delegate, which sizes the viewport.
        final List<Integer> widths = new ArrayList<>();
        // Every WebViewProvider call returns this delegate, which records the new width from each
        // onSizeChanged call.
        final Object views = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewProvider.ViewDelegate.class}, (proxy, method, args) -> {
            if (method.getName().equals("onSizeChanged")) {
                widths.add((Integer) args[0]);
            }
            return null;
        });
        // Replacing mProvider sends the WebView's provider calls to the proxies above.
        ReflectionHelpers.setField(webView, "mProvider",
            Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewProvider.class}, (proxy, method, args) -> views));
        // As on a rotation, then a width of 0.
        final DisplayBannerActivity.BannerWebView banner = (DisplayBannerActivity.BannerWebView) webView;
        // Each call's new width must reach the delegate, including the 0 in the last one, giving
        // 200, 300, 0 in order.
        banner.onSizeChanged(200, 300, 0, 0);
        banner.onSizeChanged(300, 200, 200, 300);
        banner.onSizeChanged(0, 200, 300, 200);
        assertEquals(List.of(200, 300, 0), widths);
    }

    @Test
    public void referrerServiceReportsInstallWithDeviceParametersAndStopsItself() throws Exception {
        // With a null intent there is nothing to report, and the service must still stop itself.
        final ObderenReferrerService noIntent = Robolectric.buildService(ObderenReferrerService.class).create().get();
        noIntent.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(noIntent).isStoppedBySelf());

        final StandInAdServer server = StandInAdServer.start();
        final int before = server.requests().size();
        // The referrer extra is expected on the server as the referrer parameter.
        final Intent intent = new Intent().putExtra("com.obderen.sdk.EXTRA_OBDEREN_REFERRER", "utm_source=shop");
        final ObderenReferrerService service =
            Robolectric.buildService(ObderenReferrerService.class, intent).create().startCommand(0, 1).get();

        // The report arrives asynchronously, so the test waits up to 10 s for the first request
        // after before.
        final StandInAdServer.Request report = server.awaitRequest(before, 10000);
        assertEquals("/v2/installAd.jsp", report.path);
        assertEquals("utm_source=shop", report.param("referrer"));
        assertEquals("com.renrolia.pizzacut", report.param("packageName"));
        assertNotNull(report.param("udid"));
        // Polls every 10 ms for up to 5 s until the service has stopped itself after reporting.
        for (long end = System.currentTimeMillis() + 5000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
