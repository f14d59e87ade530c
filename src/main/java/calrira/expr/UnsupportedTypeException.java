package calrira.expr;

/**
 * This exception is thrown when an operation is given expressions
 * where it cannot supply a correct type of the answer.
 */
public class UnsupportedTypeException extends ExpressionException {


   /**
    * Just passes message and expression to ExpressionException.
    */
   public UnsupportedTypeException(String msg, Expression Expr) {
      super(msg, Expr);
   }
}
