/*
 * Streams a URL's content through a connection made once at construction and reports the length
 * the server announces.
 */
package app.stream;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public final class UrlDataSource implements SizedDataSource 
{
	private URLConnection connection;

	public UrlDataSource()
	{
		super();
	}

	public UrlDataSource(final String url) throws IOException
	{
		this(new URL(url));
	}
	
	private UrlDataSource(final URL url) throws IOException
	{
		this();
		// Opening the connection does not contact the server yet; that happens on open or length.
		this.connection = url.openConnection();
	}
	
	@Override
	public final DataInputStream open() throws IOException
	{
		// getInputStream connects first if no request has been made yet.
		return new DataInputStream(connection.getInputStream());
	}

	/**
	 * The length the server announces, or -1 when it announces none.
	 */
	@Override
	public final long length()
	{
		return connection.getContentLengthLong();
	}

}
