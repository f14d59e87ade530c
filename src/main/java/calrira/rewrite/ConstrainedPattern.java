package calrira.rewrite;

import calrira.expr.Constraint;
import calrira.expr.DeclareException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.Rewritable;
import calrira.expr.TerminalExpression;
import calrira.format.FormatOptions;

import java.util.Vector;

/** A pattern that matches any expression satisfying a list of
 *  constraints.
 */
public class ConstrainedPattern extends TerminalExpression implements Pattern,
                                                                      Rewritable {

    /** The expressions of the constraints, as passed in. */
    private Vector /* Expressions of the constraints */ constraints;

    /** This is a flag which lets us know whether we've
     *  compiled the constraints yet.
     */
    private boolean constraintsResolved;

    /** The compiled constraints used in checking.  This is filled
     *  in by "compileConstraints", which is called the first
     *  time a value is checked.
     */
    private Vector compiledConstraints = null;

    public final static String TYPE_NAME = "ConstrainedPattern";

    /** The name of this constrained pattern */
    private String name;

    /** Construct a constrained pattern
     */
    public ConstrainedPattern( String fname, Vector constraints ) {
        if (fname != null && fname.length() > 0) {
            name = fname;		// Don't intern
        } else name = null;
        this.constraintsResolved = false;
        this.constraints = constraints;
    }

    public String getName() {
        return name;
    }

    public int precedence() {
        return PREC_CONSTRAINED;
    }

    /** A ConstrainedPattern can't evaluate itself directly.
     */
    public Expression evaluate( Environment env ) {
        env.outputln("Unexpected eval of ConstrainedPattern.");
        return this;
    }

    /** A ConstrainedPattern is not constant. */
    public boolean isConstant() {
        return false;
    }

    public boolean matches( Expression e, Context mcState, Environment env,
                            boolean undoBindings ) {
        if (this == e) {
            return true;
        }

        if (e instanceof ConstrainedPattern) {
            ConstrainedPattern that = (ConstrainedPattern) e;

            if (this.name != null && this.name.equals( that.getName())) {
                return true;
            }
        }

        if (this.name != null) {
            Expression binding = mcState.getBinding(this.name);
            if (binding != null) {
                // We found a binding -- match against that instead...
                return e.matches( binding, mcState, env, undoBindings ) &&
                    satisfiesConstraints( binding, env );
            }
        }

        if (!satisfiesConstraints( e, env )) {
            return false;
        } else {
            // This is a free match.  Associate the two.
            if (this.name != null) mcState.putBinding(this.name, e );
            return true;
        }
    }

    private boolean satisfiesConstraints( Expression expr, Environment env ) {
        if (!constraintsResolved) {
            try {
                // If compiling throws, the flag stays false and compiledConstraints stays null, so
                // the expression is treated as not satisfying the constraints.
                compileConstraints(env);
            } catch (calrira.expr.SymbolResolutionException de) {
                System.out.println("ConstrainedPattern:  Unknown constraint:\n  "+de);
                return false;
            }
        }

        // An empty constraint list compiles to null: there is nothing to meet.
        if (compiledConstraints == null) {
            return true;
        }

        int numConstraints = compiledConstraints.size();
        for( int i=0; i<numConstraints; i++ ) {
            Constraint c = (Constraint) compiledConstraints.elementAt(i);
            if (!c.meetsConstraint(expr)) {
                return false;
            }
        }

        return true;
    }

    /** The name of this operator. */
    public String getOperatorName() {
        return TYPE_NAME;
    }

    /** Return this pattern in calrira format. */
    public String format( Environment env, int caps, FormatOptions options ) {
        if (name == null)
            return "PATTERN:";
        else return "CONSTRAINED:_"+name;
    }

    /** This takes the vector of constraint expressions and compiles
     *  them with the environment's constraint factory, only once.
     */
    private void compileConstraints(Environment env)
        throws calrira.expr.SymbolResolutionException {
        // Check again under the lock, as another thread may have
        // compiled the constraints in the meantime.
        if (constraintsResolved) return;
        synchronized (this) {
            if (constraintsResolved) return;
            compiledConstraints = env.getConstraintFactory().createConstraints(constraints);
            constraintsResolved = true;
        }
    }

}
