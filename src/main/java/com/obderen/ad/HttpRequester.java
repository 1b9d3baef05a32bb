package com.obderen.ad;

import app.text.MessageQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Handles HTTP Get requests.
 *
 */
public class HttpRequester {

	/**
	 * Returns the body whatever the status code, or null if the request or read throws.
	 */
	public static String get(String urlBase, QueryParams params, String userAgent) {
		//Instantiate a new instance of DefaultHttpClient
		final HttpClient httpClient = new DefaultHttpClient();

		//Instantiate a new instance of the local context
		HttpContext localContext = new BasicHttpContext();

		//Construct the entire URL
		final String url = urlBase + params.toQueryString();

		MessageQueue.logDebug("com.obderen.clientapi", "HTTP Get Query: " + url);
		final HttpGet httpget = new HttpGet(url);

		// With a null agent the client's default User-Agent header is sent.
		if (userAgent != null) {
			httpget.addHeader("User-Agent", userAgent);
		}

		//Holds the response text
		String text = null;

		try{
			//Create a new instance of HttpResponse
			HttpResponse httpResp = httpClient.execute(httpget,localContext);

			//Wrap the response in HttpEntity
			HttpEntity httpEntity = httpResp.getEntity();

			final StatusLine statusLine = httpResp.getStatusLine();

			// The status code is only logged; error bodies come back like successful ones.
			final int respCode = statusLine.getStatusCode();

			//Print the status code
			MessageQueue.logDebug("com.obderen.clientapi", "Response Code: "
							+ respCode);

			//Now read the response as text
			text = readText(httpEntity);

			//Print the response text
			MessageQueue.logDebug("com.obderen.clientapi", "Response Text: "
							+ text);

		} catch (Exception e) {
			// Every exception ends here, so callers see failure only as a null result.
			MessageQueue.logDebug("com.obderen.clientapi", e.getLocalizedMessage());
		}
		httpClient.getConnectionManager().shutdown();
		return text;
	}

	/**
	 * Reads in 4096-byte chunks; 10000 bytes take reads of 4096, 4096 and 1808, then -1 ends.
	 */
	private static String readText(HttpEntity httpEntity) throws IOException {

		// Starts at 1 so the loop reads at least once.
		int next=1;

		//objects that give us access to the response data with the
		//HttpResponse and a byte stream that holds the response body
		InputStream myInputStream = null;
		ByteArrayOutputStream response = new ByteArrayOutputStream();

		//Container for current data
		byte[] buffer = new byte[4096];

		try {
			//Open a stream to the response text, which is extracted from
			//the HttpEntity object, which in
			//turn is embedded in the HttpResponse object that holds the
			//entire server response
			myInputStream = httpEntity.getContent();

			//Read each buffer sized packet and append to the end of the response text
			while( next > 0 ){

				// -1 at end of stream, or 0, ends the loop.
				next = myInputStream.read(buffer);

				if(next > 0){

					response.write(buffer, 0, next);

				}

			}

		} finally {

			//Close the stream in the end
			if(myInputStream != null){
				// Runs even when a read throws.
				myInputStream.close();
			}

		}

		//return the result, decoded once so no character is split between reads
		return response.toString("UTF-8");
	}
}
