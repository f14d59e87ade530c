package calrira.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The --sandbox option: reading and writing files, Java calls and unsafeEval are denied with the security
 * message while other work goes on; without it the same operations work.
 */
public class SandboxTest
{
   /**
    * As a class rule the folder is made before start() runs and removed only after the last test,
    * so data.txt is shared by every test.
    */
   @ClassRule
   public static TemporaryFolder folder = new TemporaryFolder();

   private static Calrira open;
   private static Calrira sandboxed;
   private static String fileUrl;

   @BeforeClass
   public static void start() throws Exception
   {
      File f = folder.newFile("data.txt");
      Files.write(f.toPath(), "one\ntwo\n".getBytes("UTF-8"));
      fileUrl = f.toURI().toString();

      open = new Calrira();
      // Only parseArguments differs between the two interpreters, so each operation is checked
      // once with --sandbox and once without it. Both are static and keep their variables across
      // tests.
      sandboxed = new Calrira();
      sandboxed.parseArguments(new String[] { "--sandbox" });
   }

   /** Evaluates a program that the sandbox must refuse, and checks the denial message. */
   private static void assertDenied(String program, String reason)
   {
      try
      {
         String result = sandboxed.parseString(program);
         // The AssertionError from fail is not a CalriraEvaluationException, so the catch below
         // does not swallow it.
         fail("expected a denial of " + program + " but got " + result);
      }
      catch (CalriraEvaluationException e)
      {
         String msg = e.getMessage();
         // A denial needs three things: the fixed prefix, the operation-specific reason and the
         // option's name.
         assertTrue(msg, msg.startsWith("Operation denied due to security policy: "));
         assertTrue(msg, msg.contains(reason));
         assertTrue(msg, msg.contains("--sandbox"));
      }
   }

   @Test
   public void sandboxAllowsCalculation() throws Exception
   {
      assertEquals("14", sandboxed.parseString("2 + 3 * 4"));
      assertEquals("6", sandboxed.parseString("x = 3; x * 2"));
      assertEquals("[1]", sandboxed.parseString("\"ab1\" =~ %r/(\\d)/"));
      // eval runs restricted code in any case, so it is allowed here.
      assertEquals("4", sandboxed.parseString("eval[\"2 + 2\"]"));
   }

   @Test
   public void fileAccessDeniedOnlyInSandbox() throws Exception
   {
      assertEquals("[one, two]", open.parseString("lines[\"" + fileUrl + "\"]"));
      assertDenied("lines[\"" + fileUrl + "\"]", "Cannot read URL: " + fileUrl);
      assertDenied("read[\"" + fileUrl + "\"]", "Cannot read URL");

      // Writing: allowed outside, refused before the file is made inside.
      File out = new File(folder.getRoot(), "out.txt");
      // Backslashes are doubled so that a Windows path survives as a string literal in the
      // program.
      String name = out.getPath().replace("\\", "\\\\");
      open.parseString("w = new Writer[\"" + name + "\"]; w.println[\"hi\"]; w.close[]");
      assertEquals("hi", new String(Files.readAllBytes(out.toPath()), "UTF-8").trim());
      File denied = new File(folder.getRoot(), "denied.txt");
      assertDenied("w = new Writer[\"" + denied.getPath().replace("\\", "\\\\") + "\"]", "Cannot write to");
      assertFalse(denied.exists());
   }

   @Test
   public void javaCallsDeniedOnlyInSandbox() throws Exception
   {
      assertEquals("0", open.parseString("newJava[\"java.util.ArrayList\"].size[]"));
      assertEquals("2147483647", open.parseString("staticJava[\"java.lang.Integer\", \"MAX_VALUE\"]"));
      assertDenied("newJava[\"java.util.ArrayList\"]", "Cannot create Java object: java.util.ArrayList");
      assertDenied("callJava[\"java.lang.System\", \"currentTimeMillis\"]", "Cannot call methods on Java class");
      assertDenied("staticJava[\"java.lang.Integer\", \"MAX_VALUE\"]", "Cannot access static fields");
      // A Java object got without newJava (a byte array) still has no callable methods.
      assertEquals("3", sandboxed.parseString("b = base64DecodeToBytes[\"AAEC\"]; b.length"));
      assertDenied("b.getClass[]", "Cannot call method");
   }

   @Test
   public void unsafeEvalDeniedOnlyInSandbox() throws Exception
   {
      // The inner quotes are escaped twice, once for Java and once for the string handed to
      // unsafeEval.
      assertEquals("[one, two]", open.parseString("unsafeEval[\"lines[\\\"" + fileUrl + "\\\"]\"]"));
      assertDenied("unsafeEval[\"2 + 2\"]", "Cannot perform unsafeEval");
   }
}
