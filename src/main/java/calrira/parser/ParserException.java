package calrira.parser;

/**
 * An error in the program text found while parsing it: the parser reports it with its line
 * and counts it, and the program is not run.
 */
public class ParserException extends InterfaceResolutionException
{
   public ParserException(String message)
   {
      super(message);
   }
}
