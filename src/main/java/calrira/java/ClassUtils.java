package calrira.java;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *  This class has utility functions for internal handling of Java classes or query
 *  functions that deal with Java classes.
 */

public class ClassUtils {

   /**
    * Set once the lookup in hasJavaMapSupport succeeds, and only then; a failed lookup leaves it
    * null.
    */
   private static Class mapWrapperClass = null;
   private static Constructor mapWrapperConstructor = null;   // Constructor for JavaMap objects (get constructor from Java wrapper class for java.util.Map).
   private static Class mapClass = null;                      // Java class for java.util.Map (get by Class.forName)
   /**
    * True after any lookup attempt, a successful one too; the non-null mapClass is what marks
    * success, so the flag is only consulted while mapClass is still null.
    */
   private static boolean mapLookupTried = false;

   private static Constructor iteratorWrapperConstructor = null;
   /**
    * Set once newJavaIterator has tried to resolve the constructor, whether or not it succeeded,
    * so the lookup runs only on the first call.
    */
   private static boolean iteratorConstructorResolved = false;
   private static Class iteratorClass = null;
   private static boolean iteratorLookupTried = false;
   private static Class iteratorWrapperClass = null;

   /**
    * Never set, so the body of newJavaIterable always runs once Iterable support is present.
    */
   private static boolean iterableLookupDone = false;
   private static Class iterableClass = null;
   private static boolean iterableLookupTried = false;

   /**
    * Shared empty arrays for reflective calls that take no parameters, so no new array is built on
    * each call.
    */
   private static final Class[] noParamTypes = new Class[0];
   private static final Object[] noArgs = new Object[0];

   /**
    * This returns the canonical name of the specified class, if the
    * getCanonicalName method is available.  If not, this returns the class name
    * (as returned by getName()).
    */

   public static String getCanonicalClassName(Class clazz) {

      // This is always java.lang.Class itself, so getCanonicalName is looked up reflectively on
      // Class rather than on the wrapped type.
      Class metaClass = clazz.getClass();

      try {
         Method method = metaClass.getMethod("getCanonicalName", noParamTypes);

         try {
            // If invoke throws, for example because the method is unavailable at runtime, the
            // catch falls through to getName().
            return (String)method.invoke(clazz, noArgs);

         } catch (Exception e) {
            // Fall back to getName() below.
         }

      } catch (NoSuchMethodException e) {
         // The method may not exist on this JVM; fall back to getName() below.
      }

      // For a nested class this gives the binary name with '$', such as "a.B$C" where
      // getCanonicalName would give "a.B.C".
      return clazz.getName();
   }

   // Try to wrap a java.util.Map.  If this isn't possible, return null.
   // If successful, returns a JavaObject whose "actual" object would be a JavaMapWrapper object.
   // The wrapper class is looked up by name so that this class holds no direct
   // reference to it.
   public static JavaObject newJavaMapWrapper(Object obj) {

      // First, see if classes have been resolved.
      if (!hasJavaMapSupport())
         return null;

      // This is null when the constructor lookup hit NoSuchMethodException; that case returns null
      // here without trying to construct anything.
      if (mapWrapperConstructor != null) {
         try {
            // The wrapper constructor takes the single Map argument resolved in hasJavaMapSupport.
            // Any failure is logged and leads to the null return below.
            return (JavaObject) mapWrapperConstructor.newInstance(new Object[] { obj });
         } catch (InstantiationException e) {
            System.err.println(
               "ClassUtils.createJavaMapWrapper:  InstantiationException:\n  " + e);
         } catch (IllegalAccessException e) {
            System.err.println(
               "ClassUtils.createJavaMapWrapper:  IllegalAccessException:\n  " + e);
         } catch (InvocationTargetException e) {
            System.err.println(
               "ClassUtils.createJavaMapWrapper:  InvocationTargetException:\n  " + e);
         }
      }

      return null;
   }

   public static boolean isJavaMap(Object obj) {

      // First, see if classes have been resolved.
      if (!hasJavaMapSupport())
         return false;

      // mapClass is non-null here because hasJavaMapSupport returned true. isInstance returns
      // false for a null obj.
      return (mapClass.isInstance(obj));
   }

   /**
    * Returns true if java.util.Map and its wrapper class are available,
    * false otherwise.
    */

   public static boolean hasJavaMapSupport() {
      // The result is cached in static fields with no synchronization; two threads racing here
      // only repeat the same lookups.
      if (mapClass == null) {
         // The lookup was already attempted without success, so fail
         // immediately.
         if (mapLookupTried)
            return false;

         try {
            // Classes are looked up by name so that a missing class
            // doesn't cause an error when this class is loaded.

            mapClass = Class.forName("java.util.Map");
            // If this throws ClassNotFoundException, mapClass is already set, so later calls
            // return true even though mapWrapperConstructor stays null.
            mapWrapperClass = Class.forName("calrira.java.JavaMapWrapper");
            Class[] paramTypes = {mapClass};
            mapWrapperConstructor = mapWrapperClass.getConstructor(paramTypes);

            // The flag is set on success too; from now on the non-null mapClass takes the else
            // branch, so the flag is not read again.
            mapLookupTried = true;
            return true;

         } catch (NoSuchMethodException e) {
            System.err.println(
               "ClassUtils.createJavaMapWrapper:  NoSuchMethodException:\n  " + e);

            // This means we have a bug in the build.
            mapLookupTried = true;
            // mapClass stays non-null after this, so later calls report support while
            // newJavaMapWrapper still returns null.
            mapWrapperConstructor = null;
            return false;

         // Class not available.  Just return that we can't wrap the object.
         } catch (ClassNotFoundException e) {
            mapLookupTried = true;
            return false;
         }
      } else {
         return true;
      }
   }


   ////////////////////////////////////////////////////////////////////////




   // Try to wrap a java.util.Iterator.  If this isn't possible, return null.
   // If successful, returns a JavaObject containing a JavaIterator object.
   // The wrapper class is looked up by name so that this class holds no direct
   // reference to it.
   public static JavaObject newJavaIterator(Object obj) {

      // First, see if classes have been resolved.
      if (!hasJavaIteratorSupport())
         return null;

      // If we havent resolved the constructor yet, do so now.
      if (!iteratorConstructorResolved) {
         try {
            // The wrapper constructor must take exactly java.util.Iterator; a constructor for a
            // subtype or for Object would not be found.
            Class[] paramTypes = {iteratorClass};
            iteratorWrapperConstructor = iteratorWrapperClass.getConstructor(paramTypes);
         } catch (NoSuchMethodException e) {
            System.err.println(
               "ClassUtils.createJavaIterator:  NoSuchMethodException:\n  " + e);

            // This means we have a bug in the build.
            iteratorConstructorResolved = true;
            iteratorWrapperConstructor = null;
            return null;
         }
      }

      // Marked resolved on the success path as well, so getConstructor runs at most once.
      iteratorConstructorResolved = true;

      // At this point, we have the constructor to the wrapper class
      // and the class of the object we're trying to wrap.
      if (iteratorWrapperConstructor != null) {
         try {
            // A JavaObject is returned even when obj is not an Iterator; the wrapper constructor
            // then fails and the InvocationTargetException branch returns null.
            return (JavaObject) iteratorWrapperConstructor.newInstance(new Object[] { obj });
         } catch (InstantiationException e) {
            System.err.println(
               "ClassUtils.createJavaIterator:  InstantiationException:\n  " + e);
         } catch (IllegalAccessException e) {
            System.err.println(
               "ClassUtils.createJavaIterator:  IllegalAccessException:\n  " + e);
         } catch (InvocationTargetException e) {
            System.err.println(
               "ClassUtils.createJavaIterator:  InvocationTargetException:\n  " + e);
         }
      }

      return null;
   }

   public static boolean isJavaIterator(Object obj) {

      // First, see if classes have been resolved.
      if (!hasJavaIteratorSupport())
         return false;

      return (iteratorClass.isInstance(obj));
   }

   /**
    * Returns true if java.util.Iterator and its wrapper class are available,
    * false otherwise.
    */

   public static boolean hasJavaIteratorSupport() {
      if (iteratorClass == null) {
         // The lookup was already attempted without success, so fail
         // immediately.
         if (iteratorLookupTried)
            return false;

         try {
            // Classes are looked up by name so that a missing class
            // doesn't cause an error when this class is loaded.

            iteratorClass = Class.forName("java.util.Iterator");
            // If this class is missing, iteratorClass is already set, so later calls take the else
            // branch and report support. iteratorWrapperClass stays null, and newJavaIterator
            // would then throw NullPointerException on getConstructor.
            iteratorWrapperClass = Class.forName("calrira.java.JavaIterator");

            iteratorLookupTried = true;
            return true;

            // Class not available.  Just return that we can't wrap the object.
         } catch (ClassNotFoundException e) {
            iteratorLookupTried = true;
            return false;
         }
      } else {
         return true;
      }
   }


   //////////////////////////////////////////////////////////////////////////////


      // Get a JavaObject containing the iterator of a java.lang.Iterable, if
      // java.lang.Iterable is available, otherwise, return null.
   public static JavaObject newJavaIterable(Object obj) {

      // First, see if classes have been resolved.
      if (!hasJavaIterableSupport())
         return null;

      // Because iterableLookupDone is never set, this branch runs on every call that reaches it.
      if (!iterableLookupDone) {
         try {
            // Get the iterator object from the object.
            Method m = iterableClass.getMethod("iterator", noParamTypes);
            // A non-Iterable obj makes invoke throw IllegalArgumentException, which is not caught
            // here and reaches the caller.
            Object iter = m.invoke(obj, noArgs);

            // Wrap the iterator as a JavaIterator
            return newJavaIterator(iter);
         } catch (IllegalAccessException e) {
            System.err.println(
               "ClassUtils.createJavaIterable:  IllegalAccessException:\n  " + e);
         } catch (NoSuchMethodException e) {
            System.err.println(
               "ClassUtils.createJavaIterable:  NoSuchMethodException:\n  " + e);
         } catch (InvocationTargetException e) {
            System.err.println(
               "ClassUtils.createJavaIterable:  InvocationTargetException:\n  " + e);
         }
      }

      return null;
   }

   public static boolean isJavaIterable(Object obj) {

      // First, see if classes have been resolved.
      if (!hasJavaIterableSupport())
         return false;

      return (iterableClass.isInstance(obj));
   }

   /**
    * Returns true if java.lang.Iterable is available, false otherwise.
    */

   public static boolean hasJavaIterableSupport() {
      if (iterableClass == null) {
         // The lookup was already attempted without success, so fail
         // immediately.
         if (iterableLookupTried)
            return false;

         try {
            // The class is looked up by name so that a missing class
            // doesn't cause an error when this class is loaded.

            iterableClass = Class.forName("java.lang.Iterable");

            // Set even on success; once iterableClass is non-null the else branch is taken and the
            // flag is not read.
            iterableLookupTried = true;
            return true;

            // Class not available.  Just return that we can't wrap the object.
         } catch (ClassNotFoundException e) {
            iterableLookupTried = true;
            return false;
         }
      } else {
         return true;
      }
   }

}
