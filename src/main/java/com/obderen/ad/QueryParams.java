package com.obderen.ad;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds query parameters.
 *
 * It is fundamentally a wrapper around a collection of {@link org.apache.http.NameValuePair}.
 *
 */
public final class QueryParams {

	/**
	 * Holds the underlying name/value pairs.
	 */
	final List pairs;

	public QueryParams() {
		// Initial capacity 1; the list grows as pairs are added.
		pairs = new ArrayList(1);
	}

	/**
	 * Encodes all query parameters to query string.
	 *
	 * For instance, if this class has a single name/value pair "foo" = "bar",
	 * this method returns "?foo=bar".
	 *
	 * @return The query string encoded by UTF-8 charset.
	 */
	final String toQueryString() {
		final String charset = "utf-8";
		// The leading "?" is always added, so an empty list yields just "?".
		return "?" + URLEncodedUtils.format(pairs, charset);
	}

	/**
	 * Appends without any duplicate check, so one name may appear several times.
	 */
	public final void add(String name, String value) {
		pairs.add(new BasicNameValuePair(name, value));
	}

	@Override
	public final String toString() {
		return this.toQueryString();
	}
}
