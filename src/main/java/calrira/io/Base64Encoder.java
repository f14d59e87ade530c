package calrira.io;

import java.io.UnsupportedEncodingException;

/**
 * Turns raw bytes into Base64 text (RFC 4648 alphabet, with padding), optionally broken into lines.
 */
public class Base64Encoder {

	private Base64Encoder() {
	}

	/**
	 * Encodes the bytes as one line of Base64 text.
	 */
	public static String encode(byte[] bytes) throws UnsupportedEncodingException {
		return encode(bytes, 0);
	}

	/**
	 * Encodes the bytes as Base64 text with a newline after every lineLength characters. A
	 * lineLength of zero or less gives a single line.
	 */
	public static String encode(byte[] bytes, int lineLength) throws UnsupportedEncodingException {
		String text = new String(java.util.Base64.getEncoder().encode(bytes), "US-ASCII");

		// Text that already fits on one line is returned as it is, with no newline added.
		if (lineLength <= 0 || text.length() <= lineLength)
			return text;

		// Capacity allows one newline per full line. With 10 characters and lineLength 4, the
		// output is "abcd\nefgh\nij", 12 characters.
		StringBuilder sb = new StringBuilder(text.length() + text.length() / lineLength);
		for (int i = 0; i < text.length(); i += lineLength) {
			// Newlines go only between chunks, never before the first or after the last.
			if (i > 0)
				sb.append('\n');
			sb.append(text, i, Math.min(text.length(), i + lineLength));
		}
		return sb.toString();
	}
}
