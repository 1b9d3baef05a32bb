/*
 * Reads a local file named by a file URI, giving its stream and byte length.
 */
package app.stream;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;

public final class FileDataSource implements SizedDataSource
{
	private File file;
	
	/**
	 * private constructor
	 * 
	 * @param file
	 */
	private FileDataSource(File file) 
	{
		super();
		this.file = file;
	}
	
	/**
	 * Construct using an URI string
	 * 
	 * @param uri
	 */
	public FileDataSource(final String uri) 
	{
		// Malformed strings, non-file schemes, or URIs with an authority or query make this throw
		// IllegalArgumentException.
		this(new File(URI.create(uri)));
	}
	
	@Override
	public final DataInputStream open() throws FileNotFoundException 
	{
		// Each call opens a new stream, which the caller must close.
		return new DataInputStream(new FileInputStream(file));
	}

	@Override
	public final long length()
	{
		// Returns 0 when the file does not exist.
		return file.length();
	}
}
