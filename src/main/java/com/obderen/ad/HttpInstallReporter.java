package com.obderen.ad;

/**
 * Responsible for generating the entire URL string that points to where the install must be reported.
 *
 * After that, the class mainly extends from {@link HttpRequester}.
 *
 */
public final class HttpInstallReporter extends HttpRequester implements InstallReporter {

	@Override
	public final void reportInstall(String baseUrl, QueryParams params) {
		final String url = baseUrl.trim();
		String installBase = null;
		if (url.endsWith("/")) {
			installBase = url + "v2/installAd.jsp";
		} else {
			installBase = url + "/v2/installAd.jsp";
		}

		// The response text is discarded, and no User-Agent is set.
		super.get(installBase, params, null);
	}
}
