/*
 * Builds the ad-server query for an AdInfo and either sends it as a GET or returns the full URL.
 * Both paths go through buildParams, so the sent request and the built URL carry the same
 * parameters.
 */
package com.obderen.ad;

import java.util.List;

import org.apache.http.NameValuePair;

public final class AdUrls {

	public static String requestAd(final AdInfo adInfo) {
		final QueryParams params = buildParams(adInfo);
		// Returns null if the request fails, because HttpRequester.get logs and swallows the
		// exception.
		return AdRequester.get(adInfo.getBaseUrl(), params, adInfo.getUserAgent());
	}

	public static String buildUrl(final AdInfo adInfo) {
		final QueryParams params = buildParams(adInfo);
		return adInfo.getBaseUrl() + params.toQueryString();
	}

	private static QueryParams buildParams(final AdInfo adInfo) {
		final QueryParams params = new QueryParams();
		params.add("siteId", Integer.toString(adInfo.getSiteId()));
		params.add("sdk", "true");

		final QueryParams defParams = adInfo.getParams();
		if (defParams != null) {
			for (NameValuePair nvp: (List<NameValuePair>) defParams.pairs) {
				// Skips only exact duplicates by name and value, so a caller pair "siteId"="7" is
				// still appended after the built-in siteId.
				if (!params.pairs.contains(nvp)) {
					params.pairs.add(nvp);
				}
			}
		}
		return params;
	}
}
