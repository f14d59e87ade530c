/*
 * Reads the whole text of a source into one String. The name "-" selects standard input, and any
 * other string is opened as a URL. For URLs with no encoding given, the charset from the
 * Content-Type header is used when present, otherwise the platform default. Both paths end in
 * readAll, which drains the reader through a 32768-character buffer and then closes it.
 */
package calrira.io;

import calrira.expr.Environment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

	/**
	 * Reads the entire text from a URL or from a stream.
	 */
public class TextReader {
		
	private static final int BUFFER_SIZE = 1024*32;
	
	public static String readText(String urlOrFilename, String encoding, Environment env)
			throws calrira.expr.EvaluationException2, java.io.UnsupportedEncodingException, java.io.IOException {
		// Any other string must parse as an absolute URL. A plain path such as "data.txt" throws
		// MalformedURLException, which readUrl reports before returning null.
		if (urlOrFilename.equals("-"))
			return readStandardInput(encoding, env);
		else
			return readUrl(urlOrFilename, encoding, env);
	}

	private static String readStandardInput(String encoding, Environment env)
			throws java.io.UnsupportedEncodingException, java.io.IOException {
		BufferedReader reader = SystemInputManager.getReader(encoding);
		return readAll(reader);
	}

	private static String readUrl(String urlString, 
			String encoding, Environment env)
			throws calrira.expr.EvaluationException2, java.io.UnsupportedEncodingException, java.io.IOException {
		URLConnection con = null;
		String result = null;

		try {
			URL u = new URL(urlString);

			// With a null environment the read check is skipped.
			if (env != null)
				env.getSecurityHelper().checkReadUrl(u);

			con = u.openConnection();
			con.connect();

			if (encoding == null) {
				String contentHeader = con.getHeaderField("Content-Type");
				if (contentHeader != null) {
					// For "text/html; charset=UTF-8", qi points at "charset=". Skipping its 8
					// characters leaves "UTF-8", and an empty remainder falls back to the platform
					// default.
					int qi = contentHeader.indexOf("charset=");
					if (qi != -1) {
						encoding = contentHeader.substring(qi + 8).trim();
						if (encoding.length() == 0)
							encoding = null;
					}
				}
			}

			// Any explicit encoding passed in wins over the header value, because the header is
			// read only when encoding was null.
			result = readStream(con.getInputStream(), encoding, env);
		} catch (MalformedURLException e) {
			env.outputln("Malformed URL: " + urlString);
		}

		return result;
	}

	public static String readStream(InputStream is, String encoding, Environment env)
			throws java.io.IOException {
		InputStreamReader reader;
		if (encoding == null) {
			reader = new InputStreamReader(is);
		} else {
			reader = new InputStreamReader(is, encoding);
		}
		BufferedReader br = new BufferedReader(reader, BUFFER_SIZE);
		
		return readAll(br);
	}

	private static String readAll(BufferedReader br)
			throws java.io.IOException {
		char buffer[] = new char[BUFFER_SIZE];
		int numRead;

		StringBuffer result = new StringBuffer();
		// Reads until -1 at end of input, appending only the numRead characters filled on each
		// pass.
		while ((numRead = br.read(buffer, 0, BUFFER_SIZE)) != -1) {
			result.append(buffer, 0, numRead);
		}

		// Closes the reader and the stream beneath it, including standard input when
		// readStandardInput is used.
		br.close();
		return new String(result);
	}
}
