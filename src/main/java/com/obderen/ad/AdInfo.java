package com.obderen.ad;

/**
 * Holds everything needed to make an Ad request.
 *
 */
public final class AdInfo {

	/**
	 * The ID of the site
	 */
	private int siteId;

	/**
	 * The base URL of the ad server
	 */
	private String baseUrl;

	/**
	 * The user agent sent with the request, if any.
	 */
	private String userAgent;

	/**
	 * Other parameters that are required for the ad request
	 */
	private QueryParams params;

	/**
	 * Leaves siteId at 0 and every reference null; a null params adds no defaults.
	 */
	public AdInfo() {
	}

	/**
	 * Stores the references as given; later changes to params show up in later requests.
	 */
	public AdInfo(final int siteId, final String baseUrl,final String userAgent, final QueryParams params) {
		this.siteId = siteId;
		this.baseUrl = baseUrl;
		this.userAgent = userAgent;
		this.params = params;
	}

	/**
	 * @return The site ID
	 */
	public final int getSiteId() {
		return siteId;
	}

	/**
	 * @return The base URL to the ad server to send the request to
	 */
	public final String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return The parameters needed to satisfy the ad request
	 */
	public final QueryParams getParams() {
		return params;
	}

	public final String getUserAgent() {
		return userAgent;
	}
}
