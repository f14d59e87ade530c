/*
 * Each builtin first reduces its name arguments to strings with getString and its argument value
 * to a list with toArgumentList, then calls one of three static helpers. A helper asks the
 * security helper, loads the class with findClass, picks the constructor, method or field,
 * converts the arguments through JavaMapper with convertArguments, invokes it by reflection and
 * maps the result back with JavaMapper.toCalrira. Reflection failures become ConversionExceptions
 * that carry the calling builtin as their source. The shared instance is built once during class
 * initialization, by createInstance.
 */
package calrira.java;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.BinaryFunction2;
import calrira.function.FunctionSource;
import calrira.function.SingleArgListFunction;
import calrira.function.TernaryFunction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Registers the builtins that reach Java through reflection:
 * <ul>
 * <li><code>newJava[className]</code> and <code>newJava[className, args]</code>
 *     create a new object with the constructor matching the list of
 *     arguments;</li>
 * <li><code>callJava[className, method]</code> and
 *     <code>callJava[className, method, args]</code> call a static method;</li>
 * <li><code>staticJava[className, field]</code> reads a static field.</li>
 * </ul>
 * Results are mapped to Calrira values by JavaMapper; other objects are
 * wrapped, and their methods can then be called with the method-call syntax.
 * Each builtin asks the environment's security helper first.
 */
public class JavaFunctions extends FunctionSource {

   /** The single shared instance. */
   public static final JavaFunctions INSTANCE = createInstance();

   /**
    * Private, so the only instance is INSTANCE.
    */
   private JavaFunctions() throws ExpressionException {
      super("JavaFunctions");

      defineFunctions();
   }

   /**
    * The constructor throws the checked ExpressionException, which a static field initializer
    * cannot throw directly; wrapping it in ExceptionInInitializerError makes a registration
    * failure fail the loading of this class.
    */
   private static JavaFunctions createInstance() {
      try {
         return new JavaFunctions();
      } catch (ExpressionException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private void defineFunctions() throws ExpressionException {
      // The one-argument form passes an empty list, so only a constructor taking no arguments can
      // match.
      addFunction("newJava", new SingleArgListFunction(false) {
         protected Expression convertElement(Environment env, Expression className)
            throws ExpressionException {
            return construct(getString(className, "newJava", this), new BasicListExpression(0), env, this);
         }
      });

      // The second argument may be a list of arguments or a single value; for example
      // newJava["java.lang.StringBuilder", "x"] calls the constructor with the one argument "x".
      addFunction("newJava", new BinaryFunction2(false) {
         protected Expression evaluateBinary(Environment env, Expression className, Expression args)
            throws ExpressionException {
            return construct(getString(className, "newJava", this), toArgumentList(args), env, this);
         }
      });

      // Without an argument list the empty list is passed, so a static method with no parameters
      // is looked for.
      addFunction("callJava", new BinaryFunction2(false) {
         protected Expression evaluateBinary(Environment env, Expression className, Expression methodName)
            throws ExpressionException {
            return callStatic(getString(className, "callJava", this), getString(methodName, "callJava", this),
               new BasicListExpression(0), env, this);
         }
      });

      // The third argument goes through toArgumentList, so a single value becomes a one-element
      // list.
      addFunction("callJava", new TernaryFunction(false) {
         protected Expression applyThree(Environment env, Expression className, Expression methodName,
            Expression args) throws ExpressionException {
            return callStatic(getString(className, "callJava", this), getString(methodName, "callJava", this),
               toArgumentList(args), env, this);
         }
      });

      // Reads a static field; no argument list is involved.
      addFunction("staticJava", new BinaryFunction2(false) {
         protected Expression evaluateBinary(Environment env, Expression className, Expression fieldName)
            throws ExpressionException {
            return getStaticField(getString(className, "staticJava", this), getString(fieldName, "staticJava", this),
               env, this);
         }
      });
   }


   /**
    * Creates a new object of the named class with the public constructor
    * that matches the arguments most specifically.
    */
   static Expression construct(String className, ArrayExpression args, Environment env, Expression caller)
      throws ExpressionException {

      // The security check runs before the class is loaded by findClass.
      env.getSecurityHelper().checkCreateJavaObject(className);

      Class clazz = findClass(className, caller);

      // Among the constructors that JavaMapper.matchesConstructor accepts, a later one replaces
      // the current match only when it is more specific; with (Object) and (String) both matching
      // a string argument, (String) wins. When neither of two matches is more specific, the one
      // found first stays, in the order getConstructors returns.
      Constructor match = null;
      Constructor[] constructors = clazz.getConstructors();
      for (int i = 0; i < constructors.length; i++) {
         if (JavaMapper.matchesConstructor(constructors[i], args, env)) {
            if (match == null || isMoreSpecific(constructors[i].getParameterTypes(), match.getParameterTypes()))
               match = constructors[i];
         }
      }

      if (match == null)
         throw new ConversionException("No constructor of Java class " + className +
            " matches the arguments " + env.format(args) + ".", caller);

      // Arguments are converted to the parameter types of the chosen constructor, so the same
      // Calrira value can become different Java values depending on the match.
      Object[] javaArgs = convertArguments(match.getParameterTypes(), args, env);

      try {
         return JavaMapper.toCalrira(match.newInstance(javaArgs));
      } catch (InvocationTargetException e) {
         throw new ConversionException("Could not construct Java object " + className + ":\n " +
            e.getTargetException(), caller);
      } catch (InstantiationException e) {
         throw new ConversionException("Could not construct Java object " + className +
            " (abstract class or interface):\n " + e, caller);
      } catch (IllegalAccessException e) {
         throw new ConversionException("Could not construct Java object " + className + ":\n " + e, caller);
      }
   }


   /**
    * Calls the public static method of the named class that matches the
    * arguments.
    */
   static Expression callStatic(String className, String methodName, ArrayExpression args, Environment env,
      Expression caller) throws ExpressionException {

      // As in construct, the security check comes before the class is loaded.
      env.getSecurityHelper().checkCallJavaMethods(className);

      Class clazz = findClass(className, caller);

      // JavaClassWrapper finds the method by name and arguments and may return an instance method,
      // which the next check rejects.
      JavaMethod javaMethod = JavaClassWrapper.forClass(clazz).findMethod(methodName, args, env);
      if (javaMethod == null)
         throw new ConversionException("No method " + className + "." + methodName +
            " matches the arguments " + env.format(args) + ".", caller);

      Method method = javaMethod.getMethod();
      if (!Modifier.isStatic(method.getModifiers()))
         throw new ConversionException("Java method " + className + "." + methodName +
            " is not static; call it on an object instead.", caller);

      Object[] javaArgs = convertArguments(method.getParameterTypes(), args, env);

      Object result;
      try {
         // The receiver is null, which reflection accepts only for a static method; that is why
         // the static check above comes first.
         result = method.invoke(null, javaArgs);
      } catch (InvocationTargetException e) {
         throw new ConversionException("Could not call method " + className + "." + methodName + ":\n " +
            e + "\n" + e.getTargetException(), caller);
      } catch (IllegalAccessException e) {
         throw new ConversionException("Could not call Java method " + className + "." + methodName +
            ":\n " + e, caller);
      }

      // A void method's invoke result is null, so the void value is returned instead of mapping
      // that null.
      if (method.getReturnType().equals(Void.TYPE))
         return VoidExpression.INSTANCE;

      return JavaMapper.toCalrira(result);
   }


   /**
    * Returns the value of the public static field of the named class.
    */
   static Expression getStaticField(String className, String fieldName, Environment env, Expression caller)
      throws ExpressionException {

      env.getSecurityHelper().checkStaticFieldAccess(className);

      Class clazz = findClass(className, caller);

      try {
         // getField finds public fields only, including inherited ones; an instance field is
         // rejected because get(null) would throw NullPointerException for it.
         Field field = clazz.getField(fieldName);
         if (!Modifier.isStatic(field.getModifiers()))
            throw new ConversionException("Field " + className + "." + fieldName + " is not static.", caller);
         return JavaMapper.toCalrira(field.get(null));
      } catch (NoSuchFieldException e) {
         throw new ConversionException("Java class " + className + " has no public field " +
            fieldName + ".", caller);
      } catch (IllegalAccessException e) {
         throw new ConversionException("Cannot read field " + className + "." + fieldName + ":\n " + e,
            caller);
      }
   }


   /** Loads the named class. */
   private static Class findClass(String className, Expression caller) throws ConversionException {
      try {
         // Class.forName uses this class's loader and also initializes the class; LinkageError
         // covers failures such as an error in a static initializer.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new ConversionException("Java class " + className + " not found.", caller);
      } catch (LinkageError e) {
         throw new ConversionException("Java class " + className + " could not be loaded:\n " + e, caller);
      }
   }


   /** Converts each argument to the type of the matching parameter. */
   private static Object[] convertArguments(Class[] types, ArrayExpression args, Environment env)
      throws ExpressionException {
      // The array is sized by the parameter types, so only the first types.length arguments are
      // read; a shorter list makes getArgument throw ArgumentIndexException.
      Object[] javaArgs = new Object[types.length];
      try {
         for (int i = 0; i < types.length; i++)
            javaArgs[i] = JavaMapper.convertToJava(args.getArgument(i), types[i], env);
      } catch (ArgumentIndexException e) {
         throw new ConversionException("Too few arguments for Java call.", args);
      }
      return javaArgs;
   }


   /**
    * True when every parameter type of a can be passed where b expects its
    * parameter, and they differ somewhere.
    */
   private static boolean isMoreSpecific(Class[] a, Class[] b) {
      // For a = (String) and b = (Object), Object accepts String and the types differ, so the
      // result is true; reversed, the first check returns false, and two identical lists give
      // false because nothing differs.
      boolean differs = false;
      for (int i = 0; i < a.length; i++) {
         // b is indexed with a's positions, so both lists are expected to have the same length, as
         // two constructors matching the same arguments do.
         if (!b[i].isAssignableFrom(a[i]))
            return false;
         if (!a[i].equals(b[i]))
            differs = true;
      }
      return differs;
   }


   /** A list of arguments stays as it is; any other value is a single argument. */
   private static ArrayExpression toArgumentList(Expression args) {
      // A list is used as the full argument list; any other value, including a single string,
      // becomes a one-element list.
      if (args instanceof ArrayExpression)
         return (ArrayExpression) args;

      BasicListExpression list = new BasicListExpression(1);
      list.addChild(args);
      return list;
   }


   /** Returns the string value of a class, method or field name argument. */
   private static String getString(Expression e, String functionName, Expression caller)
      throws ConversionException {
      // Only string values are accepted as names; numbers or symbols are not formatted into names.
      if (e instanceof StringValue)
         return ((StringValue) e).getString();
      throw new ConversionException("Class, method and field names passed to " + functionName +
         " must be strings.", caller);
   }
}
