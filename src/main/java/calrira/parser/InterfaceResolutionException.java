package calrira.parser;

/**
 * A declaration read by the parser could not be resolved against the declarations it refers
 * to, for instance a class that names an interface that is not declared or that it does not
 * implement. The parser reports it as an error of the program being parsed.
 */
public class InterfaceResolutionException extends Exception
{
   public InterfaceResolutionException(String message)
   {
      // The message is shown to the user as a parse error of the program.
      super(message);
   }
}
