/*
 * Turns each ResourceLoader check into a query on an AccessPolicy for one fixed user. Each check
 * builds the matching permission, either a fresh object named after the class, URL, file or type,
 * or a shared singleton. It pairs that permission with an access mode and throws
 * EvaluationException2 when the policy refuses. Subclasses supply the policy and user through the
 * constructor and must implement the two object-level checks, which this class leaves to them.
 */
package calrira.security;

import calrira.expr.EvaluationException2;

import java.io.File;
import java.net.URL;

/****************************************************************************
 *  A helper class for ResourceLoader which checks the policy for whether the
 *  action is allowed.
 ****************************************************************************/
public abstract class SecurityPolicyBase implements ResourceLoader {

    /**
     * Both are set once in the constructor; every check here consults this policy on behalf of
     * this user only.
     */
    private AccessPolicy policy;
    private User user;

    public SecurityPolicyBase(AccessPolicy policy, User user) {
	this.policy = policy;
	this.user = user;
    }

    /**
     * Exposed so a subclass can add decisions to the policy after calling super, as
     * WebUserPolicy's constructor does.
     */
    public AccessPolicy getPolicy() {
	return policy;
    }

    public void checkReadUrl(URL url)
	throws EvaluationException2 {

	// Only URL reads use READ mode. File writes, transform-rule creation and class-variable access
	// use WRITE, and every other check uses EXEC.
	if (!policy.isPermitted(user,
				new ReadUrlPermission(url),
				AccessModes.READ)) {

	    throw new EvaluationException2("Cannot read URL: " +
			    url.toString(), null);
	}
    }

    public void checkUnsafeEval() throws EvaluationException2 {
	if (!policy.isPermitted(user,
				UnsafeEvalPermission.INSTANCE,
				AccessModes.EXEC)) {
	    throw new EvaluationException2("Cannot perform unsafeEval", null);
	}
    }

    public void checkIncludeFile() throws EvaluationException2 {
	if (!policy.isPermitted(user,
				IncludeFilePermission.INSTANCE,
				AccessModes.EXEC)) {
	    throw new EvaluationException2("Cannot include file.", null);
	}
    }

    public void checkCreateJavaObject(String className)
	throws EvaluationException2 {

	// The permission name is "newJava:" followed by the class name, for example
	// "newJava:java.util.Vector". NewJavaCollection matches it by that prefix, so a single
	// decision on the collection covers every class.
	if (!policy.isPermitted(user,
				new NewJavaPermission(className),
				AccessModes.EXEC)) {

	    throw new EvaluationException2("Cannot create Java object: " +
			    className, null);
	}
    }

    public void checkCallJavaMethods(String className)
	throws EvaluationException2 {

	// Named "callJava:" plus the class name, so a decision for one class does not match another
	// class unless a group implies it.
	if (!policy.isPermitted(user, 
				    new CallJavaPermission(className),
				    AccessModes.EXEC)) {

	    throw new EvaluationException2(
		    "Cannot call methods on Java class: " + className, null);
	}
    }

    public void checkStaticFieldAccess(String className)
	throws EvaluationException2 {

	if (!policy.isPermitted(user,
				    new StaticFieldPermission(className),
				    AccessModes.EXEC)) {

	    throw new EvaluationException2(
		    "Cannot access static fields in class: " + className,
		    null);
	}
    }

    public void checkDefineFunctions() throws EvaluationException2 {
	if (!policy.isPermitted(user,
				DefineFunctionsPermission.INSTANCE,
				AccessModes.EXEC)) {

	    throw new EvaluationException2("Cannot define functions due to " +
			    "security policy.", null);
	}
    }

    public void checkGlobalFlags() throws EvaluationException2 {
	if (!policy.isPermitted(user,
				GlobalFlagsPermission.INSTANCE,
				AccessModes.EXEC)) {

	    throw new EvaluationException2("Cannot set global flags due to " +
			    "security policy.", null);
	}
    }

    public void checkPrint() throws EvaluationException2 {
	if (!policy.isPermitted(user,
				PrintPermission.INSTANCE,
				AccessModes.EXEC)) {

	    throw new EvaluationException2("Cannot print to printers due to " +
			    "security policy.", null);
	}
    }

    /**
     * Checked in WRITE mode; the absolute path appears only in the error message.
     */
    public void checkWriteFile(File file) throws EvaluationException2 {
	if (!policy.isPermitted(user,
				new WriteFilePermission(file),
				AccessModes.WRITE)) {

	    throw new EvaluationException2("Cannot write to '" +
			    file.getAbsolutePath() +
			    "' due to security policy.", null);
	}
    }

    public void checkGraphicsWindow() throws EvaluationException2 {
	if (!policy.isPermitted(user,
				GraphicsWindowPermission.INSTANCE,
				AccessModes.EXEC)) {

	    throw new EvaluationException2("Cannot create new graphics window " +
			    "due to security policy.", null);
	}
    }

    public void checkConstructExpression(String type) 
	throws EvaluationException2 {
	
	// The name becomes "ConstructExpression:" plus the type, which ConstructExpressionCollection
	// matches by prefix.
	if (!policy.isPermitted(user,
				new ConstructExpressionPermission(type),
				AccessModes.EXEC)) {

	    throw new EvaluationException2(
			    "Cannot construct a new expression of type \"" +
			    type + "\" due to security policy.", null);

	}
    }

    public void checkTransformExpression() 
	throws EvaluationException2 {
	
	// Transforming an expression is checked in EXEC mode, whereas creating a transformation rule
	// below is checked in WRITE mode.
	if (!policy.isPermitted(user,
				TransformExpressionPermission.INSTANCE,
				AccessModes.EXEC)) {

	    throw new EvaluationException2(
			    "Cannot transform expression due to " +
			    "security policy.", null);

	}
    }

    public void checkCreateTransformRule() throws EvaluationException2 {
	
	if (!policy.isPermitted(user,
				CreateTransformRulePermission.INSTANCE,
				AccessModes.WRITE)) {

	    throw new EvaluationException2(
			    "Cannot create a new transformation rule due to " +
			    "security policy.", null);
	}
    }

    public void checkClassVariableAccess(String className, String variable) 
	throws EvaluationException2 {
	
	// Checked in WRITE mode whatever kind of access the caller performs.
	if (!policy.isPermitted(user,
				new ClassVariablePermission(className, variable),
				AccessModes.WRITE)) {

	    throw new EvaluationException2(
		    "Cannot access class-level variable " +
		    className + "." + variable +
		    " due to security policy.", null);
	}
    }

    /**
     * Unlike the other checks, these two receive the target object, so a subclass can decide by
     * the object's type, as WebUserPolicy does for JavaObject.
     */
    abstract public void checkCallMethod(
	    calrira.userclass.ObjectValue object,
	    String methodName) throws EvaluationException2;

    abstract public void checkWriteField(
	    calrira.userclass.ObjectValue object,
	    String fieldName) throws EvaluationException2;
}
