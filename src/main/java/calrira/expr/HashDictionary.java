package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;
import calrira.rewrite.Context;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

/**
 * Associates Expressions with Expressions hashing on the structural equality
 * of the keys.  This dictionary can take any HashingExpression as a key.
 */
public class HashDictionary extends TerminalExpression
implements DictionaryObject, EnumerableExpression, ObjectValue, DeepCopyable {

   /**
    * The field is package-private so the dictionary method classes can change the table directly.
    */
   Hashtable table;
   private static final DictionaryMethods METHODS = new DictionaryMethods();

   /**
    * The frame for instance access, created when first needed.
    */
   private SelfWrapper frame;


   public HashDictionary() {
      table = new Hashtable(5);
      frame = null;
   }

   /**
    * Depth 0 clones only the Hashtable, sharing keys and values. A negative depth stays negative
    * at every level. Depth 2 copies entries with depth 1, and they copy their contents with depth
    * 0.
    */
   public HashDictionary(HashDictionary source, int depth) {

      frame = null;
      if (depth == 0) {
         table = (Hashtable) source.table.clone();
      } else {
         this.table = new Hashtable(source.table.size());
         Enumeration e = source.table.keys();
         int newDepth = depth < 0 ? depth : depth - 1;
         while (e.hasMoreElements()) {
            HashingExpression key = (HashingExpression)e.nextElement();
            Expression value = (Expression)source.table.get(key);

            Expression newVal = value instanceof DeepCopyable ? 
                  ((DeepCopyable)value).deepCopy(newDepth) : value;
            if (key instanceof DeepCopyable) {
               key = (HashingExpression)((DeepCopyable)key).deepCopy(newDepth);
            }

            table.put(key, newVal);
         }
      }
   }

   public Expression get(HashingExpression key, Environment env) {
      // A missing key gives Java null, not the null value.
      return (Expression)table.get(key);
   }

   public void put(HashingExpression key, Expression value, Environment env) {
      // An equal key replaces the old value. Hashtable throws NullPointerException for a null key
      // or value.
      table.put(key, value);
   }

   public boolean containsKey(HashingExpression key, Environment env) {
      return table.containsKey(key);
   }

   public EnumerableExpression keys(Environment env) {
      return new
         EnumerationExpression(table.keys(), IdentityKeyMaker.INSTANCE);
   }

   public int getSize(Environment env) {
      return table.size();
   }

   public Expression evaluate(Environment env) throws ExpressionException {
      return this;
   }
   /**
    * The dictionary is not constant because its contents can change.
    */
   public boolean isConstant() { return false; }

   /**
    * Returns an enumeration of the key-value pairs.
    */
   public ExpressionEnumerator getEnumeration(Environment env)
         throws ExpressionException {
      return new PairEnumeration();
   }

   // ------------------- Private Inner Class PairEnumeration -----------------
   /**
    * An enumeration of the pairs of the dictionary, returned as two element
    * lists.
    */
   private class PairEnumeration implements ExpressionEnumerator {

      private Enumeration keys;

      public PairEnumeration() {
         this.keys = table.keys();
      }

      /**
       * Returns the next key-value pair, or null if there are no more.
       * @param env the environment
       */
      public Expression getNext(Environment env) throws ExpressionException {
         if (keys.hasMoreElements()) {

            HashingExpression key = (HashingExpression) keys.nextElement();
            // Each pair is a new two-element list of key then value. The value is looked up when
            // the pair is produced.
            NonterminalExpression pair = new BasicListExpression(2);
            pair.addChild(key);
            pair.addChild((Expression) table.get(key));
            return pair;
         } else {
            return null;
         }
      }

      /**
       * We don't need to close streams.
       */
      public void dispose() {
         keys = null;
      }
   }

   /**
    * Returns the methods that can be called on dictionaries.
    */
   public ClassInfo getMethods(Environment env) {
      return METHODS;
   }

   /**
    * Returns the frame for this object, creating it when first needed.
    */
   public Accessor getInstanceFrame(Environment env) {
      // The frame is created on first use and reused afterwards.
      if (frame == null) {
         frame = new SelfWrapper(this);
      }
      return frame;
   }

   public Expression deepCopy(int depth) {
      return new HashDictionary(this, depth);
   }


   public boolean isInstanceOf(String className) {
      return className.equals("dict");
   }

   public boolean matches(Expression expr, Context context, Environment env, 
         boolean undoBindings) {
      if (expr instanceof DictionaryObject) {
         return DictUtils.dictionariesEqual(this, (DictionaryObject)expr, env);
      } else {
         return false;
      }
   }

   public String getOperatorName() {
      return "dict";
   }

   // -------------------------- Method Class -------------------------

   /**
    * The methods that can be called on dictionaries.
    */
   static class DictionaryMethods extends FunctionSource {
      DictionaryMethods() {
         super("BasicDictionaryExpression");
         try {
            addMethod("clear", new ClearMethod(this, false));
            addMethod("containsKey", new ContainsKeyMethod(this, false));
            addMethod("invert", new InvertMethod(this, false));
            addMethod("remove", new RemoveMethod(this, false));
         } catch (Throwable ex) {
            // Any failure while adding methods surfaces during class initialization, because
            // METHODS is static.
            throw rethrow(ex);
         }
      }

      // Rethrows the given exception unchanged without declaring it.
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         // The cast is unchecked, so the original Throwable is thrown unchanged. The return type
         // lets callers write "throw rethrow(ex)".
         throw (T) thrown;
      }
   }


}
