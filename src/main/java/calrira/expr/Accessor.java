package calrira.expr;

import java.util.Vector;
import calrira.userclass.AssignableFrame;

/**
 * An accessor essentially maps between variable names and values.
 */
public interface Accessor {

   /**
    * BasicContext treats a null result as not found and passes its declareIfNeeded flag as
    * onlyHere.
    */
   default ExpressionCollector lookupVariable
      (String name, boolean onlyHere, Environment env)
      throws ReadOnlyException, EvaluationException2 {
      // An accessor gives either lookupVariable or lookup; each default uses the other.
      try {
         return lookup(name, onlyHere, env);
      } catch (EvaluationException2 e) {
         throw e;
      } catch (CalriraSecurityException e) {
         throw new EvaluationException2(e.getMessage(), e.getExpression());
      }
   }

   /**
    * Look up a symbol; the same as lookupVariable.
    */
   default ExpressionCollector lookup
      (String name, boolean onlyHere, Environment env)
      throws ReadOnlyException, CalriraSecurityException {
      return lookupVariable(name, onlyHere, env);
   }

   /**
    * Change an existing binding for a symbol to a new value, or create a new
    * binding if the symbol is not bound.
    *
    * @param name the name of the binding to modify so it points to expr
    * @param expr the value to which the binding will now point
    * @param env the environment
    */
   default ExpressionCollector setVariable
      (String name, Expression expr, Environment env)
      throws ReadOnlyException, EvaluationException2 {
      // An accessor gives either setVariable or assignVariable; each default uses the other.
      try {
         return assignVariable(name, expr, env);
      } catch (EvaluationException2 e) {
         throw e;
      } catch (CalriraSecurityException e) {
         throw new EvaluationException2(e.getMessage(), e.getExpression());
      }
   }

   /**
    * Change or create a binding; the same as setVariable.
    */
   default ExpressionCollector assignVariable
      (String name, Expression expr, Environment env)
      throws ReadOnlyException, CalriraSecurityException {
      return setVariable(name, expr, env);
   }


   /**
    * BasicContext calls this only when constraints is non-null.
    */
   ExpressionCollector declareVariable
      (String name, Vector constraints, Expression srcExpr, Environment env)
      throws VariableExistsException, ReadOnlyException, EvaluationException2; 

   // True if this Accessor will actually store symbols if they're defined.
   boolean isAssignable();
   // True if we can modify a symbol that was defined here
   boolean isModifiable();

   /**
    * Makes a deep copy of this accessor.
    *
    * @param depth the suggested number of references to follow when copying
    * @return the deep copy
    */
   AssignableFrame deepCopy(int depth);
}
