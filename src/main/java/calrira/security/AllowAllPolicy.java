/*
 * Implements every ResourceLoader check as an empty method, so each check returns normally and no
 * action is ever refused. A single shared instance is exposed, and the private constructor keeps
 * it the only one.
 */
package calrira.security;

import java.io.File;
import java.net.URL;

/****************************************************************************
 * A ResourceLoader whose checks never have permission errors.
 ****************************************************************************/
public class AllowAllPolicy implements ResourceLoader {

    public static final AllowAllPolicy INSTANCE = 
	new AllowAllPolicy();

    private AllowAllPolicy() {
    }

    public void checkReadUrl(URL url) {
    }

    public void checkUnsafeEval() {
    }

    public void checkIncludeFile() {
    }

    public void checkCreateJavaObject(String className) {
    }

    public void checkCallJavaMethods(String className) {
    }

    public void checkStaticFieldAccess(String className) {
    }

    public void checkDefineFunctions() {
    }

    public void checkGlobalFlags() {
    }

    public void checkPrint() {
    }

    public void checkWriteFile(File file) {
    }

    public void checkGraphicsWindow() {
    }

    public void checkConstructExpression(String type) {
    }

    public void checkTransformExpression() {
    }

    public void checkCreateTransformRule() {
    }

    public void checkClassVariableAccess(String className, String variable) {
    }

    /**
     * The object and the method or field name are ignored, so calls and field writes pass for
     * every kind of object.
     */
    public void checkCallMethod(calrira.userclass.ObjectValue object,
			String methodName) {
    }

    public void checkWriteField(calrira.userclass.ObjectValue object,
			String fieldName) {
    }
}
