package calrira.rewrite;

import calrira.expr.Environment;
import calrira.expr.Expression;

public interface Context
{
   Expression lookup(String name);
   void bind(String name, Expression value);
   
   int depth();
   String nameAt(int index);
   
   Guard currentFrame();
   void setFrame(Guard g);
   
   /**
    * saveMark/restoreMark undo bindings, and markScope/popScope undo scopes. ListUtils restores
    * both in finally blocks.
    */
   int saveMark();
   void restoreMark(int mark);
   
   void pushScope();
   int markScope();
   void popScope(int saved);
   
   public void bindPair(final Expression pattern, final Expression value, Guard continuation, Guard next);
   public Guard unify(final Expression p, final Expression v, Environment env);
   public void assign(final Guard g, boolean retracting, Environment env);
   
   /**
    * Returns false when no alternative binding remains.
    */
   boolean nextBinding(Environment env);
   public boolean matches(final Guard goal, Environment env);
   public void resetBindings(Environment env)
   ;   

   /**
    * The bindings of pattern names made while matching; markBindings/resetBindings(int) are the
    * same marks as saveMark/restoreMark, and saveBindings keeps the bindings made since the last
    * mark when that mark is reset.
    */
   Expression getBinding(String name);
   void putBinding(String name, Expression value);
   int markBindings();
   void resetBindings(int mark);
   void saveBindings();

   /**
    * The guard of the node being matched, and the guards remembered for pattern/subject pairs
    * of the current scope, which permuted matches use to try their next alternative.
    */
   Guard getGuard();
   void setGuard(Guard g);
   Guard findCondition(Expression pattern, Expression subject, Environment env);
   void addCondition(Expression pattern, Expression subject, Guard guard, Guard trigger);
   void removeConditions(Guard usedGuard, boolean usedSuccess, Environment env);
   boolean checkGuard(Guard guard, Environment env);

   /** Prints the current bindings to standard error, for debugging. */
   void dumpBindings(Environment env);
}
