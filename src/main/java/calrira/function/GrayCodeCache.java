package calrira.function;

import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.RealMath;

import java.util.Vector;

/**
 * Keeps a shared table of factorials i! for i from 0 to CACHE_LIMIT. Larger factorials and ranges
 * are built from it by splitting products.
 */
public class GrayCodeCache {

    /**
     * Indexes 0 through CACHE_LIMIT are cached, so the vector holds up to 10001 entries.
     */
    private static final int CACHE_LIMIT = 10000;
    private static int cachedSize = -1;
    private static Vector cache = null;


    /**
     * Retrieve a given element of the cache, expanding the cache as necessary.  E.g.
     * <code>getCode(N)</code> for <code>N >= 0</code> will return <code>N!</code>
     */
    public static IntegerValue getCode(int n) {
        // Extends the table up to n, but never past CACHE_LIMIT.
        extendCache(n);
        if (n <= CACHE_LIMIT) {
            return (IntegerValue)(cache.elementAt(n));
        } else {
            // n! for n above the limit is never stored; it is recomputed on every call.
            return computeLarge(n);
        }
    }


    /**
     * Compute the exact product <tt>(a+1) * (a+2) *...* b</tt>, which is 
     * <tt>b! / a!</tt>.
     */
    public static IntegerValue getRange(int b, int a) {
        // Extends the table first so computeRange can read b! straight from it when a is 0.
        extendCache(b);
        return computeRange(b, a);
    }
    

    /**
     * Synchronized because all callers share the static vector and the size counter. Without it,
     * two extensions could append the same factorials twice.
     */
    private static synchronized void extendCache(int n) {
        if (n <= cachedSize)  return;

        // Any n below 1 still fills in 0! and 1!.
        int nn = (n < 1) ? 1 : n;
        if (nn > CACHE_LIMIT) nn = CACHE_LIMIT;

        //The items in the cache are the factorials i!
        int start = 0;
        IntegerValue a;
        if (cache == null) {
            //Fill out 0! and 1!
            cache = new Vector(nn + 1);
            cache.addElement(Constants.ONE);
            cache.addElement(Constants.ONE);
            a = Constants.ONE;

            start = 2;
        } else {
            // Resumes from the first missing index, multiplying onward from the last cached
            // factorial.
            start = cache.size();

            //Pre-grow the array
            cache.ensureCapacity(nn + 1);

            //Start from the factorial of the last cached element
            a = (IntegerValue)cache.elementAt(start - 1);
        }

        //Compute successively larger factorials
        IntegerValue b;
        for (int i = start; i <= nn; ++i) {
            b = RealMath.multiply(a, IntegerValue.fromInt(i));
            cache.addElement(b);
            a = b;
        }

        // Stores the requested n even when it exceeds the limit, so repeat calls return at once.
        if (n > cachedSize)  cachedSize = n;

    }

    
    /**
     * n! = CACHE_LIMIT! * ((CACHE_LIMIT+1) * ... * n), reusing the largest cached factorial.
     */
    private static IntegerValue computeLarge(int n) {
       IntegerValue start
            = (IntegerValue)cache.elementAt(CACHE_LIMIT);
    
 
        return RealMath.multiply(start, computeRange(n, CACHE_LIMIT));
    }

    /**
     * Product (a+1)*...*b, split at the midpoint so both halves stay similar in size. For example,
     * (7,2) = (7,4)*(4,2) = (7*6*5)*(4*3).
     */
    private static IntegerValue computeRange(int b, int a) {
        int diff = b - a;
        if (diff > 3) {
            int mid = (b + a) / 2;
            // A range starting at 0 within the limit is just the cached b!.
            if (a == 0 && b <= CACHE_LIMIT) return (IntegerValue)(cache.elementAt(b));
            return RealMath.multiply(computeRange(b, mid),
                                   computeRange(mid, a));
        } else if (diff == 0) {
            return Constants.ONE;
        } else if (diff == 1) {
            return IntegerValue.fromInt(b);
        } else if (diff == 2) {
            return RealMath.multiply(IntegerValue.fromInt(b), IntegerValue.fromInt(b - 1));
        } else if (diff == 3) {
            return RealMath.multiply(RealMath.multiply(IntegerValue.fromInt(b),
                                        IntegerValue.fromInt(b - 1)),
                                IntegerValue.fromInt(b - 2));

        } else {
            // A reversed range (b < a) yields zero.
            return Constants.ZERO;
        }
    }

}
