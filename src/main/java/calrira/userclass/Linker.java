package calrira.userclass;

import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ContextFrame;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.StringExpression;
import calrira.function.ClassInfo;

/**
 *	The class object of a class declared in a Calrira program: the value of
 *  the global variable named after the class.  Its frame is the frame of the
 *  class variables and its methods are the methods of the class, so
 *  ClassName.variable and ClassName.method[...] reach them.
 *
 *  Linking it initializes the class variables and makes the class object
 *  the "this" of their frame.  The class links it first when it links
 *  itself; since the initial values of the class variables may create
 *  instances of the class, the class can be linked while its linker is
 *  still linking.
 */
public class Linker extends ClassInstance {

	/**
	 * The operator name under which every class object is reported.
	 */
	public static final String TYPE_NAME = "Class";

	private DefaultUserClass clazz;
	private ClassBody body;

	/**
	 * Set when linking starts, so that linking again while the class
	 * variables are initialized does nothing.
	 */
	private boolean linked;

	/**
	 * The class object's frame and methods come from clazz and body, not from the fields that the
	 * superclass constructor sets.
	 */
	public Linker(DefaultUserClass clazz, ClassBody body) {
		super(clazz, null, null);
		this.clazz = clazz;
		this.body = body;
		this.linked = false;
	}

	/**
	 * Initializes the class variables, once, and puts the class object in
	 * their frame as "this".
	 */
	public void link(Environment env) throws ExpressionException {
		// Only the flag is set under the lock, and the frame is built outside it. A nested link,
		// run while an initializer creates an instance, returns at once instead of recursing. A
		// second thread also returns at once, possibly before the class variables are initialized.
		synchronized (this) {
			if (linked) return;
			linked = true;
		}
		// The frame is null when the class declares no class variables; then there is nothing to
		// hold "this".
		ContextFrame frame = body.getFrame(env);
		if (frame != null) frame.assign(this);
	}

	/**
	 * The methods of the class; this links the class if it is not linked.
	 */
	public ClassInfo getMethods(Environment env) throws ExpressionException {
		return clazz.getStaticTable(env);
	}

	/**
	 * The frame of the class variables; this links the class if it is not
	 * linked.  Null if the class declares no class variables.
	 */
	public Accessor getInstanceFrame(Environment env) throws ExpressionException {
		// This is called for its side effect: the class is linked, and its variables initialized,
		// before their frame is handed out.
		clazz.getStaticTable(env);
		return body.getFrame(env);
	}

	/**
	 * Child 0 is the class name; child i is the declaration of class
	 * variable i-1.
	 */
	public int getArgumentCount() {
		return 1 + body.getMemberCount();
	}

	public Expression getArgument(int index) throws ArgumentIndexException {
		// Child 0 is built fresh on each call from the class name.
		if (index == 0) return new StringExpression(clazz.getName());
		if (index > 0 && index <= body.getMemberCount())
			return body.getMember(index-1);
		throw new ArgumentIndexException("Class " + clazz.getName() +
				" has no child " + index, this);
	}

	public String getOperatorName() {
		return TYPE_NAME;
	}

	/**
	 * There is one class object for a class, so a copy is the object itself.
	 */
	public Expression deepCopy(int depth) {
		// Returning this keeps one class object per class, even inside copied expressions.
		return this;
	}
}
