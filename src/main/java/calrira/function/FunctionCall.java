package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.rewrite.Context;
import calrira.rewrite.ListUtils;
import calrira.userclass.ObjectValue;

/**
 * Represents a call by name with its argument list; the callee is resolved lazily, either at call
 * time by name or when a Function is handed in through visit, and the result is cached once the
 * call is known to be deterministic.
 */
public class FunctionCall implements Expression, Visitor {
	/**
	 * The name of the operator
	 */
	public final static String OPERATOR_NAME = "Function";
	/**
	 * The name of the function we're trying to call.
	 */
	private String functionName;
	
	/**
	 * A StringExpression for the name of the function we are calling.
	 */
	private StringExpression nameExpression;
	
	/**
	 * The arguments being passed in
	 */
	private ArrayExpression arguments;
	
	/**
	 * If this is non-null, this is the Function to call. If this is null,
	 * then we need to look it up.
	 */
	private Function function;

    /**
     * If the state is STATE_CONSTANT, we can store the resulting value here.
     */
	private Expression cachedValue;

    /**
     * We don't know if this expression is constant
     */
    private final static byte STATE_UNKNOWN = 0;
    
    /**
     * We know that this expression is not constant
     */
    private final static byte STATE_NOT_CONSTANT = 1;
    
    /**
     * We know that this expression is constant
     */
    private final static byte STATE_CONSTANT = 2;
    
    
    private final static boolean DEBUG = false;

    /** 
     * State of this expression, whether this expression is dynamic or
     * static.  One of these states:
     * 
     * <pre>
     * STATE_NOT_CONSTANT
     * STATE_CONSTANT
     * STATE_UNKNOWN
     * </pre>
     */ 
    private byte state;	


	/**
	 * Constructs a FunctionCall expression with the specified function
	 * name and the arguments it will be called with.
	 * 
	 * @param functionName The name of the function we wish to call.
	 * @param arguments	The arguments it will be called with
	 */
	public FunctionCall(String functionName, ArrayExpression arguments) {
		this.functionName = functionName;
		this.nameExpression = new StringExpression(functionName);
		this.arguments = arguments;
		int numArgs = arguments.getArgumentCount();

		// A single non-constant argument forces STATE_NOT_CONSTANT; otherwise the state stays
		// unknown until a resolved function's determinism can be checked.
		this.state = STATE_UNKNOWN;		
		
		this.function = null;
		
	    // see if values are all constants
	    try {
			for (int i=0; i<numArgs; i++) {
				if (!arguments.getArgument(i).isConstant()) 
					this.state = STATE_NOT_CONSTANT;
			}
		} catch (ArgumentIndexException aie) {
			// Shouldn't happen
			System.out.println("Invalid child in FunctionCallExpression constructor: " + aie);
		}
	}


	/**
	 * Returns the name of the function associated with this call.
	 */
	public String getFunctionName() { return functionName; }

	/** Same as getFunctionName. */
	public String getName() { return functionName; }

	/**
	 * Calls the function as a method of the given object; same as evaluate with that context.
	 */
	public Expression invoke(Environment env, boolean performSideEffects, ObjectValue context)
		throws ExpressionException
	{
		return evaluate(env, performSideEffects, context);
	}
	

	/**
	 * 
	 * @param env The environment to evaluate this expression in
	 * @param performSideEffects If true, a side effect is permitted, otherwise, it should have none, e.g. 
	 * making a symbol.
	 * @param context The object whose method is being called, or null.
	 * @return A value, or a FunctionCall expression encapsulated for later evaluation.
	 */
	public Expression evaluate(Environment env, final boolean performSideEffects, ObjectValue context)
		throws ExpressionException
	{
		// Return the cached value if this call is known to be constant
		if ((state == STATE_CONSTANT) && (cachedValue != null))
			return cachedValue;	
			
		// Exactly one of setFunction or result gets filled in: a known function is called after
		// the lookup block, while a by-name call produces its result directly.
		Function setFunction = null;
		Expression result = null;

		try {
		
			try {
				if (function != null) {
					setFunction = function;
				} else {
					result = env.getFunctionManager().evaluateCall(functionName, 
							env, arguments, context, performSideEffects, this);				
				}	
			} catch (LabeledError le) {
				// Name lookup failed, so fall back to a symbol definition that may hold a Function
				// value, which covers calling a variable that holds a function.
				ExpressionCollector ec = env.getSymbolDefinition(functionName, false);
				if (ec == null) {
					// Only when the unmatched label is this function's own name is the call
					// treated as "not found". An error raised deeper inside is rethrown with this
					// call's name added.
					if (le.getLabel().equals(functionName)) {
						// Just show an error about not finding a function to call.
						if (!env.getSymbolicMode()) {
							int numArgs = arguments.getArgumentCount();
							env.outputln("\nNo function match found for " + functionName + " with " + numArgs + " argument" + (numArgs == 1 ? "" : "s") + ".");
							String str = FunctionSuggester.suggest(this, context, env);
							if (str != null)
								env.outputln("Suggestions:\n" + str);
						}
						// The call is returned unevaluated, with its arguments evaluated, so that
						// symbolic work can carry on with it.
						return new FunctionCall(functionName, (ArrayExpression) arguments.evaluate(env));
					}
					
					throw new LabeledError(le.getLabel(), 
						"When calling function " + functionName + ":\n  " + le, le.getExpression());
				}

				Expression def = ec.getResult();
				if (def instanceof Function)
					setFunction = (Function) def;
				// The symbol exists but does not hold a Function, so the call is again returned
				// unevaluated after reporting.
				if (setFunction == null) {
					if (!env.getSymbolicMode()) {
						if (context != null)
							env.outputln("\nObject does not have method called " + functionName + " with " + arguments.getArgumentCount() + " arguments.");
						else
							env.outputln("\nNo function called " + functionName + " with " + arguments.getArgumentCount() + " arguments.");
					}
					String str = FunctionSuggester.suggest(this, context, env);
					if (str != null)
						env.outputln("Suggestions:\n" + str);
					return new FunctionCall(functionName, (ArrayExpression) arguments.evaluate(env));
				}
			
			} catch (FunctionException fe) {
				throw new FunctionException(
					"When calling " + env.format(this) + ",\n " + fe.getMessage(), this);
			}
			
			if (setFunction != null) {
				result = env.getFunctionManager().applyFunction(setFunction, 
					env, arguments, true, context, performSideEffects);
			}
		
		} catch (ConversionException ce) {
		
			// In symbolic mode, if the arguments allow it, return an unevaluated
			// call instead of throwing the conversion error.
			if (env.getSymbolicMode() && !ListUtils.containsSymbolRef(arguments))
				return new FunctionCall(getFunctionName(), (ArrayExpression) arguments.evaluate(env));
							
			throw new ConversionException("Error when calling function " 
					+ functionName + ":\n " + ce, this);
		}

		// updateState only settles the state when function was set through visit; a by-name call
		// leaves it unknown, so its result is stored but never returned from the cache.
		if (state == STATE_UNKNOWN)
			updateState();
			
		// This is reused at the top of evaluate only once state is STATE_CONSTANT.
		cachedValue = result;
			
		return result;
	}
	
	/**
	 * Evaluates, this method delegates directly to evaluate(env, true, null), and allows this
	 * expression to apply side effects.
	 */
	public Expression evaluate(Environment env)
		throws ExpressionException
	{
		return evaluate(env, true, null);
	}
	

	/*** Methods related to accessing the arguments ***/
	
	/**
	 * Returns the number of arguments to this function, which is always one more than the arguments
	 * in the ArrayExpression, since we count the name as an argument.
	 */
	public int getArgumentCount() {
		// Index 0 is the name, so a call with two arguments reports three.
		return arguments.getArgumentCount() + 1;
	}

	/**
	 * Returns the zeroth "argument," which is the name of this function, and the
	 * arguments for nonzero numbers.
	 */
	public Expression getArgument(int index) throws ArgumentIndexException {
		if (index==0) 
			return nameExpression;
		else
			return arguments.getArgument(index-1);
	}


    /**
     * Determines if this expression can be evaluated statically, and sets
     * state appropriately.
     */
    private void updateState() {
        if (state != STATE_UNKNOWN)
            return;
        
        // Without a resolved function the state stays unknown, and later calls will try again.
        if (function != null) {
            if (function.isDeterministic())
                state =  STATE_CONSTANT;
            else
                state =  STATE_NOT_CONSTANT;
        }
    }

    /**
     * Returns true if all parts of this expression can be evaluated without
     * reference to a dynamic quantity.
     */
	public boolean isConstant() {
		if (state == STATE_UNKNOWN)
			updateState();
		
		if (state == STATE_CONSTANT)
			return true;
		else
			return false;
		}
		
	/**
	 * If the expression is of the same type, and this is a match (but not necessarily
	 * an identical expression), this returns true.
	 * 
	 * @param expr The Expression to compare with.
	 * @param context	The context where the expressions are being tested.
	 * @param undoBindings	If true, the context is reset to its previous mark afterwards.
	 */
	public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
		if (this == expr)
			return true;
			
		if (!(expr instanceof FunctionCall))
			return false;
			
		FunctionCall f = (FunctionCall) expr;
		if (!functionName.equals(f.functionName))
			return false;
			
		int argCount = arguments.getArgumentCount();
			
		if (f.arguments.getArgumentCount() != argCount)
			return false;

		int mark = 0;
		
		// With undoBindings, any bindings the argument matches make are undone in finally, whether the
		// match succeeds or not.
		if (undoBindings)
			mark = context.saveMark();	
		
		try {	
			// Arguments are matched last to first, each keeping its bindings, so bindings made by earlier
			// matches stay in the shared context for the later ones.
			for (int i=argCount-1; i>=0; i--) {
				if (!(arguments.getArgument(i).matches(f.arguments.getArgument(i), context, env, false)))
					return false;
			}
			
			return true;		// All match, it's equal	
		} catch (ArgumentIndexException aie) {
			return false;		// Should never happen
		} finally {
			if (undoBindings)
				context.restoreMark(mark);
		}
	}
	
	/**
	 * Supplying the function here skips the lookup by name and lets updateState judge determinism.
	 */
	public void visit(Function function) {
		this.function = function;	
	}


	public String getOperatorName() { return OPERATOR_NAME; }
}
