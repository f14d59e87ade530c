package calrira.expr;

public interface Constraint {
   /**
    * This may refuse the value by throwing AssignmentException.
    */
   public void add(Expression value) throws AssignmentException;
   public boolean contains(Expression value);
   public String getName();
}
