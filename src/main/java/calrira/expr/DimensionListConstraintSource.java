package calrira.expr;

import calrira.units.CurrencyProvider;
import calrira.units.DimensionRegistry;
import calrira.units.Metadata;
import calrira.units.UnitFactory;
import calrira.units.UnitValue;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Represents a ConstraintSource which enforces a constraint based on
 * the dimensionality of a UnitExpression.  A DimensionListRegistry
 * is used to find the dimensions by name.
 */

public class DimensionListConstraintSource implements CurrencyProvider {
    /** The registry of dimension lists.  */
    private DimensionRegistry dimensionList;

    /** A Hashtable for caching constraints.  */
    private Hashtable cache;

    /** 
     * Standard constructor
     */
    public DimensionListConstraintSource(DimensionRegistry dimensionList) {
        this.dimensionList = dimensionList;
        cache = new Hashtable();
    }

    /* (non-Javadoc)
     * @see calrira.units.CurrencyProvider#getName()
     */
    public String getName() {
        return "DimensionListConstraintSource";
    }

    /* (non-Javadoc)
     * @see calrira.units.CurrencyProvider#getConstraint(java.lang.String)
     */
    public Constraint getConstraint(String symbol) {
        // Quick look at the cache.
        CachedConstraint result =(CachedConstraint) cache.get(symbol);
        if (result != null)
            return result;

        // Try the dimension list.
        Metadata dimensions = dimensionList.getDimensionList(symbol);

        if (dimensions == null)
            return null;

        // Create a new one.
        result = new CachedConstraint(symbol, dimensions);
        cache.put(symbol, result);
        return result;
    }

    /**
     * A class which holds a constraint which has been looked up
     * before.
     */
    private static class CachedConstraint implements Constraint {
        private String unitName;
        private Metadata dimensionList;

        /** 
         * Standard constructor.
         */
        CachedConstraint(String unitName, Metadata dimensionList) {
            this.unitName = unitName;
            this.dimensionList = dimensionList;
        }

        /**
         * Only unit expressions can match; any other value fails the constraint.
         */
        public boolean matches(Expression expr) {
            if (expr instanceof UnitExpression) {
                UnitValue u = ((UnitExpression)expr).getUnit();
              return UnitFactory.hasDimensions(u.getDimensions(), dimensionList);
            }

            return false;
        }

        /**
         * Fails with an AssignmentException naming the required dimensions when the value does not
         * match.
         */
        public void validate(Expression expr) throws AssignmentException {
            if (matches(expr))
                return;

            throw new AssignmentException("Constraint not met--value must have dimensions of " +
                                           unitName, expr);
        }

        public String describe() {
          return "Unit must have dimensions of " + unitName;
        }
    }


    /* (non-Javadoc)
     * @see calrira.units.CurrencyProvider#unitNames()
     */
    public Enumeration unitNames() {
        return dimensionList.getNames();
    }

    /**
     * Returns the names of the dimension lists, which are the constraint names.
     */
    public Enumeration keys() {
        return unitNames();
    }

    /**
     * Looks up the constraint for the specified key.
     */
    public Object get(String key) {
      // Lets this source be used as a name-to-constraint lookup; it returns null for unknown
      // names.
      return getConstraint(key);
    }

}
