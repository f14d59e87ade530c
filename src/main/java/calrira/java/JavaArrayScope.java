package calrira.java;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.NumericValue;
import calrira.expr.ReadOnlyException;
import calrira.expr.SymbolConstant;
import calrira.expr.VariableExistsException;
import calrira.userclass.AssignableFrame;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * The instance frame of a wrapped Java object or array.  "this" names the
 * wrapper itself, the public fields of the object can be read and written
 * by name, and a Java array also has a read-only "length".  No new symbols
 * can be declared here.
 */
public class JavaArrayScope implements AssignableFrame {

   /** The Java object (or array) whose fields are visible. */
   private Object object;

   /** The Calrira wrapper of the object, the value of "this". */
   private Expression owner;

   public JavaArrayScope(Object object, Expression owner) {
      this.object = object;
      this.owner = owner;
   }

   /**
    * Returns a collector for "this", for "length" of an array, or for the
    * public field with the given name; null if there is none.
    */
   public ExpressionCollector lookupVariable(String name, boolean onlyHere, Environment env)
      throws ReadOnlyException, EvaluationException2 {

      // Checked before the array case, so arrays answer "this" as well.
      if (name.equals("this"))
         return new SymbolConstant(owner);

      if (object.getClass().isArray()) {
         if (name.equals("length"))
            return new SymbolConstant(NumericValue.valueOf(Array.getLength(object)));
         // An array exposes nothing but "this" and "length"; getField is never tried on it.
         return null;
      }

      Field field = findField(name);
      if (field == null)
         return null;

      return new JavaFieldSymbol(object, field);
   }

   /**
    * Assigns to the public field with the given name.  Returns null if the
    * object has no such field, so the symbol can be bound elsewhere.
    */
   public ExpressionCollector setVariable(String name, Expression expr, Environment env)
      throws ReadOnlyException, EvaluationException2 {

      // lookupVariable uses neither onlyHere nor env, so the flag changes nothing here.
      ExpressionCollector collector = lookupVariable(name, true, env);
      if (collector == null)
         return null;

      // Only "this" and "length" come back as SymbolConstant, and both are read-only.
      if (collector instanceof SymbolConstant)
         throw new ReadOnlyException("Cannot assign to \"" + name + "\" of a Java object.", expr);

      // ObjectDereference.assign has checked that the field may be written.
      collector.add(expr);
      return collector;
   }

   /** Java objects cannot hold new variables. */
   public ExpressionCollector declareVariable(String name, Vector constraints, Expression srcExpr,
      Environment env) throws VariableExistsException, ReadOnlyException, EvaluationException2 {

      throw new ReadOnlyException("Cannot declare variable \"" + name +
         "\" in Java object of class " + object.getClass().getName() + ".", srcExpr);
   }

   /** False: no new symbols are stored here. */
   public boolean isAssignable() {
      return false;
   }

   /** True: public fields that are not final can be changed. */
   public boolean isModifiable() {
      return true;
   }

   /**
    * The Java object itself cannot be copied, so the copy is a new frame on
    * the same object.
    */
   public AssignableFrame deepCopy(int depth) {
      // The new frame shares both the object and owner; depth is not used.
      return new JavaArrayScope(object, owner);
   }

   /** Makes target the value of "this". */
   public void assign(Expression target) {
      // Only the value of "this" changes; the visible fields still come from the same object.
      owner = target;
   }

   /** Returns the public field with the given name, or null. */
   private Field findField(String name) {
      try {
         // getField finds public fields only. A final field can be read but
         // JavaFieldSymbol.add will fail for it.
         return object.getClass().getField(name);
      } catch (NoSuchFieldException e) {
         // Not a field of this object.
      } catch (SecurityException e) {
         // Reflection refused; treat as not found.
      }
      return null;
   }
}
