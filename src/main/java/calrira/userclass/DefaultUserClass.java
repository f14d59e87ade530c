package calrira.userclass;

import calrira.function.BasicFunctionDefinition;
import calrira.function.ClassInfo;
import calrira.function.Definition;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionSource;
import calrira.expr.ArrayExpression;
import calrira.expr.Accessor;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.PairExpression;
import calrira.expr.CalriraSecurityException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	The default implementation for a class, that is the one that Calrira
 *  programs create when a "class" block is evaluated.
 */
public class DefaultUserClass implements UserClass {
	private String name;
	private Vector members;

	// Definitions of the methods declared in the class.
	private Vector methodDeclarations;
	private Vector interfaceNames;
	/**
	 * Maps interface name to its description, filled only by resolveInterfaces.
	 */
	private Hashtable interfaces;

	// Holds the methods of the class until linking, when they are merged
	// with the declarations from the class body into staticTable.
	private FunctionSource declarations;
	private ClassInfo staticTable;

	private ClassBody classBody;
	private Linker linker;
	private MemberTable memberTable;
	private boolean linked;
	private boolean hasConstructor;

	public DefaultUserClass(String name) {
		this.name=name;
		this.members = new Vector();
		methodDeclarations = null;
		declarations = null;
		interfaceNames = null;
		interfaces=null;
		staticTable=null;
		classBody=null;
		linked=false;
		linker=null;
		memberTable=null;
		hasConstructor=false;
	}

    /**
     *  This is where class "members" (instance variables) are added.
     */
    public void addMember(PairExpression b) {
    	members.addElement(b);
    }

    /**
     * Stores a class body expression for lazy initialization.
     */
    public void addBodyMember(PairExpression b) {
		// Created lazily; a class with no body members or declarations keeps classBody null.
		if (classBody == null) classBody = new ClassBody(name);
		classBody.addMember(b);
    }

	public Linker getLinker() {
		// The linker is created once and reused; it is null when there is no class body.
		if (linker!=null) return linker;
		if (classBody!=null) {
			linker=new Linker(this,classBody);
			return linker;
		}
		return null;
	}

	/**
	 * Adds a method declared within the class body.
	 */
	public void addMethodDeclaration(Definition p, Expression body) {
		if (declarations==null) declarations=new FunctionSource(name);
		// Each method is both added to the function table and recorded for interface checking.
		declarations.add(p.getName(), new BasicFunctionDefinition(p,body));
		recordMethodDeclaration(p);
	}

	private void recordMethodDeclaration(Definition p) {
		if (methodDeclarations==null) methodDeclarations = new Vector();
		methodDeclarations.addElement(p);
	}

	/**
	 * Declares a function in the class body.  A declaration named "new"
	 * marks the class as having a constructor.
	 */
	public void addMethodDeclaration(String decl, FunctionDefinition value) {
		if (classBody==null) classBody = new ClassBody(name);
		// Only a declaration named exactly "new" makes callConstructor invoke a constructor.
		if (decl.equals("new")) hasConstructor = true;
		classBody.declare(decl, value);
	}

	public Expression callConstructor(ArrayExpression args, Environment env)
			throws ExpressionException {
		// Double-checked so linking happens once even when constructors are called from several
		// threads.
		if (! linked) {
			synchronized(this) {
				if (! linked) link(env);
			}
		}
		ClassInstance instance = buildInstanceContext(env);
		// Find the method corresponding to the constructor.
		if (hasConstructor) {
			try {
				// Called with the new instance as the target, so the constructor runs against the
				// instance's fields.
				env.getFunctionManager().evaluateCall("new", env, args!=null ? args : new BasicListExpression(0), instance, true, null);
			} catch (CalriraSecurityException x) {
				// The message is printed, then the same exception is rethrown to the caller.
				env.output("Security exception when calling constructor " +
					name + ".new" +
					(args!=null ? env.format(args) : "[]") +
					":\n  " + x);
				throw x;
			} catch (ExpressionException x) {
				env.output("Error when calling constructor " +
					name + ".new" +
					(args!=null ? env.format(args) : "[]") +
					":\n  ");
				throw x;
			}
		}
		return instance;
	}

	/**
	 * Returns the ClassInfo describing the static methods of the class.
	 */
	public ClassInfo getStaticTable(Environment env)
			throws ExpressionException {
		// Unlike callConstructor this checks without the outer lock; link itself checks again
		// under it.
		if (! linked) link(env);
		return staticTable;
	}

	private ClassInstance buildInstanceContext(Environment env)
			throws ExpressionException {
		AssignableFrame bodyFrame = null;
		if (classBody!=null) bodyFrame=classBody.getFrame(env);
		// A member table exists only when the class has fields, so a fixed-size frame is used
		// then.
		if (memberTable!=null) {
			// Use a fixed-size frame
			FixedSizeContextFrame fieldFrame = new FixedSizeContextFrame(memberTable,env);
			AssignableFrame instanceFrame;
			// Layers the class body frame over the field frame so body values and fields are
			// reachable from one frame.
			if (bodyFrame!=null)
				instanceFrame = new LayeredContextFrame(bodyFrame, fieldFrame);
			else
				instanceFrame = fieldFrame;
			return new ClassInstance(this, instanceFrame, staticTable);
		} else {
			// With neither fields nor body a wrapper still gives the instance a frame to refer to
			// itself.
			if (bodyFrame==null) bodyFrame = new SelfWrapper(null);
			return new ClassInstance(this, bodyFrame, staticTable);
		}
	}

    public String getName() {
    	return name;
    }

	/**
	 *	This gets the fields (instance vars) defined in this class
	 *  definition, NOT the static members (functions/terms).
	 */
    public Enumeration getMembers() {
    	return members.elements();
    }

	public int getMemberCount() {
		return members.size();
	}

	public PairExpression getMember(int index) {
		return (PairExpression) members.elementAt(index);
	}

	public Accessor getFrame(Environment env) throws ExpressionException {
		if (classBody!=null) return classBody.getFrame(env);
		else return null;
	}

	/**
	 * Returns the declarations made in the class body.
	 */
	public ClassInfo getDeclarations(Environment env)
			throws ExpressionException {
		if (classBody!=null) {
			return classBody.getDeclarations(env);
		} else {
			return null;
		}
	}

	private void buildMemberTable() {
		// Build an optimized frame, if possible.
		// Currently we must have at least one field.
		if (members.size()>0) {
			memberTable = new MemberTable(members);
		}
	}

	private void resolveStaticTable(Environment env)
			throws ExpressionException {
		// Find out if the class body declared any static methods, and merge
		// them in.
		ClassInfo bodyDeclarations = null;
		if (classBody!=null) bodyDeclarations=classBody.getDeclarations(env);
		if (bodyDeclarations!=null) {
			if (declarations!=null) {
				// Body declarations are placed first in the merged table ahead of the methods.
				this.staticTable=new MergedClassInfo(bodyDeclarations,declarations);
			} else {
				this.staticTable=bodyDeclarations;
			}
		} else {
			this.staticTable=declarations;
		}
		// The declarations are now held by staticTable.
		declarations=null;
	}

	private void link(Environment env) throws ExpressionException {
		synchronized (this) {
			if (linked) return;
			// The linker may itself mark the class linked, hence the check that follows.
			if (linker!=null) linker.link(env);
			if (linked) return;
			// The static table is resolved before the body is initialized so the body sees
			// completed declarations.
			resolveStaticTable(env);
			buildMemberTable();
			if (classBody!=null) classBody.initialize(env);
			linked=true;
		}
	}

	public Enumeration getMethodDeclarations() {
		if (methodDeclarations==null) return null;
		else return methodDeclarations.elements();
	}

	public void addInterfaceName(String name) {
		if (interfaceNames==null) interfaceNames=new Vector();
		interfaceNames.addElement(name);
	}

	public void resolveInterfaces(InterfaceSource source)
			throws IncompleteImplementationException,
				   MissingInterfaceException {
		if (interfaceNames==null) return;
		int count = interfaceNames.size();
		for (int i=0; i<count; i++) {
			String name = (String) interfaceNames.elementAt(i);
			// A missing interface stops resolution at once; interfaces already checked stay
			// recorded.
			InterfaceDescription desc = source.getInterface(name);
			// Every referenced interface must be declared.
			if (desc==null)
				throw new MissingInterfaceException(this, name);
			else
				InterfaceChecker.verifyImplementation(this, desc);

			if (interfaces==null) interfaces=new Hashtable(7);
			interfaces.put(name, desc);
		}
		// Cleared so a second call does nothing.
		interfaceNames=null;
	}

	public boolean implementsInterface(String name) {
		return interfaces!=null && interfaces.get(name)!=null;
	}
	}
