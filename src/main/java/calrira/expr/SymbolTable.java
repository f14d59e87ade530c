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
}
