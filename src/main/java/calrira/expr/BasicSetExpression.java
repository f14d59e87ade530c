/*
 * Keeps a mutable set of hashing expressions for the expression language, storing each element as
 * a Hashtable key that maps to Boolean.TRUE. Java callers use addItem, removeItem, containsItem
 * and clear, while script calls go through the single static SetMethods table that getMethods
 * hands to every set, and both paths change the same table. Copies come from the copy constructor,
 * where depth 0 clones the table and other depths copy the elements that are DeepCopyable.
 * Equality is set equality through SetOperations, and hashCode combines element hashes with XOR so
 * it does not depend on table order.
 */
package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;

import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.function.InstanceFunction;
import calrira.function.TwoArgMethod;
import calrira.function.UnaryMethod;
import calrira.rewrite.Context;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

/**
 * This Set expression implementation is backed by a Hashtable.
 * Items put into a BasicSetExpression must be HashingExpressions.
 * @see HashingExpression
 */
public class BasicSetExpression extends TerminalExpression implements SetExpression, ObjectValue, DeepCopyable,
    HashingExpression {
  /**
   * Elements are the keys and every value is Boolean.TRUE, so a non-null get means the element is
   * present.
   */
  private Hashtable table;
  /**
   * Built once when the class loads and shared by every set instance.
   */
  private static final SetMethods methods = new SetMethods();
  /**
   * Stays null until getInstanceFrame first needs it.
   */
  private SelfWrapper proxy;

  /**
   * Creates an empty set
   */
  public BasicSetExpression() {
    // Starts with capacity 5, and the Hashtable grows as elements are added.
    table = new Hashtable(5);
    proxy = null;
  }

  /**
   * Copy constructor; a copyDepth of 0 makes a shallow copy.
   */
  public BasicSetExpression(BasicSetExpression oldSet, int copyDepth) {
    // A copy never shares the original's SelfWrapper, so the copy builds its own on first use.
    proxy = null;
    // Depth 0 clones only the table, so both sets hold the same element objects and a change to an
    // element shows in both.
    if (copyDepth == 0) {
      // Shallow copy constructor
      table = (Hashtable) oldSet.table.clone();
      return;
    }
    // Deep copy constructor
    table = new Hashtable(oldSet.table.size());
    Enumeration e = oldSet.table.keys();

    // A negative depth is passed on unchanged at every level, and a positive one drops by one per
    // level; with depth 1, a nested set element is copied with deepCopy(0), which makes it a
    // shallow copy.
    final int passedDepth = copyDepth < 0 ? copyDepth : (copyDepth - 1);
    while (e.hasMoreElements()) {
      HashingExpression elem = (HashingExpression) e.nextElement();
      // Elements that are not DeepCopyable are shared with the original rather than copied.
      if (elem instanceof DeepCopyable)
        elem = (HashingExpression) ((DeepCopyable) elem).deepCopy(
            passedDepth);

      // Copies are hashed afresh, so two copies that come out equal end up as one entry.
      table.put(elem, Boolean.TRUE);
    }
  }

  /**
   * Indicates whether this set contains another object.
   */
  public boolean containsItem(HashingExpression obj) {
    // Membership depends on the element's hashCode and equals, so an equal but different object
    // counts as present.
    return (table.get(obj) != null);
  }

  /**
   * Adds an item to the set.  The default implementation shares the object and does not make a copy.
   */
  public void addItem(HashingExpression obj) {
    // Adding an element equal to one already present still leaves a single entry, and Hashtable
    // rejects a null key with NullPointerException.
    table.put(obj, Boolean.TRUE);
  }

  /**
   * Removes an item from the set.
   */
  public void removeItem(HashingExpression obj) {
    table.remove(obj);
  }

  /**
   * Returns an Enumeration which iterates through the items.
   */
  public EnumerableExpression iterator() {
    return new EnumerationExpression(table.keys(), IdentityKeyMaker.INSTANCE);
  }

  /**
   * True constants evaluate to their values
   */
  public Expression evaluate(Environment env) throws ExpressionException {
    // Returns the same mutable object rather than a copy.
    return this;
  }

  public boolean isInstanceOf(String type) {
    return type.equals("set");
  }

  public boolean isConstant() {
    // Reported as non-constant even though evaluate returns this, since put, remove and clear can
    // change the contents.
    return false;
  }

  public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
    // Each call gives a fresh iterator over the keys as they stand at that moment.
    return new SetIterator();
  }

  /**
   * Returns the number of elements in this set.
   */
  public int size() {
    return table.size();
  }

  /**
   * Removes all items from the set.
   */
  public void clear() {
    table.clear();
  }

  /**
   * No state to reset.
   */
  public void reset() {}

  private class SetIterator implements ExpressionEnumerator {
    private Enumeration elements;

    public SetIterator() {
      elements = table.keys();
    }

    public Expression getNext(Environment env) throws ExpressionException {
      // A null result tells the caller that no elements remain.
      if (elements.hasMoreElements())
        return (Expression) elements.nextElement();
      else
        return null;
    }

    public void dispose() {
      elements = null;
    }
  }

  public ClassInfo getMethods(Environment env) {
    return methods;
  }

  /**
   * Each registered wrapper casts its source to BasicSetExpression and calls the matching instance
   * method.
   */
  static class SetMethods extends FunctionSource {
    SetMethods() {
      super("BasicSetExpression");
      try {
      // Returns the set itself so calls can be chained.
      addFunctionDefinition("clear",new UnaryMethod(false) {
        protected Expression doMethod(Environment env, Object source) throws ExpressionException {
          return clear(env, (BasicSetExpression) source);
        }
        protected Expression clear(Environment env, BasicSetExpression ae) throws ExpressionException {
            ae.clear();
            return ae;
        }
      });
      addFunctionDefinition("put",new InstanceFunction(false) {
        protected Expression doMethod(Environment env, Expression source, Expression arg1) throws ExpressionException {
          return put(env, (BasicSetExpression) source, arg1);
        }
        protected Expression put(Environment env, BasicSetExpression ae, Expression obj) throws ExpressionException {
          // An argument that is not a HashingExpression cannot be a key, so it raises
          // ConversionException.
          if (obj instanceof HashingExpression) {
            ae.addItem((HashingExpression) obj);
            return ae;
          } else
            throw new ConversionException("BasicSetExpression.put: argument " + env.format(obj) + " is not a hashing expression and cannot yet be put into a set.", obj);

        }
      });
      addFunctionDefinition("contains",new InstanceFunction(false) {
        protected Expression doMethod(Environment env, Expression source, Expression arg1) throws ExpressionException {
          return contains(env, (BasicSetExpression) source, arg1);
        }
        protected Expression contains(Environment env, BasicSetExpression ae, Expression obj)
                throws ExpressionException {
          if (obj instanceof HashingExpression) {
            // The Java boolean is wrapped as a BooleanExpression for the script.
            return BooleanExpression.fromBoolean(ae.containsItem((HashingExpression) obj));
          } else
            throw new ConversionException("BasicSetExpression.contains: argument " + env.format(obj) + " is not a hashing expression and cannot yet be contains into a set.", obj);
        }
      });
      addFunctionDefinition("remove",new InstanceFunction(false) {
        protected Expression doMethod(Environment env, Expression source, Expression arg1) throws ExpressionException {
          return remove(env, (BasicSetExpression) source, arg1);
        }
        protected Expression remove(Environment env, BasicSetExpression ae, Expression obj)
                throws ExpressionException {
          if (obj instanceof HashingExpression) {
            ae.removeItem((HashingExpression) obj);
            // Unlike put and clear, remove returns VoidExpression rather than the set.
            return VoidExpression.INSTANCE;
          } else
            throw new ConversionException("BasicSetExpression.remove: argument " + env.format(obj) + " is not a hashing expression and cannot yet be remove into a set.", obj);
        }
      });
      addFunctionDefinition("shallowCopy",new UnaryMethod(false) {
        protected Expression doMethod(Environment env, Object source) throws ExpressionException {
          return shallowCopy(env, (BasicSetExpression) source);
        }
        protected Expression shallowCopy(Environment env, BasicSetExpression set) throws ExpressionException {
          // Shares the elements with the source set, as the depth-0 constructor does.
          return new BasicSetExpression(set, 0);
        }
      });
      addFunctionDefinition("subsets",new UnaryMethod(false) {
        protected Expression doMethod(Environment env, Object source) throws ExpressionException {
          return subsets(env, (BasicSetExpression) source);
        }
        protected Expression subsets(Environment env, BasicSetExpression set)
                throws ExpressionException {
          // This one-argument form passes true for both Subsets flags.
          return new Subsets(set, true, true, env);
        }
      });
      // A second 'subsets' entry with two arguments, which supply the two flags explicitly.
      addFunctionDefinition("subsets",new TwoArgMethod(false) {
        protected Expression doMethod(Environment env, Expression source, Expression arg1, Expression arg2) throws ExpressionException {
          return subsets(env, (BasicSetExpression) source, arg1, arg2);
        }
        protected Expression subsets(Environment env, BasicSetExpression set, Expression removeNothing, Expression removeSelf)
                throws ExpressionException {
          // Both flags must be Truthable, and any other value raises ConversionException.
          if (!(removeNothing instanceof Truthable) || !(removeSelf instanceof Truthable))
            throw new ConversionException("Arguments to array.subsets[" + env.format(removeNothing) + ","
                    + env.format(removeSelf) + "] must be boolean values.", this);
          return new Subsets(set, ((Truthable) removeNothing).isTrue(),
                  ((Truthable) removeSelf).isTrue(), env);
        }
      });
      addFunctionDefinition("putAll",new InstanceFunction(false) {
        protected Expression doMethod(Environment env, Expression source, Expression arg1) throws ExpressionException {
          return putAll(env, (BasicSetExpression) source, arg1);
        }
        protected Expression putAll(Environment env, BasicSetExpression ae, Expression obj) throws ExpressionException {
          // Checked before HashingExpression, so an argument that is both is spread into its
          // elements rather than added as a single element.
          if (obj instanceof EnumerableExpression) {
            SetOperations.addAll(ae, (EnumerableExpression) obj, env);
            return ae;
          } else if (obj instanceof HashingExpression) {
            ae.addItem((HashingExpression) obj);
            return ae;
          } else
            throw new ConversionException("BasicSetExpression.putAll: argument " + env.format(obj) + " is not a hashing expression and cannot yet be put into a set.", obj);

        }
      });
      } catch (Throwable t) {
        // Any failure while registering methods propagates unchecked out of the constructor.
        throw rethrow(t);
      }
    }

    /**
     * Rethrows any Throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Type erasure removes the cast at run time, so the original Throwable propagates unchanged,
      // and the RuntimeException return type lets callers write throw rethrow(t).
      throw (T) thrown;
    }
  }

  public Expression deepCopy(int depth) {
    // Depth 0 gives a shallow copy, and other depths copy the elements as the copy constructor
    // describes.
    return new BasicSetExpression(this, depth);
  }


  public int hashCode() {
    Enumeration e = table.keys();
    // XOR does not depend on order, so equal sets hash alike whatever their table order, and an
    // empty set hashes to this starting value.
    int result = 0x79DAD197;
    while (e.hasMoreElements())
      result ^= ((HashingExpression) e.nextElement()).hashCode();
    return result;
  }


  public boolean equals(Object o) {
    try {
      // Any SetExpression can compare equal, not only a BasicSetExpression.
      if (!(o instanceof SetExpression)) return false;
      return SetOperations.equalSets(this, (SetExpression) o);
    } catch (ExpressionException ee) {
      // An evaluation error during the comparison is printed and treated as inequality.
      System.err.println("BasicSetExpression.equals:  Evaluation exception:\n  " + ee);
      return false;
    }
  }

  public boolean matches(Expression expr, Context context, Environment env, boolean undoBindings) {
    // Pattern matching uses identity only, which is stricter than equals.
    return this == expr;
  }

  public String getOperatorName() {
    return "set";
  }

  /**
   * The SelfWrapper is created once and then reused.
   */
  public Accessor getInstanceFrame(Environment env) {
    if (proxy == null)
      proxy = new SelfWrapper(this);
    return proxy;
  }

}
