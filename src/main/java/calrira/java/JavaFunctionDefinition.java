package calrira.java;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.BaseFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
* This represents a specific Java method as a callable function.
*/
public class JavaFunctionDefinition extends BaseFunction {
   private JavaMethod javaMethod;

   private final static boolean verboseFlag = false;

   public JavaFunctionDefinition(JavaMethod method) {
      // The false flag is passed to BaseFunction; its meaning is set in BaseFunction.
      super(method.getMethod(), false);
      this.javaMethod = method;
   }

   public Expression evaluateFunction(Environment env, Expression params) throws ExpressionException {
      JavaObject obj = null;
      Object objObj = null;

      Method method = javaMethod.getMethod();

      // A null collector means a static call, and objObj stays null, which Method.invoke accepts
      // only for static methods.
      ExpressionCollector ce = env.getSymbolDefinition("this", false);
      if (ce != null) {
         obj = (JavaObject) ce.getResult();
         if (obj != null) {
            objObj = obj.getObject();
         } else {
            env.outputln("JavaFunctionDefinition.doEvaluation: obj is null for 'this'");
         }
      }
      if (obj != null)
         env.getSecurityHelper().checkCallMethod(obj, method.getName());

      int numberOfParameters = params.getArgumentCount();
      Class parameterTypes[] = method.getParameterTypes();
      // Sized from the supplied arguments, not from the method; this relies on findMethod having
      // chosen an overload with matching arity.
      Object javaParameters[] = new Object[numberOfParameters];

      for (int i = 0; i < numberOfParameters; i++) {
         javaParameters[i] = JavaMapper.convertToJava(params.getArgument(i), parameterTypes[i], env);
      }

      Object resultObject;

      try {
         // Access can fail when the method belongs to a non-public class even though the method
         // itself is public. The branches below retry through public superclasses and interfaces
         // that declare the same method.
         resultObject = method.invoke(objObj, javaParameters);

      } catch (IllegalAccessException e) {
         String className = "";

         if (obj != null) {
            if (obj.getObject() != null) {
               Class objClazz = obj.getObject().getClass();

               className = objClazz.getName();

               // Try to find a base class' implementation that we can call via
               // overriding.
               for (Class bct = objClazz.getSuperclass(); bct != null; bct = bct.getSuperclass()) {
                  JavaMethod baseClassMethod = JavaClassWrapper.forClass(bct).findMethod(method.getName(), (ArrayExpression) params, env);

                  if (baseClassMethod != null) {
                     // We found one!  Create a method wrapper to invoke
                     try {

                        // The definition is created before the identity check, so a skipped
                        // candidate still costs one allocation.
                        JavaFunctionDefinition jfd = baseClassMethod.createDefinition();

                        // Skip the method that was already tried.
                        if (baseClassMethod.getMethod() == javaMethod.getMethod())
                           continue;

                        // Keep this function so we don't have to look it up next time.
                        javaMethod.addOverride(baseClassMethod.getMethod(), jfd);

                        // A ConversionException from this attempt is swallowed, so the next
                        // superclass is tried.
                        return jfd.evaluateFunction(env, params);
                     } catch (calrira.expr.ConversionException cce) {
                        // Intentionally do nothing, we should keep iterating.
                     }
                  }
               }

               // Java classes can override by using interfaces.  Search that list as well.
               Class[] interfaces = obj.getObject().getClass().getInterfaces();
               int len = interfaces.length;

               for (int i = 0; i < len; i++) {
                  // Only the directly implemented interfaces are searched; superinterfaces and
                  // interfaces of superclasses are not.
                  JavaMethod baseClassMethod = JavaClassWrapper.forClass(interfaces[i]).findMethod(method.getName(), (ArrayExpression) params, env);

                  if (baseClassMethod != null) {
                     try {
                        JavaFunctionDefinition jfd = baseClassMethod.createDefinition();

                        // Skip the method that was already tried.
                        if (baseClassMethod.getMethod() == javaMethod.getMethod())
                           continue;

                        javaMethod.addOverride(baseClassMethod.getMethod(), jfd);

                        return jfd.evaluateFunction(env, params);
                     } catch (calrira.expr.ConversionException cce) {
                        // Intentionally do nothing, we should keep iterating.
                     }
                  }
               }

            }
         }

         // Reached when no superclass or interface version could be called.
         throw new calrira.expr.ConversionException("Could not call Java method " +
            className + "." + method.getName() + ":\n " + e, null);
      } catch (InvocationTargetException e) {
         String className = "";

         if (obj != null && obj.getObject() != null) {
            className = obj.getObject().getClass().getName();
         }

         // The target exception is appended because the wrapper's own text hides the cause thrown
         // inside the method.
         throw new calrira.expr.ConversionException("Could not call method " +
            className + "." + method.getName() + ":\n " + e +
            "\n" + e.getTargetException(), null);
      }

      // A void method returns null from invoke. VoidExpression keeps that apart from a method that
      // really returned null.
      if (method.getReturnType().equals(Void.TYPE)) {
         // Don't map return nothing; not even null.  Return
         // the special VoidExpression object instead.
         return VoidExpression.INSTANCE;
      } else {
         return JavaMapper.toCalrira(resultObject);
      }
   }
}
