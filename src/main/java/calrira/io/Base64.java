package calrira.io;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Base64 encoding and decoding of strings and bytes. Strings are turned into bytes (and back) with a
 * named character encoding; decoding skips line breaks and other characters outside the Base64
 * alphabet.
 */
public class Base64 {

	private Base64() {
	}

	/** Encodes the bytes as one line of Base64 text. */
	public static String encode(byte[] bytes) throws UnsupportedEncodingException {
		return Base64Encoder.encode(bytes);
	}

	/** Encodes the string, turned into bytes with the named encoding, as one line of Base64 text. */
	public static String encode(String s, String encoding) throws UnsupportedEncodingException {
		return Base64Encoder.encode(s.getBytes(encoding));
	}

	/**
	 * Encodes the string, turned into bytes with the named encoding, breaking the Base64 text after
	 * every lineLength characters.
	 */
	public static String encode(String s, String encoding, int lineLength) throws UnsupportedEncodingException {
		return Base64Encoder.encode(s.getBytes(encoding), lineLength);
	}

	/** Decodes the Base64 text and reads the bytes as a string in the named encoding. */
	public static String decode(String s, String encoding) throws UnsupportedEncodingException {
		return new String(decodeToBytes(s), encoding);
	}

	/**
	 * Decodes the Base64 text to its bytes.
	 *
	 * @throws UnsupportedEncodingException if the text is not valid Base64.
	 */
	public static byte[] decodeToBytes(String s) throws UnsupportedEncodingException {
		try {
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException("Invalid Base64 text: " + e.getMessage());
		}
	}

	/**
	 * Decodes the Base64 text and reads its bytes as an unsigned big-endian integer. Invalid text
	 * throws NumberFormatException.
	 */
	public static BigInteger decode(String s) {
		try {
			return new BigInteger(1, java.util.Base64.getMimeDecoder().decode(s));
		} catch (IllegalArgumentException e) {
			throw new NumberFormatException("Invalid Base64 number \"" + s + "\": " + e.getMessage());
		}
	}
}
