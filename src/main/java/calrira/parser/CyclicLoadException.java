package calrira.parser;

/**
 * A source that was already loaded was asked for again, so including it again would repeat
 * (or, for a file that includes itself, never end).
 */
public class CyclicLoadException extends Exception
{
   /**
    * Takes no argument: the message is the same for every source and names none.
    */
   public CyclicLoadException()
   {
      super("Source was already loaded");
   }
}
