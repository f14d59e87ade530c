package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.AssignmentExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.PairExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.ValueException;
import calrira.interval.NumericException;
import calrira.java.ClassUtils;
import calrira.rewrite.Context;

import java.lang.reflect.Method;

/**
 * A base superclass for implementing builtin Calrira functions.
 */
public abstract class BaseFunction implements Function {

    /**
     * Operator name reported for every builtin function.
     */
    public static final String TYPE_NAME = "Function";

    private FunctionArgument[] parameters;

    private boolean variadic;

    private boolean hasParams;

    private String returnType;

    private BasicListExpression parameterList = null;

    /**
     * One shared placeholder is used for every unnamed parameter of anonymous functions.
     */
    private static final FunctionArgument EMPTY_PARAM = new FunctionArgument();


    /**
     * Called from subclasses that need to create an anonymous function
     * with the given arity.
     */
    public BaseFunction(int arity, boolean isVariadic) {
        // Every slot is filled with the placeholder, so getParameter never returns null for these
        // functions.
        parameters = new FunctionArgument[arity];

        variadic = isVariadic;
        returnType = null;
        hasParams = false;
        for (int i=0; i < arity; ++i) {

            parameters[i] = EMPTY_PARAM;
        }
        rebuildParameterList();
    }


    /**
     * Construct a function from a Method object
     */
    public BaseFunction(Method m, boolean isVariadic) {
        Class<?>[] params = m.getParameterTypes();
        int arity = params.length;

        parameters = new FunctionArgument[arity];

        variadic = isVariadic;
        // Parameter and return types are taken from the Java method's signature as canonical class
        // names. No names or defaults are attached.
        returnType = ClassUtils.getCanonicalClassName(m.getReturnType());
        hasParams = false;

        for (int i=0; i < arity; ++i) {
            parameters[i] = new FunctionArgument(null, null, null, ClassUtils.getCanonicalClassName(params[i]));
        }
        rebuildParameterList();
    }

    /**
     * Builds parameters from a written list. hasParameters is true exactly when the list is
     * non-empty.
     */
    public BaseFunction(ArrayExpression parameters, boolean isVariadic) {
        int arity = parameters.getArgumentCount();
        this.parameters = new FunctionArgument[arity];
        this.variadic = isVariadic;
        this.returnType = null;
        if (arity > 0)
          hasParams = true;
        else 
          hasParams = false;
        
        // Parse out the parameters to the function
        try {
            for (int i=0; i < arity; ++i) {
              Expression e = parameters.getArgument(i);
              
              // A bare symbol declares a name only. An assignment supplies a default value. A pair
              // also carries constraints and an optional initializer.
              if (e instanceof SymbolExpression) {
                // Case 1:  Define name is just a symbol.
                this.parameters[i] = new FunctionArgument(((SymbolExpression)e).getSymbolName());
                
              } else if (e instanceof AssignmentExpression) {
                // Case 2:  A symbol is being directly assigned a default value.
                this.parameters[i] = new FunctionArgument(((SymbolExpression)e.getArgument(0)).getSymbolName(), null, e.getArgument(1));
                
              } else if (e instanceof PairExpression) {
                // Case 3:  A symbol has associated parameter constraints, as well as 
                // possibly an initializer.
                PairExpression pe = (PairExpression)e;
                
                Expression initializer = null;
                
                if (pe.hasInitializer())
                  initializer = pe.getArgument(0);
                
                this.parameters[i] = new FunctionArgument(pe.getName(),
                                                          pe.getConstraints(), 
                                                          initializer);
                
              }
            }
        } catch (ArgumentIndexException ex) {
            //Shouldn't happen...
            System.out.println("BasicFunctionDefinition: bad child");
        }

        rebuildParameterList();
    }


    /**
     * Must run after any change to the parameters array, because getArgument(0) returns this list,
     * not the array.
     */
    private void rebuildParameterList() {
        parameterList = new BasicListExpression(parameters.length);
        for (int i = 0; i < parameters.length; ++i) 
          parameterList.addChild(parameters[i]);
    }


    public int getArity() {
        return parameters.length;
    }

    /**
     * Replaces the slot with a new argument keeping the same name and constraints. This leaves the
     * shared placeholder untouched, and the list is then rebuilt.
     */
    public void setDefaultValue(int i, Expression e) {
        FunctionArgument oldParameter = parameters[i];
        FunctionArgument newParameter = new FunctionArgument(oldParameter.getName(), oldParameter.getParameters(), e);
        parameters[i] = newParameter;
        rebuildParameterList();
    }




    public FunctionArgument2 getParameter(int i) {
        return parameters[i];
    }


    public String getReturnType() {
        return returnType;
    }




    /**
     * A function definition is a unary expression whose parameter is
     * a list of parameters.
     */
    public int getArgumentCount() {
        // The function is a single-child node whose child is the parameter list.
        return 1;
    }

    /**
     * Return the only child, which is the parameter list.
     */
    public Expression getArgument(int index)
      throws ArgumentIndexException {
      if (index == 0) return parameterList;
      
      throw new ArgumentIndexException("AbstractFunctionDefinition:  Requested child " + index +
            " of the function.", this);
    }

    public Expression evaluate(Environment environment) throws ExpressionException {
        return this;
    }

    /**
     * Calls the invoke method to actually perform the invocation, converting
     * numeric errors into value errors.
     */
    public Expression apply(Environment environment, Expression a) 
        throws ExpressionException {
        try {
          return invoke(environment, a);
        } catch(NumericException ne) {
          // Numeric failures reach callers as a ValueException carrying the numeric error's text.
          throw new ValueException(ne.toString(), this);
        }
    }
       
    /**
     * Does the actual function application; called from {@link #apply(Environment, Expression)}.
     * 
     * @param environment The current environment
     * @param a The argument
     * @return Returns the result of the execution of this function.
     * @throws ExpressionException
     * @throws NumericException 
     */
    public Expression invoke(Environment environment, Expression a) throws ExpressionException, NumericException {
        return evaluateFunction(environment, a);
    }

    /**
     * The body of most builtin functions; invoke passes the whole argument list here. Subclasses
     * override either this method or invoke.
     */
    public Expression evaluateFunction(Environment environment, Expression a)
        throws ExpressionException, NumericException {
        throw new ValueException("Function has no body to apply.", this);
    }

    /**
     * Gives parameter i a default value, used when a call leaves that argument out.
     */
    public void setDefaultArgument(int i, Expression e) {
        setDefaultValue(i, e);
    }
    

    /**
     * Constant because a function evaluates to itself.
     */
    public boolean isConstant() {
        return true;
    }


    public boolean isVariadic() {
        return variadic;
    }

    public boolean hasParameters() {
        return hasParams;
    }

    public boolean isFunction() {
        return true;
    }

    /**
     * Pattern matching uses identity, so two functions with the same body still differ.
     */
    public boolean matches(Expression a, Context m, Environment env, boolean undoBindings) {
        //Functions only match other functions if they are *identical*.

        return (this == a) ;
    }

    public String getOperatorName() {
        return TYPE_NAME;
    }



}
