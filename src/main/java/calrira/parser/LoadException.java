package calrira.parser;

/**
 * A source was found but could not be read.
 */
public class LoadException extends Exception
{
   /**
    * @param location the URL or name of the source
    * @param message  what went wrong
    */
   public LoadException(String location, String message)
   {
      // Only the message is stored; the location is not part of the exception.
      super(message);
   }
}
