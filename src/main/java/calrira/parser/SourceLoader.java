package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

/**
 * Finds the source that an include ("use") names. The environment's include manager.
 */
public interface SourceLoader
{
   /**
    * Loads the named source.
    *
    * @param name              the name as written in the program
    * @param requestedEncoding the encoding to read it in, or null for the default
    * @param prev              the source that contains the include, used to resolve relative
    *                          names; null at top level
    * @param env               the environment, whose security helper checks the access
    * @return the source, or null if it was found nowhere
    * @throws CyclicLoadException if the source was loaded before
    * @throws LoadException if it was found but could not be read
    * @throws EvaluationException2 if the security policy forbids includes or the read
    */
   public IncludedSource load(String name, String requestedEncoding, IncludedSource prev, Environment env)
      throws CyclicLoadException, LoadException, EvaluationException2;

   /** Adds a directory that is searched before the directories added earlier. */
   public void prependIncludePath(String path);

   /** Adds a directory that is searched after the directories added earlier. */
   public void appendIncludePath(String path);
}
