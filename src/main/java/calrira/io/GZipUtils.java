/*
 * Turns a Calrira argument into a gzip-decompressing input stream or a gzip-compressing output
 * stream. For decompressing, a StringValue names a URL, or "-" for standard input; for
 * compressing, it names a file path. A JavaObject must wrap an InputStream or OutputStream
 * respectively. Security checks run before anything is opened, I/O failures become
 * EvaluationException, and unusable arguments become ConversionException.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.ConversionException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.StringValue;
import calrira.java.JavaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Builds gzip streams from a Calrira argument, which is either a name string or a wrapped Java
 * stream.
 */
public class GZipUtils {

	/**
	 * Buffer size in bytes passed to every GZIPInputStream and GZIPOutputStream built here.
	 */
	private static final int BUFFER_SIZE = 8096;

	//=======================================================================================
	// makeGunzipStream
	//=======================================================================================
	public static GZIPInputStream makeGunzipStream(Expression arg, Environment env)
		throws ConversionException, CalriraSecurityException, EvaluationException {

		if (arg instanceof StringValue) {
			final String name = ((StringValue) arg).getName();
			// "-" selects standard input instead of a URL. The GZIPInputStream constructor reads
			// the gzip header at once, so a read error or non-gzip data fails here rather than on
			// the first read.
			if (name.equals("-")) {
				try {
					return new GZIPInputStream(System.in, BUFFER_SIZE);
				} catch (IOException e) {
					throw new EvaluationException("gunzip: could not read from stdin:\n  "
						+ e.toString(), arg);
				}
			}

			// Declared outside the try so the IOException message can name the URL, which is
			// always set by then because only a successful parse reaches the opening code.
			URL url = null;
			try {
				url = new URL(name);

				// Read permission is checked before any connection is opened.
				env.getSecurityHelper().checkReadUrl(url);

				URLConnection conn = url.openConnection();

				return new GZIPInputStream(conn.getInputStream(), BUFFER_SIZE);
			} catch (MalformedURLException e) {
				throw new ConversionException("GZipUtils.makeGunzipStream:  Malformed URL " + name,
					arg);
			} catch (IOException e) {
				throw new EvaluationException("gunzip: could not open " + url + ":\n  "
					+ e.toString(), arg);
			} 

		} else if (arg instanceof JavaObject) {
			Object obj = ((JavaObject) arg).getObject();
			if (obj instanceof InputStream) {

				try {
					return new GZIPInputStream((InputStream) obj, BUFFER_SIZE);
				} catch (IOException e) {
					throw new EvaluationException("gunzip: could not open " + obj.toString()
						+ ":\n  " + e.toString(), arg);
				}
			}
		}

		// Reached for any other expression type and for a JavaObject that does not wrap an
		// InputStream.
		throw new ConversionException("Argument to gunzip must be a string that evaluates to a URL or a java.io.InputStream.  Argument was "
			+ env.format(arg), arg);
	}

	//=======================================================================================
	// makeGzipStream
	//=======================================================================================
	public static GZIPOutputStream makeGzipStream(Expression arg, Environment env)
		throws ConversionException, CalriraSecurityException, EvaluationException {

		if (arg instanceof StringValue) {
			final String name = ((StringValue) arg).getName();

			File f = new File(name);

			// Write permission is checked before FileOutputStream creates or truncates the file.
			env.getSecurityHelper().checkWriteFile(f);

			try {

				// The caller owns the returned stream and must close it so that the gzip trailer
				// is written.
				return new GZIPOutputStream(new FileOutputStream(f), BUFFER_SIZE);

			} catch (IOException e) {
				throw new EvaluationException("gzip: could not open " + name + ":\n  "
					+ e.toString(), arg);
			}

		} else if (arg instanceof JavaObject) {
			Object obj = ((JavaObject) arg).getObject();
			if (obj instanceof OutputStream) {

				try {
					// Compresses into the caller's stream; closing the returned stream also closes
					// the wrapped one.
					return new GZIPOutputStream((OutputStream) obj, BUFFER_SIZE);
				} catch (IOException e) {
					throw new EvaluationException("gzip: could not open " + obj.toString()
						+ ":\n  " + e.toString(), arg);
				}
			}
		}

		throw new ConversionException("Argument to gzip must be a filename or or a java.io.InputStream.  Argument was "
			+ env.format(arg), arg);
	}
}
