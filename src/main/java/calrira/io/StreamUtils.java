/*
 * Copies one stream to another in 16384-byte chunks through buffered wrappers, then closes both
 * wrappers and with them the caller's streams.
 */
package calrira.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Functions for copying streams. */
public class StreamUtils
{
	private static final int BUFFER_SIZE = 16384;

	public static void copyStream(InputStream source, OutputStream destination)
			throws IOException
	{
		InputStream is  = new BufferedInputStream(source, BUFFER_SIZE);
		OutputStream os = new BufferedOutputStream(destination, BUFFER_SIZE);
		byte buff[] = new byte[BUFFER_SIZE];   // might want to make this a cached array
		int bytesRead;
		try
		{
			// Each pass writes only bytesRead bytes, which may be fewer than the buffer holds; -1
			// ends the copy.
			while ((bytesRead = is.read(buff, 0, BUFFER_SIZE)) != -1)
			{
				os.write(buff, 0, bytesRead);
			}
		}
		finally
		{
			is.close();
			// Closing the buffered output first flushes its last pending bytes into the
			// destination.
			os.close();
		}
	}
}
