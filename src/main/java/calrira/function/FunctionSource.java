package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A named table of functions. Each name may hold several functions (overloads) that differ in
 * the number of arguments they take; a lookup picks the one that fits the argument count.
 * Subclasses fill the table from their constructors.
 */
public class FunctionSource implements FunctionMap {

    /** The name of this source, reported by getName. */
    private final String name;

    /**
     * If true, adding a function with the same name and arity as an earlier one replaces it, as
     * when a user defines a function again. If false, both are kept and the later one is found
     * first.
     */
    private final boolean replaceSameArity;

    /** Functions by name, each list in the order the functions were added. */
    private final Map<String, List<FunctionDefinition>> table =
        new LinkedHashMap<String, List<FunctionDefinition>>();

    /**
     * Creates an empty source in which a redefinition replaces the earlier definition.
     */
    public FunctionSource(String name) {
        this(name, true);
    }

    /**
     * Creates an empty source.
     * @param replaceSameArity whether a function added with the name and arity of an earlier one
     *        replaces it (true) or is kept beside it (false).
     */
    public FunctionSource(String name, boolean replaceSameArity) {
        this.name = name;
        this.replaceSameArity = replaceSameArity;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a function under the given name. Functions already held under that name are kept;
     * only one with the same arity is replaced, and only if this source replaces redefinitions.
     */
    public synchronized void addFunction(String functionName, FunctionDefinition function) {
        // The list for a name is created on the first add and is never removed.
        List<FunctionDefinition> list = table.get(functionName);
        if (list == null) {
            list = new ArrayList<FunctionDefinition>(1);
            table.put(functionName, list);
        }
        if (replaceSameArity) {
            for (int i = 0; i < list.size(); ++i) {
                // Replacing needs both equal arity and equal constraints, so f(x is string) and
                // f(x is number) are kept side by side even here.
                if (list.get(i).getArity() == function.getArity()
                    && sameConstraints(list.get(i), function)) {
                    list.set(i, function);
                    return;
                }
            }
        }
        // Appended last; getCandidates scans backwards, so the newer function is found first.
        list.add(function);
    }

    /** Same as addFunction. */
    public void add(String functionName, FunctionDefinition function) {
        addFunction(functionName, function);
    }

    /** Same as addFunction; used for the methods of an object type. */
    public void addMethod(String functionName, FunctionDefinition function) {
        addFunction(functionName, function);
    }

    /** Same as addFunction. */
    public void register(String functionName, FunctionDefinition function) {
        addFunction(functionName, function);
    }

    /** Same as addFunction. */
    public void declareFunction(String functionName, FunctionDefinition function) {
        addFunction(functionName, function);
    }

    /** Same as addFunction. */
    public void addFunctionDefinition(String functionName, FunctionDefinition function) {
        addFunction(functionName, function);
    }

    /**
     * Returns every function of the given name that can be called with the given number of
     * arguments: first those whose arity is exactly that, then those whose missing trailing
     * parameters all have default values. The most recently added comes first in each group.
     */
    public synchronized List<FunctionDefinition> getCandidates(String functionName, int arity) {
        List<FunctionDefinition> result = new ArrayList<FunctionDefinition>(1);
        List<FunctionDefinition> list = table.get(functionName);
        if (list == null)
            return result;
        // Scanning backwards puts the newest first. Exact-arity functions precede those filled by
        // defaults, so for one argument f(a) wins over f(a, b = 1). The two groups never overlap.
        for (int i = list.size() - 1; i >= 0; --i) {
            if (list.get(i).getArity() == arity)
                result.add(list.get(i));
        }
        for (int i = list.size() - 1; i >= 0; --i) {
            FunctionDefinition f = list.get(i);
            // f(a, b = 1, c = 2) fits 1, 2 or 3 arguments, but never 0.
            if (f.getArity() > arity && defaultsCover(f, arity))
                result.add(f);
        }
        return result;
    }

    /**
     * True if every parameter from index 'given' on has a default value.
     */
    static boolean defaultsCover(FunctionDefinition f, int given) {
        for (int i = given; i < f.getArity(); ++i) {
            FunctionArgument2 p = f.getParameter(i);
            // A null parameter counts as one without a default.
            if (p == null || p.getBody() == null)
                return false;
        }
        return true;
    }

    /**
     * Returns all functions held under the given name, in the order they were added.
     */
    public synchronized List<FunctionDefinition> getOverloads(String functionName) {
        List<FunctionDefinition> list = table.get(functionName);
        if (list == null)
            return new ArrayList<FunctionDefinition>(0);
        // Returns a copy, so callers cannot change the table and can iterate it without the lock.
        return new ArrayList<FunctionDefinition>(list);
    }

    /**
     * Returns the function of the given name taking the given number of arguments. When several
     * fit, the one added last is returned.
     */
    public FunctionDefinition findFunction(String functionName, int arity, Environment env)
        throws NoSuchFunctionException {
        List<FunctionDefinition> candidates = getCandidates(functionName, arity);
        if (candidates.isEmpty())
            throw new NoSuchFunctionException(functionName,
                describeMismatch(functionName, arity, getOverloads(functionName), env));
        // Candidates of equal arity differ only by constraints, or coexist when redefinitions are
        // kept. This pick ignores constraints.
        return candidates.get(0);
    }

    /**
     * Returns the function of the given name that fits the number of the given arguments, or null
     * if there is none.
     */
    public FunctionDefinition findFunctionWithArgs(String functionName, ArrayExpression args,
                                                   Environment env) {
        List<FunctionDefinition> candidates = getCandidates(functionName, args.getArgumentCount());
        if (candidates.isEmpty())
            return null;
        // The first whose parameter constraints ("x is string") the arguments meet; if none does,
        // the first, whose binding then reports the unmet constraint.
        for (FunctionDefinition f : candidates) {
            if (acceptsArguments(f, args, env))
                return f;
        }
        return candidates.get(0);
    }

    /**
     * True if each argument meets every constraint declared on its parameter. A constraint name
     * that is not defined is left to the binding to report.
     */
    private static boolean acceptsArguments(FunctionDefinition f, ArrayExpression args,
                                            Environment env) {
        // Extra arguments are not checked; missing ones are left to the defaults.
        int count = Math.min(f.getArity(), args.getArgumentCount());
        try {
            for (int i = 0; i < count; ++i) {
                FunctionArgument2 p = f.getParameter(i);
                if (p == null || p.getParameters() == null || p.getParameters().isEmpty())
                    continue;
                Vector constraints = env.getConstraintFactory().resolveAll(p.getParameters());
                for (int j = 0; j < constraints.size(); ++j) {
                    if (!((calrira.expr.Constraint) constraints.elementAt(j))
                            .meetsConstraint(args.getArgument(i)))
                        return false;
                }
            }
        } catch (Exception e) {
            // Any failure, such as an undefined constraint name, counts as acceptance, so the
            // binding reports the problem with its own message.
            return true;
        }
        return true;
    }

    /**
     * True if the two functions declare the same constraints on each parameter, so that one
     * redefines the other rather than overloading it by the types of its arguments.
     */
    private static boolean sameConstraints(FunctionDefinition a, FunctionDefinition b) {
        // Only a's arity is walked; callers compare functions of equal arity. A null constraint
        // list counts the same as an empty one.
        for (int i = 0; i < a.getArity(); ++i) {
            FunctionArgument2 pa = a.getParameter(i);
            FunctionArgument2 pb = b.getParameter(i);
            Vector ca = (pa == null) ? null : pa.getParameters();
            Vector cb = (pb == null) ? null : pb.getParameters();
            boolean noneA = ca == null || ca.isEmpty();
            boolean noneB = cb == null || cb.isEmpty();
            if (noneA != noneB || (!noneA && !ca.equals(cb)))
                return false;
        }
        return true;
    }

    /**
     * Enumerates a FunctionDescriptor for every function held, grouped by name.
     */
    public synchronized Enumeration getFunctions() {
        // Names come in the order they were first added (LinkedHashMap); each name's functions
        // come in the order they were added.
        Vector<FunctionDescriptor> all = new Vector<FunctionDescriptor>();
        Iterator<Map.Entry<String, List<FunctionDefinition>>> it = table.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<FunctionDefinition>> e = it.next();
            for (FunctionDefinition f : e.getValue())
                all.addElement(new FunctionDescriptor(e.getKey(), f));
        }
        return all.elements();
    }

    /**
     * Builds the message for a call that no function fits: the name, the argument count and the
     * functions of that name that exist, if any.
     */
    static String describeMismatch(String functionName, int arity, List<FunctionDefinition> overloads,
                                   Environment env) {
        StringBuffer sb = new StringBuffer();
        sb.append("No function ").append(functionName).append(" taking ").append(arity)
          .append(arity == 1 ? " argument." : " arguments.");
        if (!overloads.isEmpty()) {
            sb.append("  Candidates are:");
            for (FunctionDefinition f : overloads) {
                sb.append("\n   ");
                // Without an environment to format with, each candidate is shown only by its name
                // and arity.
                if (env != null)
                    sb.append(env.format(new FunctionDescriptor(functionName, f)));
                else
                    sb.append(functionName).append(" with ").append(f.getArity()).append(" arguments");
            }
        }
        return new String(sb);
    }
}
