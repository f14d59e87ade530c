package calrira.expr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import calrira.userclass.AssignableFrame;

/**
 * The base level for any context frame.  It represents a simple
 * hash table of variables and values
 * 
 */
public class ContextFrame implements AssignableFrame {
    /**
     * Maps symbol names to ExpressionCollector values. Hashtable rejects null keys and values, so
     * a null value is expressed by removing the entry in assignValue.
     */
    private Hashtable variables;
    private boolean allowCreate;
    private boolean allowModify;


    /**
     * Create a default empty environment frame.
     */
    public ContextFrame() {
        variables = new Hashtable(5);
        allowCreate = true;
        allowModify = true;
    }


    /**
     * Constructor in which we deepcopy another context frame.
     * @param cf the context frame to deep copy.
     * @param depth a depth to copy.
     *   0 = none, negative means full depth.
     */
    protected ContextFrame(ContextFrame cf, int depth) {
        // Every copied entry becomes a plain ExpressionHolder around the current result. Listeners
        // attached to an ObservedSymbol are not carried into the copy.
        int size = cf.variables.size();
        variables = new Hashtable(size);

        for (Enumeration e = cf.variables.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            ExpressionCollector value = (ExpressionCollector) cf.variables.get(key);
            Expression val = value.getResult();
            int newDepth;

            // Negative depth stays negative, meaning full depth. Zero stops copying, and a
            // positive depth counts down. For example, depth 2 copies nested values at depth 1,
            // and their own nested values are then shared.
            if (depth < 0) {
                newDepth = depth;
            } else if (depth == 0) {
                newDepth = 0;
            } else {
                newDepth = depth - 1;
            }

            // At depth 0, values are shared by reference rather than copied.
            if (depth != 0 && val instanceof DeepCopyable) {
                val = ((DeepCopyable) val).deepCopy(newDepth);
            }

            variables.put(key, new ExpressionHolder(val));
        }

        // Permissions are copied as well, so a read-only frame yields a read-only copy.
        allowCreate = cf.allowCreate;
        allowModify = cf.allowModify;
    }


    /**
     * Look up the value of a symbol in this frame.  If the symbol
     * doesn't exist and we "createIfNecc", then we create it to the
     * value of NullValue and return it. Otherwise, we return null if
     * the symbol is not defined in this frame.
     *
     * @param symbol the unique symbol (string) to lookup
     * @param createIfNecc whether we should create the variable if
     * it's not already defined in this environment.
     * @param env an environment to use, if needed.
     *
     * @return the ExpressionCollector mapped to that symbol, or null
     * if not defined in this frame.
     */
    public ExpressionCollector lookupSymbol(String symbol, boolean createIfNecc, Environment env) throws EvaluationException2 {
        // An existing symbol is returned regardless of createIfNecc or the permission flags.
        ExpressionCollector collector = (ExpressionCollector) variables.get(symbol);

        if (collector != null) {
            return collector;
        }

        // Without allowCreate, a missing symbol yields null rather than an exception, even when
        // creation was requested.
        if (createIfNecc && allowCreate) {
            // New symbols start as NullValue rather than null, because the table cannot hold null.
            collector = new ExpressionHolder(NullValue.INSTANCE);
            variables.put(symbol, collector);

            return collector;
        } else {
            return null;
        }
    }


    /**
     * Set the value of a symbol in this frame.  If this frame's
     * create/modify permissions don't allow it, we will throw a
     * ReadOnlyException.
     *
     * @param symbol the symbol to set the environment's value for
     * @param val the value to set that symbol to
     * @param env an environment in which to interact, should we need it
     */
    public ExpressionCollector setSymbol(String symbol, Expression val, Environment env) throws ReadOnlyException, EvaluationException2 {
        // There are four permission cases. With both flags set, any assignment is allowed.
        // Create-only allows new symbols only, modify-only allows existing symbols only, and with
        // neither flag set every assignment is rejected. A null val that reaches assignValue
        // removes the symbol.
        if (allowCreate) {
            if (allowModify) {
                return assignValue(symbol, val);
            } else {
                ExpressionCollector collector = (ExpressionCollector) variables.get(symbol);

                if (collector != null) {
                    throw new ReadOnlyException("Can create new variables but not modify existing symbol " + symbol + " in the BasicContextFrame it's defined in.  That's odd.", val);
                } else {
                    return assignValue(symbol, val);
                }
            }
        } else if (allowModify) {
            ExpressionCollector collector = (ExpressionCollector) variables.get(symbol);

            if (collector != null) {
                return assignValue(symbol, val);
            } else {
                throw new ReadOnlyException("Cannot create nonexistent variable " + symbol + " in defining BasicContextFrame.  I could modify it if it existed, though.", val);
            }
        } else {
            throw new ReadOnlyException("Cannot set symbol " + symbol + " in an unassignable BasicContextFrame.", val);
        }
    }


    /**
     * Define a variable in this frame to have a value if it doesn't
     * already exist.  If the variable is defined, throw a
     * VariableExistsException.
     *
     * @param symbol the symbol to declare a variable for
     * @param listeners listeners for the variable, if any
     * @param initExpr a value, if desired, for the variable
     * @param env an environment in which to interact, should we need it
     */
    public ExpressionCollector declareVariable(String symbol, Vector listeners, Expression initExpr, Environment env) throws VariableExistsException, ReadOnlyException, EvaluationException2 {
        Object collector = variables.get(symbol);

        if (collector != null) {
            // This is checked before any permission, so an existing symbol always produces
            // VariableExistsException, even in a read-only frame.
            throw new VariableExistsException("Variable " + symbol + " already exists", initExpr);
        }

        // An empty listener vector is treated the same as no listeners.
        if (listeners != null && listeners.size() != 0) {
            if (allowCreate) {
                ObservedSymbol obv = new ObservedSymbol(listeners, initExpr);
                variables.put(symbol, obv);

                return obv;
            } else {
                throw new ReadOnlyException("Cannot declare variable " +
                                            symbol + " in non-modifiable context frame.",
                                            initExpr);
            }
        } else {
            if (!allowCreate) {
                throw new ReadOnlyException("Cannot declare variable " +
                                            symbol + " in non-modifiable context frame.",
                                            initExpr);
            }
            // With a null initExpr, nothing is stored and null is returned, since the symbol is
            // known to be absent.
            return assignValue(symbol, initExpr);
        }
    }


    /**
     * Assign a value to a particular symbol.
     *
     * @param symbol the symbol to assign
     * @param val the value to assign it to
     *
     * @return the ExpressionCollector mapped to that value
     */
    private ExpressionCollector assignValue(String symbol, Expression val) throws ReadOnlyException {
        // A null value removes the symbol from this frame.
        if (val == null) {
            variables.remove(symbol);

            return null;
        } else {
            ExpressionCollector collector = (ExpressionCollector) variables.get(symbol);

            if (collector == null) {
                collector = new ExpressionHolder(val);
                variables.put(symbol, collector);
            } else {
                // The existing collector receives the value through add rather than being
                // replaced, so references to it held elsewhere stay attached.
                collector.add(val);
            }

            return collector;
        }
    }


    /**
     * Get whether new variables can be created in this environment.
     *
     * @return true if new variables are allowed to be created in this
     *  environment, false otherwise
     */
    public boolean isAllowCreate() {
        return allowCreate;
    }


    /**
     * Set whether new variables should be created in this environment.
     *
     * @param newVal true if new variables can be created in the
     * environement, false if they cannot.
     */
    public void setAllowCreate(boolean newVal) {
        allowCreate = newVal;
    }


    /**
     * Return if existing variables can be modified in this environment.
     *
     * @return true if this frame can modify existing variables, false
     * otherwise.
     */
    public boolean isAllowModify() {
        return allowModify;
    }


    /**
     * Set whether or not existing variables in this frame can be
     * modified.
     *
     * @param newVal true if existing variables can be modified, false
     * if this is a read-only environment frame.
     */
    public void setAllowModify(boolean newVal) {
        allowModify = newVal;
    }


    /**
     * Assign the "this" object in this particular environment
     *
     * @param expr an Expression to use as the "this" object.
     */
    public void assign(Expression expr) {
        try {
            // This goes straight to assignValue, so the allowCreate and allowModify flags are not
            // consulted for 'this'. A null expr removes it.
            assignValue("this", expr);
        } catch (ReadOnlyException e) {
            System.out.println("BasicContextFrame:  error:  could not set 'this' object:\n  " + e);
        }
    }


    /**
     * Create a new copy of this context frame at the specified depth.
     * @param depth the desired copyup:  0 means don't copy, positive means
     * to copy up that many levels (e.g. if 1, copy only this context frame),
     * negative means to copy everything.
     */
    public ContextFrame copy(int depth) {
        // For example, copy(1) copies this frame's table but shares nested values, while copy(-1)
        // deep-copies every DeepCopyable value.
        return new ContextFrame(this, depth);
    }


    /**
     * Look up a symbol in this frame; the same as lookupSymbol.
     */
    public ExpressionCollector lookupVariable(String name, boolean createIfNecc, Environment env) throws ReadOnlyException, EvaluationException2 {
        return lookupSymbol(name, createIfNecc, env);
    }


    /**
     * Set the value of a symbol in this frame; the same as setSymbol.
     */
    public ExpressionCollector setVariable(String name, Expression expr, Environment env) throws ReadOnlyException, EvaluationException2 {
        return setSymbol(name, expr, env);
    }


    /**
     * Assign a value to a symbol in this frame; the same as setSymbol.
     */
    public void assign(String name, Expression expr, Environment env) throws ReadOnlyException, EvaluationException2 {
        setSymbol(name, expr, env);
    }


    /**
     * Returns true if new symbols can be stored in this frame.
     */
    public boolean isAssignable() {
        return isAllowCreate();
    }


    /**
     * Returns true if symbols defined in this frame can be modified.
     */
    public boolean isModifiable() {
        return isAllowModify();
    }


    /**
     * Dump this environment frame to standard output.
     * @param env an environment in which to format the values.
     */
    public void dump(Environment env) {
        for (Enumeration e = variables.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            ExpressionCollector collector = (ExpressionCollector) variables.get(key);
            // The order follows Hashtable enumeration, not insertion order.
            System.out.println(key + " = " + env.format(collector.getResult()));
        }
    }


    /**
     * Return a deep copy of this object with nested context frames
     * copied to the specified depth.
     *
     * @param depth the depth to copy.
     *
     * @return the copied object
     */
    public AssignableFrame deepCopy(int depth) {
        return copy(depth);
    }
}
