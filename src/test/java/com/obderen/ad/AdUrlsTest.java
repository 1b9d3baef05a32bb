/*
 * Checks the ad URL helpers: the query order and encoding from AdUrls.buildUrl,
 * HttpInstallReporter reaching the install page, and HttpRequester.get decoding a multi-byte body.
 * The last two run against the StandInAdServer on loopback.
 */
package com.obderen.ad;

import static org.junit.Assert.assertEquals;

import com.obderen.server.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUrlsTest {

    @Test
    public void queryPutsSiteIdAndSdkFirstAndDropsOnlyEqualDefaultPairs() {
        final QueryParams defaults = new QueryParams();
        defaults.add("sdk", "true");
        defaults.add("siteId", "7");
        defaults.add("udid", "a b&c");
        final String url = AdUrls.buildUrl(new AdInfo(4426, "http://127.0.0.1/", null, defaults));
        // The site id 4426 comes first and sdk=true appears once. The default siteId=7 stays
        // because its value differs, the space becomes + and the & becomes %26.
        assertEquals("http://127.0.0.1/?siteId=4426&sdk=true&siteId=7&udid=a+b%26c", url);
    }

    @Test
    public void installReportReachesInstallPageWithOrWithoutTrailingSlash() throws Exception {
        final StandInAdServer server = StandInAdServer.start();
        final int before = server.requests().size();
        final QueryParams params = new QueryParams();
        params.add("referrer", "utm_source=test");
        // The first base has padding spaces and no slash, and the second has a trailing slash;
        // both must reach the same page.
        new HttpInstallReporter().reportInstall(" http://127.0.0.1:" + server.getPort() + " ", params);
        new HttpInstallReporter().reportInstall("http://127.0.0.1:" + server.getPort() + "/", params);
        for (int i = before; i < before + 2; i++) {
            assertEquals("/v2/installAd.jsp", server.requests().get(i).path);
            assertEquals("utm_source=test", server.requests().get(i).param("referrer"));
        }
    }

    @Test
    public void bodyKeepsMultiByteCharactersThatFallAcrossReads() throws Exception {
        final StandInAdServer server = StandInAdServer.start();
        for (int shift = 0; shift < 3; shift++) {
            final int before = server.requests().size();
            final QueryParams params = new QueryParams();
            // Each € is three bytes in UTF-8, and prefixing 0 to 2 ASCII letters moves where those
            // characters fall against read boundaries.
            params.add("siteId", "a".repeat(shift) + "\u20ac".repeat(1500));
            final String body = HttpRequester.get("http://127.0.0.1:" + server.getPort() + "/", params, null);
            assertEquals(server.requests().get(before).response, body);
        }
    }
}
