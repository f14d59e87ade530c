package calrira.function;

import calrira.interval.BigConstants;

import java.math.BigInteger;

/**
 * Holder for a sign and two BigInteger values.
 */
class JacobiState
{
	public int sign = 1;
	public BigInteger numerator = BigConstants.INITIAL;
	public BigInteger modulus   = BigConstants.INITIAL;
}
