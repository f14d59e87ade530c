package calrira.parser;

import java.io.Reader;
import java.io.StringReader;

/**
 * Program text held in a string.
 */
public class StringSource implements Source
{
   private final String text;
   private final String name;

   /**
    * @param text the program text
    * @param name the name shown in error messages
    */
   public StringSource(String text, String name)
   {
      this.text = text;
      this.name = name;
   }

   public Reader getReader()
   {
      // A new StringReader on each call, so every parse starts at the beginning of the text.
      return new StringReader(text);
   }

   public String getName()
   {
      return name;
   }

   public String toString()
   {
      return name;
   }
}
