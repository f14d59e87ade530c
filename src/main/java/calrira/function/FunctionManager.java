package calrira.function;

import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ContextFrame;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ReturnOutsideFunctionException;
import calrira.userclass.ObjectValue;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The function manager of an environment: it holds the sources of functions in search order,
 * resolves a call by the function's name and the number of its arguments, and applies the chosen
 * function, binding the parameters of user-defined functions in a fresh context frame.
 */
public class FunctionManager implements FunctionRegistry {

    /** Name of the source that functions passed to register go into. */
    private static final String REGISTERED_SOURCE_NAME = "RegisteredFunctions";

    /** The sources, searched from first to last. */
    private final Vector<ClassInfo> sources = new Vector<ClassInfo>();

    /** Holds the functions passed to register; created on first use. */
    private FunctionSource registered = null;

    /** The object whose methods unqualified calls look at first, or null. */
    private ObjectValue defaultScope;

    /**
     * The object whose method is running. applyFunction sets it for a method call and restores it
     * afterwards; reset returns it to defaultScope.
     */
    private ObjectValue currentScope;

    public FunctionManager() {
        this(null);
    }

    /**
     * @param defaultScope the object whose methods are searched before the global functions when
     *        a call names no object; may be null.
     */
    public FunctionManager(ObjectValue defaultScope) {
        this.defaultScope = defaultScope;
        this.currentScope = defaultScope;
    }

    public String getName() {
        return "FunctionManager";
    }

    /**
     * Adds a source. A shadowing source is searched before all earlier ones, so its functions hide
     * theirs; otherwise it is searched after them.
     */
    public void addSource(ClassInfo source, boolean shadow) {
        // Each Vector call locks on its own, but register and findSource need the lock held across
        // several steps, so every change takes it here.
        synchronized (sources) {
            if (shadow)
                sources.insertElementAt(source, 0);
            else
                sources.addElement(source);
        }
    }

    /**
     * Registers a function under a name, in a source searched before all others.
     */
    public void register(String name, Function f) {
        synchronized (sources) {
            // Created once and put first, so registered functions hide those of every source added
            // before it. A shadowing source added later still goes in front of it.
            if (registered == null) {
                registered = new FunctionSource(REGISTERED_SOURCE_NAME);
                sources.insertElementAt(registered, 0);
            }
        }
        // Outside the lock on sources; FunctionSource.addFunction synchronizes on the source
        // itself.
        registered.addFunction(name, f);
    }

    public void reset() {
        synchronized (sources) {
            // Drops every source, the registered one included; the next register call creates it
            // again.
            sources.removeAllElements();
            registered = null;
        }
        currentScope = defaultScope;
    }

    public ClassInfo findSource(String name) {
        synchronized (sources) {
            for (ClassInfo source : sources) {
                // The first source with that name is returned. name must not be null.
                if (name.equals(source.getName()))
                    return source;
            }
        }
        return null;
    }

    public ObjectValue getCurrentScope() {
        return currentScope;
    }

    public void setCurrentScope(ObjectValue o) {
        currentScope = o;
    }

    public ObjectValue getDefaultScope() {
        return defaultScope;
    }

    /** A copy of the sources, so a lookup is not disturbed by sources added meanwhile. */
    private ClassInfo[] sourceArray() {
        synchronized (sources) {
            return sources.toArray(new ClassInfo[sources.size()]);
        }
    }

    /**
     * Finds the function of the given name and arity in the first source that has one.
     */
    public FunctionDefinition findFunction(String name, int arity, Environment env)
        throws NoSuchFunctionException {
        // A miss in one source is not final, because a later source may still have the function.
        // Only when every source fails is the message built, from the overloads of all of them.
        for (ClassInfo source : sourceArray()) {
            try {
                FunctionDefinition f = source.findFunction(name, arity, env);
                if (f != null)
                    return f;
            } catch (NoSuchFunctionException e) {
                // Try the next source.
            }
        }
        throw new NoSuchFunctionException(name,
            FunctionSource.describeMismatch(name, arity, overloadsOf(name), env));
    }

    /**
     * Finds the function of the given name that fits the given arguments in the first source that
     * has one, or null.
     */
    public FunctionDefinition findFunctionWithArgs(String name, ArrayExpression args, Environment env)
        throws calrira.userclass.AmbiguousMethodException {
        for (ClassInfo source : sourceArray()) {
            FunctionDefinition f = source.findFunctionWithArgs(name, args, env);
            if (f != null)
                return f;
        }
        return null;
    }

    /**
     * Returns the function of that name and arity as a value, or null if there is none.
     * @throws RequiresArgumentsException if the first source that has such a function has more
     *         than one.
     */
    public Function getFunction(String name, int arity, Environment env)
        throws RequiresArgumentsException {
        for (ClassInfo source : sourceArray()) {
            FunctionDefinition f = null;
            // Only a FunctionSource can report several matches, so ambiguity is detected only
            // there; other sources give their single pick.
            if (source instanceof FunctionSource) {
                List<FunctionDefinition> candidates =
                    ((FunctionSource) source).getCandidates(name, arity);
                // Without arguments, f(x is string) and f(x is number) of arity 1 cannot be told
                // apart.
                if (candidates.size() > 1)
                    throw RequiresArgumentsException.INSTANCE;
                if (candidates.size() == 1)
                    f = candidates.get(0);
            } else {
                try {
                    f = source.findFunction(name, arity, env);
                } catch (NoSuchFunctionException e) {
                    f = null;
                }
            }
            if (f != null) {
                if (f instanceof Function)
                    return (Function) f;
                // A definition that is not itself a Function is wrapped, so it can be handed out
                // as a value.
                return new FunctionDescriptor(name, f);
            }
        }
        return null;
    }

    /** All functions of the given name in all sources, for error messages. */
    private List<FunctionDefinition> overloadsOf(String name) {
        List<FunctionDefinition> result = new ArrayList<FunctionDefinition>();
        for (ClassInfo source : sourceArray()) {
            if (source instanceof FunctionSource)
                result.addAll(((FunctionSource) source).getOverloads(name));
        }
        return result;
    }

    /**
     * Evaluates the arguments, finds the function of the given name that fits them (among the
     * methods of the scope object first, if there is one) and applies it.
     * @throws NoSuchFunctionException if no function of that name fits; its message names the
     *         functions of that name that do exist.
     */
    public Expression evaluateCall(String name, Environment env, ArrayExpression parameters,
                                   ObjectValue scope, boolean allowTailCall, Visitor visitor)
        throws ExpressionException {
        // Arguments are evaluated once, left to right, before any lookup, so the method lookup and
        // the global lookup see the same values.
        int count = parameters.getArgumentCount();
        BasicListExpression args = new BasicListExpression(count);
        for (int i = 0; i < count; ++i)
            args.addChild(parameters.getArgument(i).evaluate(env));

        // An explicit object wins. Otherwise the object of the running method is used, so a method
        // can call its sibling methods without naming the object.
        ObjectValue lookupScope = (scope != null) ? scope : currentScope;
        if (lookupScope != null) {
            ClassInfo methods = lookupScope.getMethods(env);
            if (methods != null) {
                FunctionDefinition method = methods.findFunctionWithArgs(name, args, env);
                if (method != null)
                    return applyFunction(method, env, args, allowTailCall, lookupScope, true, true);
            }
        }

        // No method fitted, so the global functions are searched. A method with this name but
        // another arity does not stop this search.
        FunctionDefinition f = findFunctionWithArgs(name, args, env);
        if (f == null)
            throw new NoSuchFunctionException(name,
                FunctionSource.describeMismatch(name, count, overloadsOf(name), env));

        // asFloor is true because the function is called by its name.
        return applyFunction(f, env, args, allowTailCall, null, false, true);
    }

    /**
     * Applies a function to arguments that are already evaluated. Parameters left out that have
     * default values get them. If the function is defined in Calrira, names its parameters or is
     * called on an object, it runs in a new context frame that holds the parameters and "this".
     * A return statement inside the function ends it with the returned value.
     * @param constrainScope true if the function is a method of the scope object; its instance
     *        frame is then put in view while the method runs.
     */
    public Expression applyFunction(FunctionDefinition f, Environment env, Expression parameters,
                                    boolean allowTailCall, ObjectValue scope, boolean constrainScope)
        throws ExpressionException {
        return applyFunction(f, env, parameters, allowTailCall, scope, constrainScope, false);
    }

    /**
     * As above; with asFloor (a function called by its name) the caller's local variables are
     * hidden from the function, which sees only its own frame and the global variables. A
     * function value (an anonymous function) keeps seeing the variables of the code that calls it.
     */
    private Expression applyFunction(FunctionDefinition f, Environment env, Expression parameters,
                                     boolean allowTailCall, ObjectValue scope,
                                     boolean constrainScope, boolean asFloor)
        throws ExpressionException {
        // A single value that is not an argument list (map passes each element so) is the one
        // argument.
        if (!(parameters instanceof ArrayExpression)) {
            // For example, 5 becomes [5], so getArgumentCount and getArgument work the same for
            // both kinds of input.
            BasicListExpression single = new BasicListExpression(1);
            single.addChild(parameters);
            parameters = single;
        }
        Expression args = fillDefaults(f, env, parameters);

        // A function defined in Calrira always runs in a frame of its own, so that its variables
        // stay local to the call.
        boolean named = f instanceof BasicFunctionDefinition;
        // A builtin with no parameter names that is called without an object skips the frame push
        // and pop.
        int arity = f.getArity();
        for (int i = 0; i < arity; ++i) {
            FunctionArgument2 p = f.getParameter(i);
            if (p != null && p.getName() != null) {
                named = true;
                break;
            }
        }

        if (!named && scope == null)
            return f.apply(env, args);

        int framesAdded = 0;
        // Saved so that the finally block restores it after a normal return, a return statement or
        // an exception.
        ObjectValue oldScope = currentScope;
        try {
            if (scope != null && constrainScope) {
                // The instance frame takes the floor, so the caller's locals are hidden. The
                // parameter frame is then not a floor, which keeps the instance fields visible.
                Accessor instanceFrame = scope.getInstanceFrame(env);
                if (instanceFrame != null) {
                    env.addContextFrame(instanceFrame, asFloor);
                    ++framesAdded;
                }
            }
            Accessor frame = new ContextFrame();
            env.addContextFrame(frame, asFloor && framesAdded == 0);
            ++framesAdded;

            // "this" is bound only when the object is itself an expression value.
            if (scope instanceof Expression)
                frame.declareVariable("this", null, (Expression) scope, env);
            int given = args.getArgumentCount();
            // Stops at the shorter of arity and argument count. A parameter with neither an
            // argument nor a default is left undeclared.
            for (int i = 0; i < arity && i < given; ++i) {
                FunctionArgument2 p = f.getParameter(i);
                if (p != null && p.getName() != null)
                    frame.declareVariable(p.getName(), env.getConstraintFactory().resolveAll(p.getParameters()), args.getArgument(i), env);
            }
            // Set only after the frames are in place; the finally block restores it.
            if (scope != null)
                currentScope = scope;

            return f.apply(env, args);
        } catch (ReturnOutsideFunctionException ret) {
            return ret.getValue();
        } finally {
            currentScope = oldScope;
            // Pops exactly the frames pushed, between 0 and 2, even if a declaration failed part
            // way.
            for (int i = 0; i < framesAdded; ++i)
                env.removeContextFrame();
        }
    }

    /**
     * Appends the default values of the parameters that the arguments leave out.
     */
    private static Expression fillDefaults(FunctionDefinition f, Environment env, Expression args)
        throws ExpressionException {
        int given = args.getArgumentCount();
        int arity = f.getArity();
        // Nothing is added when every argument is given or some missing parameter lacks a default;
        // the binding then sees the short list. For example, f(a, b = 2, c = 3) called with 1 gets
        // [1, 2, 3].
        if (given >= arity || !FunctionSource.defaultsCover(f, given))
            return args;
        BasicListExpression full = new BasicListExpression(arity);
        try {
            for (int i = 0; i < given; ++i)
                full.addChild(args.getArgument(i));
        } catch (ArgumentIndexException e) {
            // If an argument cannot be read, the arguments are returned unchanged.
            return args;
        }
        for (int i = given; i < arity; ++i)
            full.addChild(f.getParameter(i).getBody().evaluate(env));
        return full;
    }

    /**
     * Enumerates a FunctionDescriptor for every function of every source, in search order.
     */
    public Enumeration listFunctions() {
        Vector<Object> all = new Vector<Object>();
        for (ClassInfo source : sourceArray()) {
            Enumeration e = source.getFunctions();
            // A source may return null when it has no functions.
            if (e == null)
                continue;
            while (e.hasMoreElements())
                all.addElement(e.nextElement());
        }
        return all.elements();
    }

    public Enumeration getFunctions() {
        return listFunctions();
    }
}
