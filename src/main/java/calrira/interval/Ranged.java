package calrira.interval;

/**
 *  A numeric range with lower and upper bounds and an optional main value;
 *  the numeric counterpart of {@link Bounded}.
 */

public interface Ranged extends Bounded
{
}
