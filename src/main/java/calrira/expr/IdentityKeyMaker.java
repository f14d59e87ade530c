package calrira.expr;

/**
 * Makes expressions from hashing keys by returning the keys unchanged.
 */
public class IdentityKeyMaker
implements ExpressionFactory {

   /**
    * The maker holds no state, so one shared instance is enough.
    */
   public static final IdentityKeyMaker INSTANCE = new IdentityKeyMaker();

   public HashingExpression mapKey(HashingExpression src, Environment env) {
      return src;
   }

   public Expression makeExpression(Object arg, Environment env) 
         throws ExpressionException {
      // arg must be a HashingExpression, or the cast throws ClassCastException.
      return mapKey((HashingExpression)arg, env);
   }   
}
