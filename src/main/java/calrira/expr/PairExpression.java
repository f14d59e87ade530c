package calrira.expr;

import java.util.Vector;
import calrira.rewrite.Context;

/**
 * A class for variable declarations with optional initial values, similar to
 * 
 * <pre>  var a = b</pre>
 *
 * It may also include a list of zero or more declared constraints on the
 * variable.
 *
 * VariableDeclaration's evaluate() method simply declares the variable.
 *
 * @see FunctionDefinition
 */
public class PairExpression extends NonterminalExpression {

   /**
    * the name of the variable as a String.
    */
   private String name;

   /**
    * The constraints (Strings) for this variable.
    */
   private Vector constraints;

   /**
    * Set to true if this declaration has an associated initializer value.
    */
   private boolean hasInitializer;


   private static final String TYPE_NAME = "VariableDeclaration";


   /**
    * Create a variable declaration with optional initial value and constraints.
    *
    * @param varName the name of the variable to create.
    * @param constraints a list of constraints associated with this
    *    variable.
    * @param initialValue the initial value; pass null if the
    *    variable should exist without any initial value.
    */
   public PairExpression(String varName, Vector constraints,
         Expression initialValue) {
      // Argument 0 exists only when there is an initializer.
      super(0);

      if (initialValue != null) {
         hasInitializer = true;
         addChild(initialValue);
      } else {
         hasInitializer = false;
      }
      this.name = varName;
      // constraints is stored as given and may be null.
      this.constraints = constraints;
   }


   /**
    * Create a variable declaration from a function definition.
    * @param fd the FunctionDefinition to use for this declaration.  The name,
    *        parameters, and body will all be taken from the function definition.
    */
   public PairExpression(FunctionDefinition fd) {
      // The function's parameters become the constraints argument, and its body becomes the
      // initial value.
      this(fd.getName(), fd.getParameters(), fd.getBody());
   }


   //----------------- Implementations of Expression -----------------

   public Expression evaluate(Environment env)
      throws ExpressionException {

      // The initializer is evaluated before the name is declared. A failing initializer leaves no
      // declaration behind.
      Expression initialValue = evaluateInitialValue(env);
      final ExpressionCollector collector = env.declareVariable(name, constraints, 
                                                                    initialValue);
      // The value returned is the collector's result, not the evaluated initializer itself.
      return collector.getResult();
   }


   public boolean isConstant() {
      return false; // can't cache at all
   }

   
   public String getName() {
      return name;
   }

   
   public Vector getConstraints() {
      return constraints;
   }

   
   /**
    * Returns the name of the first constraint, or null if there are none.
    */
   public String getConstraintName() {
      if (constraints == null || constraints.size() == 0)
         return null;
      return (String) constraints.elementAt(0);
   }


   /**
    * Returns the constraint clause as written after the name: "" with no
    * constraints, " is name" with one, and " is [a, b]" with several.
    */
   public String getTypeSuffix() {
      if (constraints == null || constraints.size() == 0)
         return "";
      int size = constraints.size();
      StringBuffer sb = new StringBuffer(" is ");
      if (size > 1)
         sb.append("[");
      for (int i = 0; i < size; i++) {
         if (i > 0)
            sb.append(", ");
         sb.append(constraints.elementAt(i));
      }
      if (size > 1)
         sb.append("]");
      return new String(sb);
   }


   /**
    * Returns the evaluated initial value; the same as evaluateInitialValue.
    */
   public Expression getValue(Environment env) throws ExpressionException {
      return evaluateInitialValue(env);
   }


   public boolean hasInitializer() {
      return hasInitializer;
   }

   /**
    * Converts the given expression into a list of constraint names, or throws
    * a ConversionException.
    */
   public static Vector parseConstraints(String name,  Expression value)
      throws ConversionException {
      // Only an ArrayExpression whose elements are all SymbolExpressions is accepted. The result
      // holds their names as Strings, and an empty array gives an empty Vector.
      if (value instanceof ArrayExpression) {
         ArrayExpression ae = (ArrayExpression) value;
         int cnt = ae.getArgumentCount();
         Vector newConstraints = new Vector(cnt);
         for (int i = 0; i < cnt; i++) {
            Expression theConstraint;
            try {
                  theConstraint = ae.getArgument(i);
            } catch (ArgumentIndexException ex) {
               throw new ConversionException("When declaring constraints " +
                  "for variable " + name + ", got a weird InvalidChildException: \n" +
                  ex, value);
            }

            if (!(theConstraint instanceof SymbolExpression)) {
               throw new ConversionException("Constraint in declaration for " +
                  "variable " + name + " is not a constraint name.", theConstraint);
            }

            SymbolExpression ex2 = (SymbolExpression)theConstraint;
            newConstraints.addElement(ex2.getSymbolName());
         }
         return newConstraints;
      }
      // Any non-array value is rejected, including a single symbol.
      throw new ConversionException("Constraints in declaration of variable " + name + 
                                    " is not a constraint name.", value);
   }


   /**
    * Evaluate the initial value of this variable declaration if there is one specified.
    * If the variable declaration has an initializer, evaluates the result and returns
    * it.  If there is no initializer, returns the Null value (not null).
    *
    * @param env the environment in which to evaluate.
    */
   public Expression evaluateInitialValue(Environment env)
      throws ExpressionException {
      if (hasInitializer) {
         Expression result = getArgument(0).evaluate(env);
         return  result;
      } else {
         return NullValue.INSTANCE;
      }
   }

   
   public boolean matches(Expression expr, Context context,
                          Environment env, boolean undoBindings) {
      // A declaration never matches anything, not even itself.
      return false;
   }

   
   public String getOperatorName() {
      return TYPE_NAME;
   }
}
