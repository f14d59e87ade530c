package calrira.parser;

import calrira.expr.Environment;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Hands the characters of a program to the lexer. The program comes from one source; sources
 * that it includes are stacked on top of it while they are read, each with its own line count,
 * so that error messages name the file and line they come from.
 *
 * One reader can be reused: {@link #setSource} swaps the program for the next parse.
 */
public class ParserReader
{
   /** One open source: its reader, characters read ahead, and the current line. */
   private static class Frame
   {
      final Source source;
      Reader reader;
      /**
       * Each source buffers its own lookahead, so peeking in an included source never mixes in
       * characters of the source that included it.
       */
      final StringBuilder ahead = new StringBuilder();
      /**
       * Once read returns -1, the reader is not read again.
       */
      boolean atEnd = false;
      int line = 1;

      Frame(Source source)
      {
         this.source = source;
      }
   }

   private Source source;
   private final ArrayList<Frame> frames = new ArrayList<Frame>();

   /**
    * @param source the program to read
    * @param env    the environment the program is parsed for
    */
   public ParserReader(Source source, Environment env)
   {
      this.source = source;
   }

   /**
    * Sets the program that the next parse reads. Sources still open from an earlier parse are
    * closed.
    */
   public void setSource(Source source)
   {
      // Closing first means sources left open by an earlier parse are released before the program
      // changes.
      close();
      this.source = source;
   }

   /**
    * Opens the program source from its beginning. Called by the parser at the start of each
    * parse.
    * @throws IOException if the source cannot be opened
    */
   void start() throws IOException
   {
      close();
      include(source);
   }

   /**
    * Starts reading an included source; its text is read before the rest of the current one.
    * @throws IOException if it cannot be opened
    */
   void include(Source included) throws IOException
   {
      Frame f = new Frame(included);
      // The reader is opened before the frame is pushed, so if getReader throws, the stack is
      // unchanged.
      f.reader = included.getReader();
      frames.add(f);
   }

   /** The source being read now. */
   private Frame top()
   {
      return frames.isEmpty() ? null : frames.get(frames.size() - 1);
   }

   /**
    * Returns the character k places ahead in the current source without consuming it, or -1
    * past its end. Reading ahead never crosses into the source that included this one.
    */
   int peek(int k) throws IOException
   {
      Frame f = top();
      if (f == null)
         return -1;
      // Fills the buffer until it holds k + 1 characters or the source ends. Example: peek(2)
      // buffers 3 characters.
      while (f.ahead.length() <= k && !f.atEnd)
      {
         int c = f.reader.read();
         if (c < 0)
            f.atEnd = true;
         else
            f.ahead.append((char) c);
      }
      if (f.ahead.length() <= k)
         return -1;
      return f.ahead.charAt(k);
   }

   /** Consumes and returns the next character of the current source, or -1 at its end. */
   int next() throws IOException
   {
      int c = peek(0);
      if (c < 0)
         return c;
      Frame f = top();
      f.ahead.deleteCharAt(0);
      if (c == '\n')
         f.line++;
      return c;
   }

   /**
    * If the current source is an included one that has been read to its end, closes it and
    * returns to the source that included it.
    * @return true if a source was closed, false if there is none to close
    */
   boolean endInclude() throws IOException
   {
      // The bottom frame, the program itself, is never popped here.
      if (frames.size() <= 1)
         return false;
      Frame f = top();
      // Pops only a source that is exhausted; peek reads ahead if nothing is buffered.
      if (peek(0) >= 0)
         return false;
      closeFrame(f);
      frames.remove(frames.size() - 1);
      return true;
   }

   /** Returns the line number in the source being read now. */
   public int getLine()
   {
      Frame f = top();
      return (f == null) ? 0 : f.line;
   }

   /** Returns the name of the source being read now. */
   public String getSourceName()
   {
      Frame f = top();
      // Before start, or after close, this falls back to the program source's name.
      return (f == null) ? ((source == null) ? "" : source.getName()) : f.source.getName();
   }

   /**
    * Returns the innermost source being read that has a location, so that an include in it is
    * resolved relative to it; null if there is none.
    */
   IncludedSource getCurrentIncludedSource()
   {
      // Searches from the innermost frame outwards, skipping sources that are not IncludedSource,
      // such as StringSource.
      for (int i = frames.size() - 1; i >= 0; i--)
         if (frames.get(i).source instanceof IncludedSource)
            return (IncludedSource) frames.get(i).source;
      return null;
   }

   /** Closes every open source. */
   void close()
   {
      // Closes the innermost source first.
      for (int i = frames.size() - 1; i >= 0; i--)
         closeFrame(frames.get(i));
      frames.clear();
   }

   private static void closeFrame(Frame f)
   {
      try
      {
         if (f.reader != null)
            f.reader.close();
      }
      catch (IOException ioe)
      {
         // Nothing more is read from it either way.
      }
      // The reader is cleared so a second close of the same frame does nothing.
      f.reader = null;
   }
}
