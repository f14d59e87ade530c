package calrira.expr;

/**
 * A Subsets represents an enumeration of the subsets
 * of an array or set.
 */

public class Subsets extends NonterminalExpression implements EnumerableExpression, ExpressionEnumerator {

	/** This is true when the subset enumeration is finished. */
	private boolean exhausted;

	/** This is the vector of flags indicating whether the current element
	 *  is in the subset (true) or out (false).
	 */
	private boolean[] flags;

	/** This is the array of elements in the original set.  */
	private ArrayExpression elements;

	/** This is the size of the original set.  */
	private int size;

	/** This is the number of true values in the vector. */
	private int count;

	/** If this is false, the full set is not enumerated. */
	private boolean skipFull;

	
	/**
	 * Constructs a subset expression as a powerset of the given
	 * SetExpression.  If skipInitial is true, start enumerating with
	 * the empty set, otherwise start with the first non-empty set.
	 */
	public Subsets(SetExpression se, boolean skipInitial, 
							boolean skipFull, Environment env)
		throws ExpressionException {
		
		// The set is converted to a list first, so subsets follow that list's element order.
		this(ArrayUtils.toListExpression(se, env), skipInitial, skipFull, env);
	}
	
	
	/**
	 * Constructs a subset expression as a powerset of the given
	 * ArrayExpression.  If skipInitial is true, start enumerating with
	 * the empty set, otherwise start with the first non-empty set.
	 */
	public Subsets(ArrayExpression ae, boolean skipInitial, 
							boolean skipFull, Environment env)			
	    {
		// A Subsets holds no child expressions. The elements live in the array field.
		super(0);

		this.elements = ae;
		// size fixes the flag vector's length. An empty input gives no flags at all.
		this.size = elements.getArgumentCount();

		// For an empty input this array has length 0, and advance then exhausts at once.
		this.flags = new boolean[size];

		// This initializes every flag in the vector to false
		for (int i=0; i < size; i++) {
			flags[i] = false;
		}
		
		// No element is chosen yet, matching the all-false flags.
		this.count = 0;
		this.skipFull = skipFull;

		exhausted = false;

		// Unless skipInitial is set, advance past the empty set.
		if (!skipInitial) {
			// This moves past the all-false vector, so the empty set is not returned when
			// skipInitial is false. With size 0 the enumeration is exhausted at once.
			advance();
		}
	}

	/**
	 * Returns this, since a Subsets is its own enumerator.
	 * @param env is the Environment in which to evaluate the Expression.
	 * @return this
	 */

	public ExpressionEnumerator getEnumeration(Environment env)
	    throws ExpressionException {
		// The same object is returned on every call, so the enumeration can be walked only once.
		return this;
	}

	/**
	 * Returns a BasicListExpression representing the next Subset in
	 * this solution.
	 */
	public BasicListExpression buildSubset(Environment env) 
		throws ExpressionException {
		
		// null marks the end of the enumeration for getNext callers, including after dispose.
		if (exhausted) {
			return null;
		}

		// Build subset array
		BasicListExpression current = new BasicListExpression(count);
		// for every flag set to true,
		// add the value located at that position
		// in the array of elements
		for (int init=0; init < size; init++) {
			// Elements keep their original order in each subset. For elements a, b, c with flags
			// TFT the subset is a, c.
			if (flags[init]) {
				current.addChild(elements.getArgument(init));
			}
		}

		// Advancing after the copy means the returned subset is the state before this step.
		advance();

		// return array of chosen elements
		return current;
	}

	
	/** Returns "this". */
	public Expression evaluate(Environment env) {
		// A Subsets is its own value and is not reevaluated.
		return this;
	}

	// From Expression interface
	public boolean isConstant() {
		return false;
	}

	// From Expression interface
	public boolean matches(Expression e, calrira.rewrite.Context context, Environment env, boolean undoBindings) {
		// Each Subsets holds its own enumeration state, so only the same object matches.
		return this == e;
	}


	/**
	 * Returns the name of the operator 
	 * @see calrira.expr.Expression#getOperatorName()
	 * @return the String "SubsetExpression"
	 */
	public String getOperatorName() {
		// Reports "SubsetExpression" for every instance.
		return NAME; 
	}

	
	/**
	 *  This advances to the next element, treating the flag vector
	 *  as a little-endian binary number.
	 */
	private void advance() {

		// Once exhausted, the flags stay as they are. This also guards the nulled flags after
		// dispose.
		if(exhausted) return;

		int i;
		// This is a binary increment with carry, index 0 lowest. For size 3 the flags go TFF, FTF,
		// TTF, FFT, and so on. count always equals the number of true flags.
		for(i=0; i<size; i++) {
			if(!flags[i]) {
				flags[i] = true;
				++count;
				break;
			}
			else {
				flags[i] = false;
				--count;
			}
		}

		// i==size means every flag carried back to false, so every combination has been produced.
		// Otherwise, with skipFull false, reaching all-true ends the enumeration before the full
		// set is returned.
		if(i==size) {
			// flag vector has been reset
			exhausted = true;
		}
		else if(!skipFull && count==size) {
			// set is full, we're done.
			exhausted = true;
		}
	}


	// From ExpressionEnumerator interface
	public void dispose() {
		// Releases the element array and the flags.
		elements = null;
		flags = null;
		// Setting exhausted makes later buildSubset calls return null before they touch the nulled
		// arrays.
		exhausted = true;
	}


	/**
	 * Each call returns the next subset, or null once the enumeration is over.
	 */
	public Expression getNext(Environment env) throws ExpressionException {
		return buildSubset(env);
	}

	public static final String NAME = "SubsetExpression";
	
}
