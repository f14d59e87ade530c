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
			// The MIME decoder ignores line breaks and other characters outside the alphabet, so
			// text broken into lines by encode decodes back to the same bytes.
			return java.util.Base64.getMimeDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException("Invalid Base64 text: " + e.getMessage());
		}
	}

	/**
	 * Decodes the Base64 text and reads its bytes as an unsigned big-endian integer; a leading
	 * minus sign (as encodeBigInteger writes for negative numbers) negates it. Invalid text
	 * throws NumberFormatException.
	 */
	public static BigInteger decode(String s) {
		try {
			// Each leading minus is stripped by recursion, so "--x" is negated twice and gives the
			// same value as "x".
			if (s.startsWith("-"))
				return decode(s.substring(1)).negate();
			// Signum 1 reads the bytes as an unsigned magnitude, so a set top bit never makes the
			// result negative. Empty text decodes to zero.
			return new BigInteger(1, java.util.Base64.getMimeDecoder().decode(s));
		} catch (IllegalArgumentException e) {
			throw new NumberFormatException("Invalid Base64 number \"" + s + "\": " + e.getMessage());
		}
	}

	/**
	 * Encodes an integer as Base64 text of its unsigned big-endian bytes (no leading zero bytes;
	 * zero is the single byte 0), the inverse of decode(String). A negative number is written as a
	 * minus sign followed by the encoding of its magnitude.
	 */
	public static String encodeBigInteger(BigInteger n) {
		// Recursing on the magnitude gives one minus sign before unsigned text, the form
		// decode(String) reads back.
		if (n.signum() < 0)
			return "-" + encodeBigInteger(n.negate());
		byte[] bytes = n.toByteArray();
		// The loop stops one byte short of the end, so zero keeps its single 0 byte and never
		// encodes to empty text. For example, 128 gives toByteArray {0x00, 0x80}, which is trimmed
		// to {0x80}, giving "gA==".
		int start = 0;
		// toByteArray adds a zero sign byte when the top bit is set; unsigned bytes leave it out.
		while (start < bytes.length - 1 && bytes[start] == 0)
			start++;
		byte[] unsigned = new byte[bytes.length - start];
		System.arraycopy(bytes, start, unsigned, 0, unsigned.length);
		return java.util.Base64.getEncoder().encodeToString(unsigned);
	}
}
