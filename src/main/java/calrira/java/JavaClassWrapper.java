package calrira.java;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.function.ClassInfo;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionDescriptor;
import calrira.function.UnsupportedCallException;
import calrira.userclass.AmbiguousMethodException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* This is an object which wraps a java.lang.Class and allows retrieval
* of method information.
* These objects are cached so that they only have to index the methods
* once.
*/
public class JavaClassWrapper implements ClassInfo {
   /**
    * Not read.
    */
   private static final boolean traceEnabled = false;

   private Class clazz;

   // Data structure for storing the methods in this class.
   // Maps method name (a String) to a Vector which contains all of the methods with that
   // name.
   // The Vector contains JavaMethod objects
   private Hashtable methodsByName;


   // A cache of all the JavaClassWrappers that have been created.  This is a
   // Hashtable mapping from a java.lang.Class object to a JavaClassWrapper.
   private static Hashtable cache = new Hashtable();



   // We do not have a public constructor, since these objects should be
   // retrieved through JavaClassWrapper.forClass(); to avoid duplicating
   // caches and the like.
   private JavaClassWrapper(Class clazz) {
      super();
      this.clazz = clazz;
      // Every public method is indexed up front, so each wrapper pays the reflection cost only
      // once.
      indexMethods();
   }

   public String getName() {
      return clazz.getName();
   }

   /**
    * Returns the JavaMethod with the given name whose parameters match the
    * specified arguments, or null if there is no such method.
    */
   public JavaMethod findMethod(String name, ArrayExpression args, Environment env) throws AmbiguousMethodException {
      // Names are case-sensitive keys; an unknown name returns null without touching the
      // arguments.
      Vector v = (Vector) methodsByName.get(name);
      if (v == null)
         return null;

      // There may be several methods with this name, e.g. overloads, or methods
      // with identical signatures from different classes.

      // This means looping through the function list, comparing it to what matches and
      // what doesn't.

      // How many matches we've seen.
      int numberOfMatches = 0;

      // Currently, the "leading" match, if there is one.
      JavaMethod match = null;

      // Possible competing matches.
      Vector possibleMatches = null;

      // The number of methods we have.
      int len = v.size();

      // The current function that we're examining.
      JavaMethod currentMethod;

      for (int i = 0; i < len; i++) {
         currentMethod = (JavaMethod) v.elementAt(i);

         if (JavaMapper.matchesMethod(currentMethod.getMethod(), args, env)) {

            // With exactly one leading match, the newcomer is compared against it directly. If
            // neither wins, both move into possibleMatches and the count becomes 2.
            if (numberOfMatches == 1) {
               // Will return the argument with the most specific parameters.  If the two
               // functions are the same (paramtypes) but returntypes are different, return
               // the *least* specific of the return types...
               JavaMethod result = pickMostSpecific(match, currentMethod, env);

               if (result == null) {
                  // Matches here just means there is no more information
                  // to disambiguate... add to possible matches
                  numberOfMatches++;

                  // Add to possible matches
                  if (possibleMatches == null)
                     possibleMatches = new Vector(2);

                  possibleMatches.addElement(match);
                  possibleMatches.addElement(currentMethod);
               } else {
                  // Keep tracking with match.
                  match = result;
               }

            } else {
               // Reached when numberOfMatches is 0, or 2 or more. In the second case
               // possibleMatches already holds every rival still in play.
               int extraMatches;

               // This is the only case in which we have to worry about someone being more
               // specific.
               if (numberOfMatches == 0)
                  match = currentMethod;

               numberOfMatches++;

               // Check the previous competing matches against the current match.
               if (numberOfMatches >= 2) {
                  // Example: rivals [a, b] and a currentMethod more specific than both. Both are
                  // removed, the count goes 3, 2, 1, and currentMethod becomes the only match.
                  extraMatches = possibleMatches.size();

                  // Run through all of the previous matches and eliminate any for which
                  // the current match is more specific.
                  for (int j = 0; j < extraMatches; j++) {

                     // Only rivals that currentMethod strictly beats are dropped. A rival that
                     // beats currentMethod is kept, and currentMethod is added after it.
                     if (currentMethod == pickMostSpecific((JavaMethod) possibleMatches.elementAt(j), currentMethod, env)) {
                        // The current match was more specific; drop the old one.
                        possibleMatches.removeElementAt(j);

                        // Since we've removed one, move the pointer back...
                        j--;
                        // ... reduce the current overall match count ...
                        numberOfMatches--;
                        // ... and reset the length of the array that we're scanning.
                        extraMatches--;
                     }
                  }

                  // Now check for more specific matches after throwing out the others.
                  if (extraMatches == 0) {
                     // No possible args more specific, so we have a match.
                     match = currentMethod;
                  } else {
                     // Function was not ruled out!
                     // Add the current method to the list of possible matches.
                     possibleMatches.addElement(currentMethod);
                  }
               }
            }
         }
      }

      // A count of 1 can follow ambiguity that was later resolved; match is then the method that
      // beat every rival.
      if (numberOfMatches == 1) {
         // There was a good match.
         return match;
      } else if (numberOfMatches == 0) {
         // No match
         return null;
      } else {
         // There was more than one who matched!

         StringBuffer msg = new StringBuffer("Multiple matches for \"" + name + "\" in class " + getName() + ":");

         for (int i = 0; i < possibleMatches.size(); i++) {
            msg.append("\n  " + (((JavaMethod) possibleMatches.elementAt(i)).getMethod()));
         }

         // The message lists every surviving candidate so the ambiguity can be seen.
         throw new AmbiguousMethodException(new String(msg), null);
      }
   }

   /**
    * Given two Java methods, return the one that is more specific, or null if
    * neither is more specific (for example if one is more specific for one param
    * and the other is more specific for another).  If only the *return type* is specific, return
    * the *LESS* specific one.  This algorithm only looks at the java.lang.reflect.Method
    * data structures.
    */
   private JavaMethod pickMostSpecific(JavaMethod m0obj, JavaMethod m1obj, Environment env) {
      Method m0 = m0obj.getMethod();
      Method m1 = m1obj.getMethod();

      Class paramTypes0[] = m0.getParameterTypes();
      Class paramTypes1[] = m1.getParameterTypes();

      // Returned when neither method is more specific.
      JavaMethod MOST_SPECIFIC_NONE = null;
      // The winner must be the same method at every parameter position; any split returns null.
      JavaMethod mostSpecific = null;

      int len;

      // Overloads that match the same argument list are expected to have equal arity. A mismatch
      // is reported through env and treated as a tie.
      if ((len = paramTypes0.length) != paramTypes1.length) {
         // Methods matching the same arguments are expected to have the same
         // number of parameters.
         env.outputln("JavaObjectFunctionSource.getMostSpecific:  Unexpected parameter length mismatch:\n  " + m0.toString() + "\n  " + m1.toString());
         return MOST_SPECIFIC_NONE;
      }

      for (int i = 0; i < len; i++) {
         // Identical parameter types pass both isAssignableFrom tests and count for neither
         // method.
         if (paramTypes0[i].isAssignableFrom(paramTypes1[i])) { // param1 is a subclass of param0
            if (!paramTypes1[i].isAssignableFrom(paramTypes0[i])) {
               // If it is not the case that ParamTypes[0][i] is a
               // superclass/superinterface of paramTypes[1][i], the
               // params are not the same.  We've shown that param
               // 1 is more specific than param 0.

               if (mostSpecific == null)
                  mostSpecific = m1obj;
               else if (mostSpecific != m1obj)
                  return MOST_SPECIFIC_NONE;
            }
         } else if (paramTypes1[i].isAssignableFrom(paramTypes0[i])) { // param0 is a subclass of param1
            // The params are not the same.  We've shown that param
            // 0 is more specific than param 1.

            if (mostSpecific == null)
               mostSpecific = m0obj;
            else if (mostSpecific != m0obj)
               return MOST_SPECIFIC_NONE;
         }
      }

      // If we have found a more specific one for an argument, return it.
      if (mostSpecific != null)
         return mostSpecific;

      // Otherwise, return the *less*-specific of the return types.  If they're the same
      // return an indicator that neither is more specific.
      Class retType0 = m0.getReturnType();
      Class retType1 = m1.getReturnType();

      // When the parameters tie, the method with the more general return type wins. For example,
      // Object beats String.
      if (retType0.isAssignableFrom(retType1)) {

         if (!retType1.isAssignableFrom(retType0)) {
            // Return0 is more general, return1 is more specific.
            return m0obj;
         }
      } else if (retType1.isAssignableFrom(retType0)) {

         // Not being a superclass has already been checked above.
         return m1obj;
      }

      // Reached when the return types are identical or unrelated.
      return MOST_SPECIFIC_NONE;
   }

   public FunctionDefinition findFunctionWithArgs(String name, ArrayExpression args, Environment env) throws AmbiguousMethodException {
      JavaMethod method = findMethod(name, args, env);
      if (method == null)
         return null;

      return method.createDefinition();
   }

   public FunctionDefinition findFunction(String name, int numParams, Environment env) throws UnsupportedCallException {
      // Java classes never accept calls with an unresolved parameter count.
      throw UnsupportedCallException.NOT_SUPPORTED;
   }

   /**
    * Index the methods in this class into the methodsByName hashtable.
    */
   private void indexMethods() {
      // getMethods gives only public methods, inherited ones included. That is why one name can
      // hold methods declared in different classes.
      Method methods[] = clazz.getMethods();
      int len = methods.length;

      methodsByName = new Hashtable();

      for (int i = 0; i < len; i++) {
         Vector v = (Vector) methodsByName.get(methods[i].getName());

         if (v == null) {
            v = new Vector(1);
            methodsByName.put(methods[i].getName(), v);
         }

         // At this point, we have either found the vector or created a new one.
         // Add the method wrapper to the vector for this name.
         v.addElement(new JavaMethod(methods[i]));
      }
   }

   /**
    * The check and the put are separate, so concurrent callers may each build a wrapper; the last
    * put wins. Entries are never removed.
    */
   public static JavaClassWrapper forClass(Class clazz) {
      JavaClassWrapper ret = (JavaClassWrapper) cache.get(clazz);
      if (ret == null) {
         ret = new JavaClassWrapper(clazz);
         cache.put(clazz, ret);
      }
      return ret;
   }

   /**
    * This is a simple enumerator for a java.lang.Class that enumerates
    * all the Java methods and wraps them as JavaMethods.
    */

   private static class MethodEnumerator implements java.util.Enumeration {
      private Method methods[];
      private int index;

      public MethodEnumerator(Class clazz) {
         this.methods = clazz.getMethods();
         this.index = 0;
      }

      public boolean hasMoreElements() {
         return (index < methods.length);
      }

      public FunctionDescriptor nextMethodEntry() {
         // Calling this past the end throws ArrayIndexOutOfBoundsException; check hasMoreElements
         // first.
         Method method = methods[index];
         ++index;
         JavaMethod jm = new JavaMethod(method);
         return new FunctionDescriptor(method.getName(), jm.createDefinition());
      }

      public Object nextElement() {
         return nextMethodEntry();
      }
   }

   public Enumeration getFunctions() {
      return new MethodEnumerator(clazz);
   }
}
