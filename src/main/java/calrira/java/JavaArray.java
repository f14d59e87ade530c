/*
 * Wraps a Java array as a Calrira expression that evaluates to itself; its arguments are the array
 * elements mapped through JavaMapper.toCalrira, and its elements can be assigned after conversion
 * to the component type. The constructor caches the length and component type, fetches the shared
 * ClassInfo for the array class, and builds a JavaArrayScope over the same array. Equality and
 * hashing go through ArrayUtils element by element, while matches needs the very same array
 * object.
 */
package calrira.java;

import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.ReadOnlyException;
import calrira.format.FormatOptions;
import calrira.function.ClassInfo;
import calrira.rewrite.Context;

import java.lang.reflect.Array;

public class JavaArray implements JavaObject, ArrayExpression, EnumerableExpression {
   private Object array;
   private ClassInfo classInfo;
   private JavaArrayScope arrayScope;
   private Class componentType; // Component type of the array
   private int length;  // Length of the array, cached value filled in when array is created.

   /**
    * The argument must be a non-null Java array, since Array.getLength throws
    * IllegalArgumentException for any other object; Java arrays cannot be resized, so the cached
    * length stays valid.
    */
   public JavaArray(Object array) {
      super();

      this.array = array;
      length = Array.getLength(array);
      componentType = array.getClass().getComponentType();

      classInfo = JavaClassWrapper.forClass(array.getClass());
      arrayScope = new JavaArrayScope(array, this);
   }

   public ClassInfo getMethods(Environment env) {
      return classInfo;
   }

   public Accessor getInstanceFrame(Environment env) {
      return arrayScope;
   }

   public Object getObject() {
      return array;
   }

   /** Returns the wrapped Java array; the same object as getObject. */
   public Object getArray() {
      return array;
   }

   public Class getComponentType() {
      return array.getClass().getComponentType();
   }

   public boolean isInstanceOf(String annotation) {
      return annotation.equals("array");
   }

   public boolean isConstant() {
      return false;
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      return this;
   }

   public int getArgumentCount() {
      return length;
   }

   public Expression getArgument(int index) throws ArgumentIndexException {
      // Checking bounds here makes callers get an ArgumentIndexException; for a length of 3, index
      // 3 or -1 is rejected before Array.get runs.
      if (index < 0 || index >= length)
         throw new ArgumentIndexException("JavaArray: Bad child " + index +
            ", length is " + length, this);

      return JavaMapper.toCalrira(Array.get(array, index));
   }

   /** Implement the ArrayExpression interface so that this can be
    * considered an array in the CORE module.
    */
   public void setElement(int index, Expression newValue, Environment env) throws ReadOnlyException {
      Object convertedValue = null;

      try {
         // The value is converted to the component type first, so for an int[] the expression must
         // convert to an int; a ConversionException is rethrown as a ReadOnlyException naming both
         // types.
         convertedValue = JavaMapper.convertToJava(newValue, componentType, env);
         Array.set(array, index, convertedValue);
      } catch (ConversionException e) {
         throw new ReadOnlyException("JavaArray.setChild: cannot assign object of type " +
            newValue.getOperatorName() + " with value " +
            env.format(newValue) + " into array of " +
            componentType.getName() + ".", newValue);
      }
   }

   public ExpressionEnumerator getEnumeration(Environment env) {
      return new calrira.expr.ArrayEnumerator(this);
   }

   public String formatValue(Environment env, int precedence, FormatOptions options) {
      // Shows only the type, never the contents; an int[] formats as "JavaArray:int[]".
      return "JavaArray:" + ClassUtils.getCanonicalClassName(componentType) + "[]";
   }


   /**
    * Compares the identity of the wrapped array, not its elements, so two wrappers of equal but
    * distinct arrays do not match.
    */
   public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
      if (this == expr)
         return true;

      if ((expr instanceof JavaArray) && (array == ((JavaArray) expr).array))
         return true;

      return false;
   }

   public String getOperatorName() {
      return "JavaArray:" + componentType.getName();
   }

   public int hashCode() {
      return calrira.expr.ArrayUtils.hashCode2(this);
   }

   public boolean equals(Object obj) {
      // Accepts any ArrayExpression, not only a JavaArray, and compares them element by element.
      if (!(obj instanceof ArrayExpression))
         return false;

      return calrira.expr.ArrayUtils.equals(this, (ArrayExpression)obj);
   }

   // Reset the enumeration
   public void reset() {
   }
}
