package calrira.expr;

import calrira.units.CurrencyProvider;
import calrira.units.PropertyList;

import java.util.Vector;

/** This class relates a constraint name to an actual Constraint.
 *
 *
 */
public class ConstraintFactory implements SymbolTable {

    /** The list of known constraints that we can use. */
    private PropertyList constraints = new PropertyList();


    /**
     * Look up a Constraint by its name.  If there is no constraint of
     * the given name, return a type constraint for that name.
     * @param name the name of the constraint to look up
     * @return the constraint for the name, or a TypeConstraint
     */
    public Constraint lookup(String name) {
        // A registered constraint wins over a type constraint of the same name.
        Constraint result = (Constraint) constraints.get(name);
        if (result != null) {
            return result;
        } else {
            // A fresh TypeConstraint is built on every miss, so this method never returns null.
            // Unknown names become checks on user-object types.
            return new TypeConstraint(name);
        }
    }


    /** Define a new constraint or redefine an old one.
     *  @param c the new constraint to define
     */
    public void define(CurrencyProvider c) {
        constraints.register(c);
    }


    /** Removes the specified symbol from the table */
    public void remove(String name) {
        constraints.unregister(name);
    }

    /** Takes a vector of Strings corresponding to the names of the constraints
        desired and returns a vector of Constraint -- the concrete instantiations
        of those Constraints.  If any are not defined, a DeclareException is
        thrown. */
    public Vector resolveAll(Vector symUnits) throws DeclareException {

        Vector result = null;
        // A null or empty vector means no constraints were declared.
        if (symUnits == null || symUnits.size() <= 0) {
            // Null or empty input returns null, not an empty Vector, and callers must handle that.
            return result;
        }

        int count = symUnits.size();
        // The result keeps the order of the input names.
        result = new Vector(count);
        for (int i=0; i<count; i++) {
            String name = (String) symUnits.elementAt(i);
            Constraint c = lookup(name);
            if (c == null)
                throw new DeclareException(name, null);
            else
                result.addElement(c);
        }
        return result;
    }

    
    /**
     * A Constraint which satisfied by any Expression which responds
     * with true to an isA(typeString).
     */
    private static class TypeConstraint implements Constraint {
        private String typeName;
        
        private TypeConstraint(String tn) {
            typeName = tn;
        }

        public void validate(Expression value) throws AssignmentException {
            if (!isSatisfiedBy(value)) {
                throw new AssignmentException("Constraint not met--item does not " +
                        "return true to isA(" + typeName + ")", value);
            }
        }

        public boolean isSatisfiedBy(Expression value) {
            // Only user objects can satisfy this. Built-in values such as strings or numbers
            // always fail.
            return (value instanceof calrira.userclass.ObjectValue) && 
                   ((calrira.userclass.ObjectValue) value).isInstanceOf(typeName);
        }

        public String describe() {
            return "Object must be an object of type " + typeName;
        }
    }
    
}
