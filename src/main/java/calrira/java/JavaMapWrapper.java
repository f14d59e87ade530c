package calrira.java;

import calrira.expr.DictionaryObject;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionMaker;
import calrira.expr.HashingExpression;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Wraps a Java Map to make it a Calrira Dictionary
 */
public class JavaMapWrapper extends JavaObjectExpression implements DictionaryObject {
   private Map map;
   private ExpressionMaker keyConverter;
   private ExpressionMaker valueConverter;

   // If we are strongly-typed to a receptacle with this key type, we store
   // an instanceof that type here:
   private Class keyType = null;
   /**
    * Set once the reflection lookup has run, so a failed or untyped lookup is not repeated on
    * every get.
    */
   public boolean keyTypeChecked = false;   // Have we checked for keyType?

   private static final boolean DEBUG = false;


   public JavaMapWrapper(Map map, ExpressionMaker keyConverter, ExpressionMaker valueConverter) {
      super(map);
      this.map = map;
      this.keyConverter = keyConverter;
      this.valueConverter = valueConverter;
   }


   public JavaMapWrapper(Map map) {
      super(map);
      this.map = map;
      this.keyConverter = ExpressionMaker_Default.INSTANCE;
      this.valueConverter = ExpressionMaker_Default.INSTANCE;
   }


   @Override
   public Expression get(HashingExpression key, Environment env) {
      // Only the lookup runs here; its result is not used, and the key is passed to the map
      // unchanged.
      findKeyType();

      try {
         // A missing key yields map.get null, which the value converter receives; with the default
         // converter that becomes the Calrira null value.
         return valueConverter.makeExpression(map.get(key), env);
      } catch (ExpressionException ee) {
         // Conversion failures are reported to the environment and get returns null instead of
         // throwing.
         env.outputln("JavaMapWrapper.get:  Error in conversion from " +
            env.format(key) + ", class is " + key.getClass().getName() + "\n   " + ee);
      }
      return null;
   }


   @Override
   public void put(HashingExpression key, Expression value, Environment env) {
      // Key and value are stored as Calrira expressions without conversion to Java types.
      map.put(key, value);
   }


   @Override
   public boolean containsKey(HashingExpression key, Environment env) {
      return map.containsKey(key);
   }


   @Override
   public int getSize(Environment env) {
      return map.size();
   }


   // Looks at the generic return type of the map's get() method through
   // reflection.  The key type found is not stored yet.
   private Class findKeyType() {

      // Don't recheck the keyType if we've already checked it.
      if (keyType != null)
         return keyType;
      if (keyTypeChecked)
         return null;

      try {
         // Reflection through getMethod and invoke lets this compile without referring to
         // generic-type classes directly.
         Method getMethod = map.getClass().getMethod("get", new Class[] { Object.class });

         // Get the Type - this should be the return type of the get()
         // method.
         Method getGenericReturnType = getMethod.getClass().getMethod("getGenericReturnType", new Class[] { });
         Object t = getGenericReturnType.invoke(getMethod);

         // Get the parameterized type arguments
         Method getActualTypeArguments = t.getClass().getMethod("getActualTypeArguments", new Class[] { });
         Object actualTypeArguments = getActualTypeArguments.invoke(t);

         // The first type argument is read only to prove it exists; an untyped map throws here and
         // lands in the catch.
         Array.get(actualTypeArguments, 0);

         // keyType stays null on this path, so findKeyType returns null whether or not a type
         // argument was found.
         keyTypeChecked = true;
         return keyType;

      } catch (Exception e) {
         // Any failure is treated like an untyped Map.
         keyTypeChecked = true;
         return null;
      }
   }


   @Override
   public EnumerableExpression keys(Environment env) {
      // Keys go through the default converter, whatever keyConverter the wrapper was built with.
      return new JavaIterator(map.keySet().iterator());
   }


   @Override
   public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
      // Enumerating the map yields its entries, each mapped by MapEntryConverter.
      return new IteratorWrapper(map.entrySet().iterator(), new MapEntryConverter());
   }
}
