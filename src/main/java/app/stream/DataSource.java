/*
 * Declares a byte source that callers read as a DataInputStream.
 */
package app.stream;

import java.io.DataInputStream;
import java.io.IOException;

public interface DataSource 
{
	DataInputStream open() throws IOException;
}
