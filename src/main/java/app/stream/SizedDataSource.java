/*
 * Adds a byte length to DataSource, for sources that report their size.
 */
package app.stream;

public interface SizedDataSource extends DataSource
{
	long length();
}
