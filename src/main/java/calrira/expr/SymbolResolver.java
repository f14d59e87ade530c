package calrira.expr;

import java.util.Vector;

/**
 * Resolves plain symbols, indexed names and functions. Lookups without an explicit scope use the
 * scope set through setScope.
 */
public interface SymbolResolver {

   /**
    * Returns the ExpressionCollector that represents what this symbol
    * expression resolves to.
    *
    * @param symName the name of the symbol to resolve
    * @param currentEnv the current environment
    * @return the definition of the symbol
    */
   public ExpressionCollector getSymbolDefinition(String symName, boolean clearIfMarked, Environment currentEnv)
     throws ReadOnlyException, EvaluationException2;


   /**
    * <n>getIndexedDefinition</n> returns the definition of
    * the implicit variable reference "name[index]"
    * @param name the name of the symbol being indexed
    * @param currentEnv the current environment.
    */
   public ExpressionCollector getIndexedDefinition(String name, Expression index, Environment currentEnv)
      throws ReadOnlyException, EvaluationException2;


   /**
    * <n>getFunctionDefinition</n> returns the function definition
    * corresponding to a given symbol.
    *
    * @param name the name of the variable to resolve
    * @param params the parameters to the function
    * @param currentExpression the current expression we're trying to resolve
    * @param currentEnv the current environment
    * @return the function definition corresponding to the given symbol
    */
   public ExpressionCollector getFunctionDefinition(String name, Vector params, Expression currentExpression, Environment currentEnv)
   throws VariableExistsException, ReadOnlyException, EvaluationException2;


   /**
    * Sets the default name scope for use in resolving symbols with no
    * explicit scope.
    */
   public void setScope(Accessor newScope, boolean findAllVariables);

   /**
    * Returns the current scope object.
    */
   public Accessor getScope();

}
