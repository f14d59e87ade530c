package calrira.expr;

import calrira.rewrite.Context;

/**
 * This class handles all of the various boolean algebra operations
 * currently possible in the Calrira language.
 * 
 */
public class BooleanAlgebraExpression extends CachedExpression implements OperatorExpression  {
    public static final int TYPE_AND   = 1;
    public static final int TYPE_NOR   = 2;
    public static final int TYPE_XOR   = 3;
    public static final int TYPE_NOT   = 4;
    public static final int TYPE_OR    = 5;
    public static final int TYPE_NAND  = 6;    
    public static final int TYPE_IMPLIES = 7;
    
    private LogicalOperator operator;
    

    /**
     * Creates a node with no children; combine fills them in.
     */
    private BooleanAlgebraExpression( LogicalOperator operator, int childArgumentCount ) {
	super( childArgumentCount );
	this.operator = operator;
    }

    private BooleanAlgebraExpression( Expression child1, Expression child2, LogicalOperator operator ) {
	super( 2 );
	addChild( child1 );
	addChild( child2 );
	this.operator = operator;
    }
    
    /**
     * Two-operand form. It goes through combine, so a nested child with the same operator is
     * flattened.
     */
    public static Expression combine2( Expression be1, Expression be2, LogicalOperator operator, Environment env ) throws ArgumentIndexException {
	BasicListExpression args = new BasicListExpression(2);
	
	args.addChild(be1);
	args.addChild(be2);
	
	return combine(operator, args, env);
    }

    /**
     * Negates an expression (one argument)
     * @return a negated expression
     */

    public static Expression negate( Expression b1 )  {
	// A boolean literal is flipped and a double negation is removed, so NOT(NOT x) becomes x.
	// Anything else is wrapped in a new NOT node.
	try {
	    if (b1 instanceof BooleanExpression) {
		return BooleanExpression.valueOf(! ((BooleanExpression) b1).isTrue());
	    } else if (b1 instanceof BooleanAlgebraExpression &&
		       ((BooleanAlgebraExpression) b1).getOperatorType() == TYPE_NOT) {
		return b1.getArgument(0);
	    } else  {
		return new BooleanAlgebraExpression( b1 );
	    }
	} catch (ArgumentIndexException e) {
	    // This fallback only wraps b1 again, so the caller still gets a negation.
	    System.err.println("Unexpected invalid child exception in BooleanAlgebraException.constructNot");
	    return new BooleanAlgebraExpression( b1 );
	}
    }

    /**
     * Combines the arguments in the list to a single expression.
     * Resolves nested operations among commutative operators.
     * @return a possibly combined expression
     */
    public static Expression combine ( LogicalOperator operator, ArrayExpression arrayArgs, Environment env ) throws ArgumentIndexException {
	int argCount = arrayArgs.getArgumentCount();
	// Built before the NOT check, so it is discarded when the single-argument NOT shortcut
	// applies.
	CachedExpression expr = new BooleanAlgebraExpression( operator, argCount );
	
	// A negative left-operand count marks an n-ary operator, and only those are flattened.
	int numChildren = operator.getLeftOperands();
	
	if (operator == LogicalOperator.NOT && argCount==1) return negate( arrayArgs.getArgument(0) );
	
	for (int i = 0; i < argCount; i ++) {
	    Expression childExpr = arrayArgs.getArgument(i);
    
	    // Flattens one level: AND(a, AND(b, c)) becomes AND(a, b, c). Only a child with the
	    // identical operator is merged.
	    if ((childExpr instanceof BooleanAlgebraExpression) && operator == ((BooleanAlgebraExpression) childExpr).getOperator() && numChildren < 0) {
		int tempCount = childExpr.getArgumentCount();
		for (int j = 0; j < tempCount; j ++) {
		    Expression temp = childExpr.getArgument(j);
		    expr.addChild(temp);
		}
	    } else {
		expr.addChild(childExpr);                  
	    }
	}      
	return expr; 
    }

    
    private BooleanAlgebraExpression( Expression b1 ) {
	super(1);
	addChild(b1);
	operator = LogicalOperator.NOT;
    }
    

    /**
     * Evaluates the boolean algebra expression with respect to an
     * environment which is usually the the environment the
     * expression is contained in.
     *
     * @param env the environment to evaluate the expression w/ respect to.
     * @return the expression which represents the result of the evaluations
     * @throws ConversionException if one of the expressions is non-boolean
     */
    protected Expression evaluateUncached( Environment env ) throws ExpressionException {
	int addCount = getArgumentCount();
	int type = operator.getId();
	try {
	    boolean ret = false;
    
	    // Sets the result returned when no argument short-circuits the loop. XOR accumulates into
	    // it, so it starts at false.
	    switch (type) {
	      case TYPE_AND:
	      case TYPE_NOR:  ret = true;  break;
	    
	      case TYPE_OR:
	      case TYPE_XOR:
	      case TYPE_NAND: ret = false; break;
	      case TYPE_NOT:
	      case TYPE_IMPLIES:  break;  // ret is ignored
	      default:
		env.outputln("BooleanAlgebraExpression:  Unhandled type in first case: " + operator.getName());
	    }
    
	    for (int i = 0; i < addCount; i++) {
		// Arguments are evaluated left to right, and a short-circuit return skips evaluating the
		// rest.
		boolean bi = ConditionEvaluator.evaluateCondition(env, getArgument(i).evaluate(env));
    
		switch (type) {
		  case TYPE_AND:
		    if (! bi)  return BooleanExpression.FALSE;
		    break;
		
		  case TYPE_NOR:
		    if (bi)  return BooleanExpression.FALSE;
		    break;

		  case TYPE_XOR:
		    ret ^= bi;
		    break;

		  // NOT uses only its first argument.
		  case TYPE_NOT: return BooleanExpression.valueOf(! bi);
		
		  case TYPE_OR:
		    if (bi)  return BooleanExpression.TRUE;
		    break;

		  case TYPE_NAND:
		    if (! bi)  return BooleanExpression.TRUE;
		    break;
		
		  case TYPE_IMPLIES:
		    // For IMPLIES, a false first argument returns true without evaluating the second.
		    // Otherwise the result is the value of the second argument.
		    if (i == 0) {
			if (! bi) {
			    return BooleanExpression.TRUE;
			}
		    } else if (i == 1)
			return BooleanExpression.valueOf(bi);
		    else
			env.outputln("Fell through IMPLIES.");
		    break;
		    
		  default:
		    throw new ConversionException("BooleanAlgebraExpression: unimplemented comparison type " + operator, this);
		}
	    }
      
	    return BooleanExpression.valueOf(ret);
      
	} catch (UnsupportedTypeException e) {
	    // A non-boolean argument surfaces as a ConversionException that names this node as the
	    // error location.
	    throw new ConversionException("BooleanAlgebraException: arguments must be boolean: " + e, this);
	}
    }
    

    /**
     * Return whether a particular expression is equivalent to this one
     * in this ContextFrameEnvironment.  Returns true if the expressions
     * are the same object, or have the same operator and matching children.
     *
     * @param expr the expression to compare against
     * @param context where to get symbols and symbol meanings
     * @param env environment in which to get additional information, as
     *   necessary.
     * @param undoBindings if true, bindings made during the match are undone afterwards
     * @return whether the expression is similar in this environment
     */
    public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
	// If they're the same object, then match
	if (this == expr) {
	    return true;
	}

	// If it's not our same type, don't match
	if (expr instanceof BooleanAlgebraExpression) {
	    BooleanAlgebraExpression other = (BooleanAlgebraExpression) expr;

	    // If not same operator, no match
	    if (operator != other.operator) {
		// Operators are compared by identity.
		return false;
	    }

	    // Match if equivalent operator's children match in any order
	    if (operator.isSymmetric())
		return childrenEqualPermuted(expr, context, env, undoBindings);
		// Match if equivalent operator's children match in order
	    else
		return childrenEqual(expr, context, env, undoBindings);
	}

	return false;
    }
    

    /** Get the constant integer representing the operator */
    public int getOperatorType() {
	return operator.getId();
    }
    

    /** Get the name of the type of operator, e.g. "AND" */
    public String getOperatorName() {
	return operator.getName();
    }

    /** Get the LogicalOperator of this expression */
    public LogicalOperator getOperator() {
	return operator;
    }
    
    public String getOperatorLabel() {
	return operator.getName();
    }
    
    public String getSymbol() {
	return operator.getSpacedSymbol();
    }

    public String getAltSymbol() {
	return operator.getAltSymbol();
    }
    
    public int getPrecedence() {
	return operator.getPrecedence();
    }
    
    public int getAssociativity() {
	// Associativity is reported as the operator's right-operand count.
	return operator.getRightOperands();
    }

}
