package calrira.expr;

import calrira.units.CurrencyProvider;
import java.util.Vector;

public interface SymbolTable 
{
   /**
    * Looks up a symbol by name and returns it as a Constraint.
    */
   public Constraint lookup(String name);
   public Vector resolveAll(Vector names) throws SymbolResolutionException;
   public void define(CurrencyProvider currencyProvider);
   public void remove(String name);

   /**
    * Looks up a constraint by name; the same as lookup, except that no name (null, as for a
    * declaration without a constraint) gives no constraint (null).
    */
   public default Constraint getConstraint(String name) {
      return (name == null) ? null : lookup(name);
   }

   /**
    * Turns a list of constraint names into a list of Constraints; the same as resolveAll.
    */
   public default Vector createConstraints(Vector names) throws SymbolResolutionException {
      return resolveAll(names);
   }
}
