package calrira.security;

import calrira.expr.CalriraSecurityException;
import calrira.userclass.ObjectValue;

import java.io.File;
import java.net.URL;

/**
 * The security checks an environment makes before risky operations (its security helper). Each
 * check returns quietly when the operation is allowed and throws CalriraSecurityException when the
 * policy denies it. AllowAllPolicy allows everything; WebUserPolicy is the sandbox.
 */
public interface ResourceLoader {
   public void checkReadUrl(URL url)
      throws CalriraSecurityException;
   public void checkUnsafeEval()
      throws CalriraSecurityException;
   public void checkIncludeFile()
      throws CalriraSecurityException;
   public void checkCreateJavaObject(String className)
      throws CalriraSecurityException;
   public void checkCallJavaMethods(String className)
      throws CalriraSecurityException;
   public void checkStaticFieldAccess(String className)
      throws CalriraSecurityException;
   public void checkCallMethod(ObjectValue object, String methodName)
      throws CalriraSecurityException;
   public void checkWriteField(ObjectValue object, String fieldName)
      throws CalriraSecurityException;
   public void checkDefineFunctions()
      throws CalriraSecurityException;
   public void checkGlobalFlags()
      throws CalriraSecurityException;
   public void checkPrint()
      throws CalriraSecurityException;
   public void checkWriteFile(File file)
      throws CalriraSecurityException;
   public void checkGraphicsWindow()
      throws CalriraSecurityException;
   public void checkConstructExpression(String type)
      throws CalriraSecurityException;
   public void checkTransformExpression()
      throws CalriraSecurityException;
   public void checkCreateTransformRule()
      throws CalriraSecurityException;
   public void checkClassVariableAccess(String className, String variable)
      throws CalriraSecurityException;
}
