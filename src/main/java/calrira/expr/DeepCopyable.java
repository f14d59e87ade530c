package calrira.expr;

/** This is an interface which indicates that an expression can deep copy
 *  itself.
 */
public interface DeepCopyable {
	/**
	 * Implementations return an Expression, not a DeepCopyable.
	 */
	public Expression deepCopy(int stackSep);
}
