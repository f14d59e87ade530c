/*
 * Maps ten fixed built-in type names to constraints that accept a value only when it has the
 * matching Java type. A static table is filled once when the class loads, so INSTANCE and any
 * other instance read the same entries. getConstraint and get look a name up and return null for
 * names that are not in the table. Every constraint's validate calls its own isSatisfiedBy and, on
 * failure, the shared reject, which throws an AssignmentException naming the type.
 */
package calrira.expr;

import calrira.units.CurrencyProvider;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a CurrencyProvider that provides constraints for the built-in
 * Calrira types (e.g. arrays, dicts, strings, dates, units...).
 *
 *
 */
public class BuiltinConstraintSource implements CurrencyProvider {

    /**
     * Shared instance; because the table is static, this instance sees the same constraints as any
     * other.
     */
    public static final BuiltinConstraintSource INSTANCE = new BuiltinConstraintSource();

    /**
     * Keyed by type name with Constraint values only, so the cast in getConstraint never fails; a
     * lookup of an unknown name yields null.
     */
    private static Hashtable builtinConstraints = new Hashtable();
    static {
        // Each key is also passed as the constraint's type name, so describe and the rejection
        // message use the same word a caller looked up, e.g. "array".
        builtinConstraints.put("array", new ArrayConstraint("array"));
        builtinConstraints.put("boolean", new BooleanConstraint("boolean"));
        builtinConstraints.put("date", new DateConstraint("date"));
        builtinConstraints.put("dict", new DictConstraint("dict"));
        builtinConstraints.put("set", new SetConstraint("set"));
        builtinConstraints.put("regexp", new RegexpConstraint("regexp"));
        builtinConstraints.put("string", new StringConstraint("string"));
        builtinConstraints.put("subst", new SubstConstraint("subst"));
        builtinConstraints.put("unit", new UnitConstraint("unit"));
        // Ten entries in all; a new built-in type needs both a constraint class and a line here.
        builtinConstraints.put("graphics", new GraphicsConstraint("graphics"));
    }


    public String getName() {
        return "BuiltinConstraintSource";
    }


    /**
     * Returns null rather than throwing for unregistered names, for example
     * getConstraint("integer").
     */
    public Constraint getConstraint(String name) {
        return (Constraint) builtinConstraints.get(name);
    }

    /**
     * Returns a list of the names of all constraints registered.
     */
    public Enumeration getConstraintNames() {
        // Hashtable key order is not specified, so callers should not rely on the order of names.
        return builtinConstraints.keys();
    }

    /**
     * Returns the names of all constraints registered; the same as getConstraintNames.
     */
    public Enumeration keys() {
        return getConstraintNames();
    }

    /**
     * Untyped access to the same lookup, with the same null result for unknown names.
     */
    public Object get(String name) { return getConstraint(name); }


    /**
     * Holds the type name for messages; subclasses decide which Java type satisfies the
     * constraint.
     */
    private abstract static class BuiltinTypeConstraint implements Constraint {

        private String typeName;

        BuiltinTypeConstraint(String t) {
            typeName = t;
        }

        public abstract void validate(Expression value) throws AssignmentException;

        public String describe() {
            return "Object must be of the built-in type " + typeName;
        }

        /**
         * Always throws, so validate returns normally only when isSatisfiedBy was true.
         */
        protected void reject(Expression item) throws AssignmentException {
            throw new AssignmentException("Constraint not met--item must be of the built-in type "
                                          + typeName, item);
        }

        public abstract boolean isSatisfiedBy(Expression value);
    }

    private static class ArrayConstraint extends BuiltinTypeConstraint {
        private ArrayConstraint(String t) {
            super(t);
        }
        /**
         * Checks with isSatisfiedBy and rejects on failure; every subclass below repeats this same
         * two-step validate.
         */
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // instanceof is false for null, so a null value fails this and every other built-in
            // constraint.
            return (value instanceof ArrayExpression);
        }
    }

    private static class DictConstraint extends BuiltinTypeConstraint {
        private DictConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Accepts any DictionaryObject implementation, not just one dictionary class.
            return (value instanceof DictionaryObject);
        }
    }

    private static class StringConstraint extends BuiltinTypeConstraint {
        private StringConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Only StringValue passes; other values are not converted to text.
            return (value instanceof StringValue);
        }
    }

    private static class SubstConstraint extends BuiltinTypeConstraint {
        private SubstConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Any implementation of the SubstitutionExpression interface satisfies "subst".
            return (value instanceof SubstitutionExpression);
        }
    }

    private static class DateConstraint extends BuiltinTypeConstraint {
        private DateConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Dates are recognized only as DateExpression2 instances.
            return (value instanceof DateExpression2);
        }
    }

    private static class RegexpConstraint extends BuiltinTypeConstraint {
        private RegexpConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Accepts RegexpExpression values for the "regexp" name.
            return (value instanceof RegexpExpression);
        }
    }

    private static class GraphicsConstraint extends BuiltinTypeConstraint {
        private GraphicsConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Accepts GraphicsExpression values for the "graphics" name.
            return (value instanceof GraphicsExpression);
        }
    }

    private static class UnitConstraint extends BuiltinTypeConstraint {
        private UnitConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Any UnitExpression satisfies "unit", whatever its dimensions.
            return (value instanceof UnitExpression);
        }
    }

    private static class SetConstraint extends BuiltinTypeConstraint {
        private SetConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // Accepts SetExpression values for the "set" name.
            return (value instanceof SetExpression);
        }
    }

    private static class BooleanConstraint extends BuiltinTypeConstraint {
        private BooleanConstraint(String t) {
            super(t);
        }
        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                reject(value);
            }
        }
        public boolean isSatisfiedBy(Expression value) {
            // "boolean" accepts any Truthable value, so it is checked by interface rather than by
            // one concrete boolean class.
            return (value instanceof Truthable);
        }
    }

}
