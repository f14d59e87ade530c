package calrira.parser;

/**
 * An error in program or JSON text, found while parsing it.
 */
public class ParserException extends InterfaceResolutionException
{
   public ParserException(String message)
   {
      // Because this extends InterfaceResolutionException, handlers for that exception also catch
      // parse errors.
      super(message);
   }
}
