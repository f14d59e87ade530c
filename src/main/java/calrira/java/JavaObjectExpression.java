package calrira.java;

import calrira.expr.Accessor;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.TerminalExpression;
import calrira.format.FormatOptions;
import calrira.function.ClassInfo;
import calrira.rewrite.Context;

/**
 * An expression which allows access to all the methods of an underlying
 * Java object.
 */
public class JavaObjectExpression extends TerminalExpression implements JavaObject {

   /**
    * The Java object represented by this Calrira expression.
    */
   private Object object;

   /**
    * The Calrira ClassInfo object that describes the Java class of the
    * wrapped object.
    */
   private ClassInfo classInfo;

   /**
    * The symbols of the wrapped object.
    */
   private JavaArrayScope symbols;

   /**
    * Constructs a JavaObjectExpression instance which represents the
    * given Java object.
    */
   public JavaObjectExpression(Object object) {
      // The object must be non-null, since its class is read immediately.
      this.object = object;

      // Register methods
      classInfo = JavaClassWrapper.forClass(object.getClass());

      // The scope holds a reference back to this expression along with the object.
      symbols = new JavaArrayScope(object, this);
   }


   @Override
   public ClassInfo getMethods(Environment env) {
      return classInfo;
   }


   /**
    * Returns the scope whose symbols belong to the wrapped Java object.
    */
   @Override
   public Accessor getInstanceFrame(Environment env) {
      return symbols;
   }


   /**
    * Gets the java.lang.Object associated with this JavaObjectExpression.
    */
   @Override
   public Object getObject() {
      return object;
   }


   /**
    * Returns true if the class name of the wrapped object equals the
    * given name.
    */
   @Override
   public boolean isInstanceOf(String className) {
      // Only the exact runtime class name matches; superclasses and interfaces do not.
      if (className.equals(getObject().getClass().getName()))
         return true;
      return false;
   }


   /**
    * Returns true if this object and all of its children are constant and
    * can be safely substituted prior to evaluation.
    *
    * As this object represents an underlying Java object with no
    * guarantee about whether it will be modified by underlying code,
    * this method returns false.
    */
   @Override
   public boolean isConstant() {
      // Code outside Calrira may change the wrapped object at any time, so it must not be folded in
      // as a constant.
      return false;
   }


   /**
    * Returns the value of this expression.  JavaObjectExpression simply
    * returns itself so that it can be passed to other parts of the Calrira
    * evaluation system.
    */
   public Expression evaluate(Environment env) throws ExpressionException {
      return this;
   }

   public String formatValue(Environment env, int precedence, FormatOptions options) {
      return "JavaObject:" + getObject().getClass().getName();
   }


   public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      if (this == other)
         return true;

      // Two wrappers match only when they hold the same object by identity, not by equals.
      if ((other instanceof JavaObjectExpression) && object == ((JavaObjectExpression)other).object)
         return true;

      return false;
   }


   public String getOperatorName() {
      return "SingleJavaObject:" + object.getClass().getName();
   }

   /**
    * Hashing and equality both delegate to the wrapped object, so a wrapper can be looked up by
    * the raw object.
    */
   public int hashCode() {
      return object.hashCode();
   }

   /**
    * This compares the wrapped object with the argument, using the other wrapper's object when
    * the argument is itself a wrapper.
    */
   @Override
   public boolean equals(Object a) {
      if (a instanceof JavaObjectExpression)
         a = ((JavaObjectExpression)a).object;
      return object.equals(a);
   }


   /**
    * Does nothing; a wrapped Java object has nothing to reset.
    */
   public void reset() {
   }
}
