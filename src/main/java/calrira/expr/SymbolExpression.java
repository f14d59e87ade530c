package calrira.expr;

import calrira.rewrite.Context;

/**
 *  Represents an Expression for symbolic expressions.
 */
public class SymbolExpression extends TerminalExpression 
    implements Assignable, HashingExpression
{
    /**
     *  Symbol expression tag.  
     */
    public final static String SYMBOL_NAME = "Symbol";

    /**
     *  The symbol name 
     */
    private String symbolName;

    /** If we've resolved this symbol once, then cache the result.  If
       this symbol changes to something else, then we must discard this
       cache. */
    private Expression cachedValue;

    /**
     *  Whether we've resolved the definition of this to something at this
     *  point.
     */
    private boolean resolved;

    /**
     *  Standard constructor.  
     */
    public SymbolExpression(String name) {
        symbolName = name;
        cachedValue = null;
        resolved = false;
    }

    /**
     *  Get the symbol name of this symbolic expression.  
     */
    public String getSymbolName() {
        return symbolName;
    }

    /**
     *  Get the symbol name; the same as getSymbolName.
     */
    public String symbolName() {
        return getSymbolName();
    }

    /**
     * Only a definition whose collector is cacheable on first resolution is cached; other
     * definitions are looked up anew on every evaluation.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        // Short-circuit this if we've already done this once.
        if (cachedValue != null) {
            return cachedValue;
        }
        
        // Look up the symbol's definition.
        ExpressionCollector val = env.getSymbolDefinition(symbolName, false);
            
        if (val != null) {
            Expression result = val.getResult();

            // The cache decision is made once, on the first successful lookup.
            if (resolved == false) {
                // A symbol can only be resolved once.  Once we're resolved, then if the
                // definition changes, we return the new, changed one.
                if (val.isCacheable()) {
                    cachedValue = result;
                }

                resolved = true;
            }

            return result; 
        } else
            return this;
    }

    public boolean isConstant() {
        // Right now, we don't do much interesting with constants, so we just
        // check whether we've already resolved to a constant.
        return (cachedValue != null);
    }

    public void assign(Expression value, Environment env) 
                throws ReadOnlyException, EvaluationException2 {
        env.setSymbolDefinition(symbolName, value);
    }
    

    public boolean matches(Expression in, Context context,
                           Environment env, boolean undoBindings) {
        if (in instanceof SymbolExpression) {
            return symbolName.equals(((SymbolExpression)in).getSymbolName());
        }

        return false;
    }

    public String getOperatorName() {
        return SYMBOL_NAME;
    }

    public void reset() { }

    
    @Override
    public int hashCode() {
      // Hash and equality depend only on the name, matching equals; a cached value does not affect
      // them.
      return 0x79dad197 ^ symbolName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj instanceof SymbolExpression) {
        return this.symbolName.equals( ((SymbolExpression)obj).symbolName );
      }
      return false;
    }

}
