package calrira.expr;

/**
 * Creates the expressions that hold values with units.  This is the name
 * under which the units code and the top-level interpreter ask for the
 * factory methods of UnitExpression2.
 */
public class BasicUnitExpression extends UnitExpression2 {
}
