package calrira.security;

import calrira.expr.EvaluationException2;

/****************************************************************************
 * A security policy applied to the default web user.  It allows everything
 * by default but denies potentially unsafe actions.
 ****************************************************************************/
public class WebUserPolicy extends SecurityPolicyBase {

    public static final WebUserPolicy INSTANCE =
	new WebUserPolicy();

    private WebUserPolicy() {
	// Decisions are added in order: first allow everything, then deny the risky groups of actions.
	super(new DefaultAccessPolicy(true),
		new BasicUser("WebUser"));
	AccessPolicy policy = getPolicy();

	// All permissions default to allowed
	policy.addDecision(new PermissionDecision(
	    CollectionBase.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    true));

	// Read accesses are not allowed.
	policy.addDecision(new PermissionDecision(
	    ReadCollection.INSTANCE,
	    Subjects.ALL,
	    AccessModes.READ,
	    false));

	// UnsafeEval is not allowed.
	policy.addDecision(new PermissionDecision(
	    UnsafeEvalPermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.EXEC,
	    false));

	// IncludeFile is not allowed.
	policy.addDecision(new PermissionDecision(
	    IncludeFilePermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.EXEC,
	    false));

	// JavaContent is not allowed.
	policy.addDecision(new PermissionDecision(
	    JavaContentCollection.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Defining functions is not allowed.
	policy.addDecision(new PermissionDecision(
	    DefineFunctionsPermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Setting global flags is not allowed.
	policy.addDecision(new PermissionDecision(
	    GlobalFlagsPermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Printing is not allowed.
	policy.addDecision(new PermissionDecision(
	    PrintPermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// File writing is not allowed.
	policy.addDecision(new PermissionDecision(
	    FileWriteCollection.INSTANCE,
	    Subjects.ALL,
	    AccessModes.WRITE,
	    false));

	// Construction of new Expressions is not allowed.
	policy.addDecision(new PermissionDecision(
	    ConstructExpressionCollection.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Creating new graphics windows is not allowed.
	policy.addDecision(new PermissionDecision(
	    GraphicsWindowPermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Creating new transformation rules is not allowed.
	policy.addDecision(new PermissionDecision(
	    CreateTransformRulePermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Transforming expressions is not allowed.
	policy.addDecision(new PermissionDecision(
	    TransformExpressionPermission.INSTANCE,
	    Subjects.ALL,
	    AccessModes.DEFAULT_MODE,
	    false));

	// Changing class variables is not allowed.
	policy.addDecision(new PermissionDecision(
	    ClassVariableCollection.INSTANCE,
	    Subjects.ALL,
	    AccessModes.WRITE,
	    false));
    }

    /**
     * Only calls on Java objects are denied; methods on other user objects are always allowed.
     */
    public void checkCallMethod(
		calrira.userclass.ObjectValue object,
		String methodName) throws EvaluationException2 {

	if (object instanceof calrira.java.JavaObject) {
	    throw new EvaluationException2(
		"Cannot call method " +
		object + "." + methodName + 
		"[] due to security policy.", null);
	}
    }

    /**
     * Writing fields of Java objects is denied, and writing fields of any other object is allowed.
     */
    public void checkWriteField(
		calrira.userclass.ObjectValue object,
		String fieldName) throws EvaluationException2 {

	if (object instanceof calrira.java.JavaObject) {
	    throw new EvaluationException2(
		"Cannot write field " +
		object + "." + fieldName + 
		" due to security policy.", null);
	}
    }
}
