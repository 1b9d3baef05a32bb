package com.obderen.ad;

/**
 * Implement this interface to provide the ability to report app installs.
 * 
 */
public interface InstallReporter {

	/**
	 * Does the actual sending of the info needed to report the install.
	 * 
	 * @param baseUrl
	 *            The base URL of the server to send to
	 * @param params
	 *            The parameters to report
	 */
	void reportInstall(String baseUrl, QueryParams params);
}
