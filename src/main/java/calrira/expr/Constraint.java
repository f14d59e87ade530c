package calrira.expr;

public interface Constraint {
   /**
    * This may refuse the value by throwing AssignmentException.
    */
   public void validate(Expression value) throws AssignmentException;
   public default String describe() {
      // A constraint gives either describe or getDescription; each default uses the other.
      return getDescription();
   }

   /**
    * Returns a description of this constraint; the same as describe.
    */
   public default String getDescription() {
      return describe();
   }

   /**
    * Refuses a value that does not meet this constraint; the same as validate.
    */
   public default void check(Expression value) throws AssignmentException {
      validate(value);
   }

   /**
    * Returns true if the value meets this constraint.
    */
   public default boolean meetsConstraint(Expression value) {
      try {
         validate(value);
         return true;
      } catch (AssignmentException e) {
         return false;
      }
   }
}
