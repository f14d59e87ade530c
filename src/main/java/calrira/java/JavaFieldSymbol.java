package calrira.java;

import calrira.expr.ConversionException;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ReadOnlyException;

import java.lang.reflect.Field;

/**
 * Represents a JavaAccessible field in an object which we can get and/or set
 */

public class JavaFieldSymbol implements ExpressionCollector {
   private Object target;
   private Field field;

   public JavaFieldSymbol(Object target, Field field) {
      this.target = target;
      this.field = field;
   }

   /**
    * Converts the expression to the field's declared type before assigning, so a conversion
    * failure never reaches field.set.
    */
   public void add(Expression o) throws ReadOnlyException {
      // Try to convert the object into something we can add

      Object value = null;
      try {
         // A null Environment is passed, so failure paths that format the value through env would
         // throw a NullPointerException rather than a ConversionException.
         value = JavaMapper.convertToJava(o, field.getType(), null);
      } catch (ConversionException se) {
         // Should be handled below
      }

      // A null here means either a failed conversion or a Calrira null; both are rejected, so this
      // path cannot set a field to null.
      if (value == null) {
         throw new ReadOnlyException("JavaObjectSymbolDefinition: Could not convert types.", o);
      }

      try {
         field.set(target, value);
      } catch (IllegalAccessException iae) {
         throw new ReadOnlyException("JavaObjectSymbolDefintion.  Cannot assign to value:" + iae, o);
      }
   }


   /**
    * Reads the current field value on each call; an access failure is printed to standard error
    * and null returned.
    */
   public Expression getResult() {
      Expression result = null;

      try {
         result = JavaMapper.toCalrira(field.get(target));
      } catch (IllegalAccessException iae) {
         System.err.println("JavaObjectSymbolDefintion.getValue():  Cannot read " + "value:" + iae);
      }

      return result;
   }


   /**
    * Returns false.
    */
   public boolean isCacheable() {
      // The field's value can change, so it is looked up anew each time.
      return false;
   }
}
