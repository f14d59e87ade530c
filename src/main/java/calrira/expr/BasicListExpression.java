/*
 * Holds a list literal as an expression node whose children are its elements, and also serves as
 * the runtime list value. It evaluates its elements, grows or shrinks in place, takes part in
 * destructuring assignment, and exposes list methods through one shared static MethodTable. The
 * constant flag links these: evaluate sets it once every element is constant, and each mutator
 * keeps it only while the added value is also constant.
 */
package calrira.expr;

import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.rewrite.Context;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;
import java.util.Vector;

/**
 * An expression that represents a sequence of elements specified in a list.
 * For example [1,5,-2,7] is represented as a list with 4 children.
 */
public class BasicListExpression
    extends NonterminalExpression
    implements ArrayExpression, Assignable, ObjectValue, DeepCopyable, ListExpression
{
    /**
     * Becomes true only in evaluate. setElement, insertElement and add can clear it but never set
     * it.
     */
    protected boolean constant;

    // If non-null, this value contains the cached SelfWrapper for this Expression.
    private SelfWrapper wrapper;

    /**
     * Construct an empty BasicListExpression.
     * @param estimatedChildren an estimate of the number of elements the list
     * will contain.
     */
    public BasicListExpression(int estimatedChildren) {
        super(estimatedChildren);
        constant = false;
        wrapper = null;
    }

    /**
     * Construct a shallow copy of an existing list.
     */
    public BasicListExpression(BasicListExpression o) {
        super(o);
        // Locks o, the monitor that setElement holds, while reading its constant flag. The copy
        // starts with no cached wrapper, so it never shares the source's SelfWrapper.
        synchronized(o) {
            constant = o.constant;
            wrapper = null;
        }
    }

    /**
     * Construct a copy of an existing list to the depth numLevels, as
     * NonterminalExpression(NonterminalExpression, int) does.
     */
    public BasicListExpression(BasicListExpression o, int numLevels) {
        super(o, numLevels);
        constant = o.constant;
        wrapper = null;
    }

    /**
     * Returns this list when it is, or turns out to be, constant, and otherwise returns a new
     * list. Constant elements before the first non-constant one are evaluated and written back
     * into this list. At the first non-constant element a new list is started, and every element
     * from there on is evaluated into it. Example: for [1, x, 3], 1 is stored in place, copied
     * into the new list when x is reached, then x's value and 3 are written there; this list stays
     * non-constant.
     */
    public Expression evaluate(Environment env) throws ExpressionException {
        if (constant) {
            return this;
        }

        // The resulting literal, if required
        BasicListExpression newArray = null;

        int numElements = getArgumentCount();
        // Stays true while every element seen so far is constant. An empty list never clears it,
        // so the list marks itself constant and returns itself.
        boolean needToCopy = true;

        // Examine each argument.
        for (int i = 0; i < numElements; i++) {
            Expression o = getArgument(i);
            if (needToCopy && o.isConstant()) {
                setElement(i, o.evaluate(env), env);
            } else {
                if (needToCopy) {
                    newArray = new BasicListExpression(numElements);
                    needToCopy = false;
                    // Copies slots 0..i-1, which earlier iterations already replaced with their
                    // evaluated values.
                    for (int j = 0; j < i; j++) {
                        newArray.setElement(j, getArgument(j), env);
                    }
                }
                newArray.setElement(i, o.evaluate(env), env);
            }
        }

        if (needToCopy) {
            // This list is constant, so return it.
            constant = true;
            return this;
        }
        else
            return newArray;
    }

    public boolean isConstant() {
        return constant;
    }

    /**
     * A negative index throws ReadOnlyException. An index at or past the end grows the list and
     * fills the gap with NullValue.INSTANCE. Example: setElement(4, v) on a two-element list gives
     * size 5, with slots 2 and 3 null and v at 4.
     */
    public synchronized void setElement(int index, Expression value, Environment env) throws ReadOnlyException {
        int oldArgCount = getArgumentCount();
        if (index < 0)
            throw new ReadOnlyException("Cannot assign to negative index " + index, this);

        if (index >= oldArgCount) {
            if (children == null) {
                children = new Vector<Expression>(index+1);
            }
            children.setSize(index+1);
            for (int i=oldArgCount; i<index; i++) {
                children.setElementAt(NullValue.INSTANCE, i);
            }
        }
        children.setElementAt(value, index);
        constant = constant && value.isConstant();
    }

    /**
     * Shifts the element at index and all later ones up by one. Vector.insertElementAt accepts
     * only 0..size, so InsertMethod uses setElement for positions past the end.
     */
    public void insertElement(int index, Expression value) throws ReadOnlyException {
        if (children == null) {
            children = new Vector<Expression>(index+1);
        }

        children.insertElementAt(value, index);
        constant = constant && value.isConstant();
    }

    /**
     * Appends an element to the end of the list.
     */
    public void add(Expression value) {
        addChild(value);
        constant = constant && value.isConstant();
    }

    /**
     * Appends an element to the end of the list; the same as add.
     */
    public void addElement(Expression value) {
        add(value);
    }

    /**
     * An index at or past the end is silently ignored.
     */
    public void removeElement(int index) {
        if (index < getArgumentCount()) {
            children.removeElementAt(index);
        }
    }

    /**
     * Each element of this list must be Assignable and receives the value's element at the same
     * position. A value with no arguments goes whole to the first target. Targets without a
     * matching value get NullValue.INSTANCE, and surplus values are ignored. Example: [a,b,c] =
     * [1,2] gives a=1, b=2, c=null; [a,b] = 5 gives a=5, b=null. If a target is not Assignable,
     * ReadOnlyException is thrown, but targets before it stay assigned.
     */
    public void assign(Expression value, Environment env)
                                  throws ExpressionException {

        int varcount;         // number of elements in this array assign expression
        int valcount;         // number of elements in value side

        varcount = getArgumentCount();
        valcount = value.getArgumentCount();


        int argnum = 0;

        // Special case assignment to a single value.
        if (valcount == 0  &&  varcount > 0) {
            Expression targ = getArgument(0);
            if (!(targ instanceof Assignable)) {
                throw new ReadOnlyException("Could not assign to " + targ, this);
            }
            Assignable target = (Assignable) targ;
            target.assign(value, env);
            argnum++;
        }

        for ( ; argnum < varcount; argnum++) {

            Expression targ = getArgument(argnum);
            if (!(targ instanceof Assignable)) {
                throw new ReadOnlyException("Could not assign to " + targ, this);
            }
            Assignable target = (Assignable) targ;


            if (argnum >= valcount) {
                target.assign(NullValue.INSTANCE, env);
            } else {
                target.assign(value.getArgument(argnum), env);
            }
        }
    }

    public ExpressionEnumerator getEnumeration(Environment env) {
        return new ArrayEnumerator(this);
    }

    public ClassInfo getMethods(Environment env) {
        return methodTable;
    }

// Object method calls for BasicListExpression objects.
    static class MethodTable extends FunctionSource {
        /**
         * Passes this table to every method object. The names registered twice (remove,
         * lexicographicPermute, subsets, indexOf, lastIndexOf) pair two method objects whose base
         * classes take different numbers of arguments.
         */
        private MethodTable() {
            super("BasicListExpression");
            try {
                // Takes object
                addMethod("push",                         new PushMethod(this, false));
                // Takes array
                addMethod("pushAll",                      new PushAllMethod(this, false));
                // Takes self
                addMethod("pop",                          new PopMethod(this, false));
                // takes position, value
                addMethod("insert",                       new InsertMethod(this, false));
                addMethod("removeValue",                  new RemoveValueMethod(this, false));
                addMethod("removeAll",                    new RemoveAllMethod(this, false));
                addMethod("remove",                       new RemoveAtMethod(this, false));
                addMethod("remove",                       new RemoveRangeMethod(this, false));
                addMethod("removeLen",                    new RemoveLenMethod(this, false));
                addMethod("removeRandom",                 new RemoveRandomMethod(this, false));
                addMethod("shallowCopy",                  new ShallowCopyMethod(this, false));
                addMethod("permute",                      new PermuteMethod(this, false));
                addMethod("lexicographicPermute",         new LexicographicPermuteMethod(this, false));
                addMethod("lexicographicPermute",         new LexicographicPermuteWithFunctionMethod(this, false));
                addMethod("pushFirst",                    new PushFirstMethod(this, false));
                addMethod("popFirst",                     new PopFirstMethod(this, false));
                addMethod("combinations",                 new CombinationsMethod(this, false));
                addMethod("subsets",                      new SubsetsMethod(this, false));
                addMethod("subsets",                      new SubsetsWithFlagsMethod(this, false));
                addMethod("shuffle",                      new ShuffleMethod(this, false));
                addMethod("clear",                        new ClearMethod(this, false));
                addMethod("contains",                     new ContainsMethod(this, false));
                addMethod("indexOf",                      new IndexOfMethod(this, false));
                addMethod("indexOf",                      new IndexOfFromMethod(this, false));
                addMethod("lastIndexOf",                  new LastIndexOfMethod(this, false));
                addMethod("lastIndexOf",                  new LastIndexOfFromMethod(this, false));
                addMethod("transpose",                    new TransposeMethod(this, false));
            } catch (Throwable e) {
                // The table is built in a static field initializer, which cannot throw checked
                // exceptions, so any failure is passed on unwrapped.
                throw rethrow(e);
            }
        }

        // Rethrows any exception from the method constructors without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T lets a checked Throwable escape without a throws clause. The
            // RuntimeException return type only lets callers write throw rethrow(e).
            throw (T) thrown;
        }
    }

    /** The table of methods shared by all lists. */
    static protected final MethodTable methodTable = new MethodTable();

    /**
     * Builds the SelfWrapper on first use and returns the same one afterwards.
     */
    public Accessor getInstanceFrame(Environment env) {
        if (wrapper == null) {
            wrapper = new SelfWrapper(this);
        }
        return wrapper;
    }

    public boolean isInstanceOf(String classname) {
        return classname.equals("array");
    }

    public boolean matches(Expression arg, Context ctx, Environment env,
                                  boolean undoBindings)
      {
        if(this == arg) return true;
        if(arg instanceof ArrayExpression) {
          return childrenEqual(arg, ctx, env, undoBindings);
        }
        return false;
      }

    public String getOperatorName() {
        return "array";
    }

    public Expression deepCopy(int depth) {
        // A negative depth copies all the way to the leaves.
        return new BasicListExpression(this, depth);
    }

    public int hashCode() {
        return ArrayUtils.hashCode2(this);
    }

    /**
     * Accepts any ArrayExpression, so lists of other implementation classes can compare equal;
     * null and non-arrays are unequal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ArrayExpression))
            return false;

        return ArrayUtils.equals(this, (ArrayExpression)o);
    }

    /**
     * Invoked when the environment is reset.  Lists have no state to reset.
     */
    public void reset() {
    }
}
