/*
 * Collects a class body's member pairs and function declarations, then builds the class frame
 * lazily the first time getFrame, getDeclarations or resolveValue runs. Initialization pushes a
 * new frame onto the environment and evaluates each member's value there. It declares each member
 * in that frame under its constraint, then pops the frame and makes it non-declarable.
 */
package calrira.userclass;

import calrira.function.ClassInfo;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionSource;
import calrira.expr.ClassFrame;
import calrira.expr.ContextFrame;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.PairExpression;

import java.util.Vector;

/**
 *
 *	A class to hold the class expressions from a class definition and
 *	handle initializing it upon first use.
 */

public class ClassBody {

	private Vector members;
	private ClassFrame frame;
	private FunctionSource declarations;
	/**
	 * This is set before members are evaluated, so a re-entrant call during evaluation returns at
	 * once with the partly filled frame. A member that throws leaves initialization marked done,
	 * and it is not run again.
	 */
	private boolean initialized;
	private String className;

	public ClassBody(String name) {
		className = name;
		members=new Vector();
		declarations=null;
		frame=null;
		initialized=false;
	}

	public void addMember(PairExpression b) {
		members.addElement(b);
	}

	/**
	 *	Gets and initializes the frame
	 */
	public ContextFrame getFrame(Environment env) throws ExpressionException {
		if (! initialized) initialize(env);
		return frame;
	}

	/**
	 * Declares a function defined directly in the class body.
	 */
	public void declare(String name, FunctionDefinition b) {
		// The source is created on the first declaration, so without any declaration
		// getDeclarations returns null.
		if (declarations==null) declarations=new FunctionSource("class " + className);
		declarations.add(name, b);
	}

	public int getMemberCount() {
		return members.size();
	}

	public PairExpression getMember(int index) {
		return (PairExpression) members.elementAt(index);
	}

	public Expression resolveValue(String name, Environment env)
			throws ExpressionException {
		ContextFrame f = getFrame(env);
		// A body with no members never gets a frame, so every name then reads as NullValue.
		if (f==null) return NullValue.INSTANCE;
		ExpressionCollector w = f.lookup(name,false,env);
		if (w==null) return NullValue.INSTANCE;
		else return w.getResult();
	}

	public ClassInfo getDeclarations(Environment env)
			throws ExpressionException {
		if (! initialized) initialize(env);
		return declarations;
	}

	void initialize(Environment env) throws ExpressionException {
		if (initialized) return;
		synchronized (this) {
			if (initialized) return;
			initialized=true;

			int count = members.size();
			if (count>0) {
				frame = new ClassFrame(className);
				env.addContextFrame(frame,true);
				int i = 0;
				try {
					for (i=0; i<count; i++) {
						PairExpression b = (PairExpression) members.elementAt(i);
						frame.declare(b.getName(),
										env.getConstraintFactory().getConstraint(b.getConstraintName()),
										b.getValue(env),
										env);
					}
				} finally {
					// This runs even when a member throws, which keeps the environment's frame
					// stack balanced and closes the frame to later declarations.
					env.removeContextFrame();
					frame.setDeclarable(false);
				}
			}
		}
	}
}
