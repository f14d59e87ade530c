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
}
