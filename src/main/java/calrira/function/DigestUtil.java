package calrira.function;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**  This is a mini-utility for adding java.security-based message
 * digests to Calrira. */
public class DigestUtil {
    /** Digests a String using the given algorithm and encoding.

        @param <I>s</I> The String to encode
        @param <I>algorithm</I> The algorithm, e.g. MD5, SHA-1, etc.
        @param <I>encoding</I> The Java string encoding to use (e.g. UTF-8)
    */

    public static byte[] digestString(String s, String algorithm, 
                                      String encoding) throws 
       NoSuchAlgorithmException, UnsupportedEncodingException {
        // The encoding decides the bytes, so the same string can give different digests under
        // different encodings.
        return digest(s.getBytes(encoding), algorithm);
    }


    /**
     * One MessageDigest per algorithm name, shared by all threads; entries are never removed.
     */
    private static final Hashtable digests = new Hashtable();

    /** Actually perform a digest.  The digest objects are cached
     * internally for speed.
     */
    public static byte[] digest(byte[] hashMe, String algorithm) 
        throws NoSuchAlgorithmException {
        MessageDigest md;

        // Locking the table makes lookup and creation one step, so two threads cannot each create
        // a digest for the same name.
        synchronized (digests) {
            md = (MessageDigest) digests.get(algorithm);
            if (md == null) {
                md = MessageDigest.getInstance(algorithm);
                digests.put(algorithm, md);
            }
        }

        byte[] result;

        // Perform the actual digest in a synchronized block because
        // we don't know if the MessageDigest objects are intended to
        // be thread-safe.  Some may be, others may not be.
        synchronized(md) {
            // Reset clears any data left from an earlier call, so each result depends only on this
            // input.
            md.reset();
            md.update(hashMe);
            // Return the digest
            result = md.digest();
        }

        return result;
    }
}
