package calrira.security;

import calrira.expr.EvaluationException2;
import calrira.userclass.ObjectValue;

import java.io.File;
import java.net.URL;

/**
 * The security checks an environment makes before risky operations (its security helper). Each
 * check returns quietly when the operation is allowed and throws EvaluationException2 when the
 * policy denies it. AllowAllPolicy allows everything; WebUserPolicy is the sandbox.
 */
public interface ResourceLoader {
   public void checkReadUrl(URL url)
      throws EvaluationException2;
   public void checkUnsafeEval()
      throws EvaluationException2;
   public void checkIncludeFile()
      throws EvaluationException2;
   /**
    * Checks taking a class name let a policy allow or deny per Java class.
    */
   public void checkCreateJavaObject(String className)
      throws EvaluationException2;
   public void checkCallJavaMethods(String className)
      throws EvaluationException2;
   public void checkStaticFieldAccess(String className)
      throws EvaluationException2;
   /**
    * Takes the target object, so a policy can decide by object and method name together.
    */
   public void checkCallMethod(ObjectValue object, String methodName)
      throws EvaluationException2;
   public void checkWriteField(ObjectValue object, String fieldName)
      throws EvaluationException2;
   /**
    * The checks that take no arguments allow or deny that kind of operation as a whole.
    */
   public void checkDefineFunctions()
      throws EvaluationException2;
   public void checkGlobalFlags()
      throws EvaluationException2;
   public void checkPrint()
      throws EvaluationException2;
   public void checkWriteFile(File file)
      throws EvaluationException2;
   public void checkGraphicsWindow()
      throws EvaluationException2;
   public void checkConstructExpression(String type)
      throws EvaluationException2;
   public void checkTransformExpression()
      throws EvaluationException2;
   public void checkCreateTransformRule()
      throws EvaluationException2;
   /**
    * Decides by the pair of class name and variable name.
    */
   public void checkClassVariableAccess(String className, String variable)
      throws EvaluationException2;
}
