/*
 * Turns JSON text into java_cup symbols, reading one character at a time from the source's reader
 * with a single character of lookahead kept in ahead. The reader is opened on the first peek, not
 * in the constructor. next_token skips whitespace and the byte order mark, then picks a token by
 * its first character: punctuation, a string, a number, a word of letters, or an error symbol.
 * Each symbol carries the current line count as both its left and right position. setSource clears
 * the reader, the lookahead and the line count, so one scanner can read several texts in turn.
 */
package calrira.parser;

import calrira.expr.Environment;
import calrira.interval.Approximation;
import calrira.interval.IntegerValue;

import java.io.IOException;
import java.io.Reader;

import java_cup.runtime.Symbol;

/**
 * Splits JSON text into tokens for {@link JsonParser}. Token numbers are those of
 * {@link TokenType}: end of input, error, string, name (true, false, null), number, and the
 * punctuation { } [ ] , :.
 */
public class JsonScanner implements java_cup.runtime.Scanner
{
   /**
    * Local copies of the TokenType numbers, used as the symbol numbers of the tokens returned
    * below.
    */
   static final int EOF = TokenType.EOF;
   static final int ERROR = TokenType.ERROR;
   static final int STRING = TokenType.STRING;
   static final int NAME = TokenType.NAME;
   static final int NUMBER = TokenType.NUMBER;
   static final int LBRACE = TokenType.LBRACE;
   static final int RBRACE = TokenType.RBRACE;
   static final int LBRACKET = TokenType.LBRACKET;
   static final int RBRACKET = TokenType.RBRACKET;
   static final int COMMA = TokenType.COMMA;
   static final int COLON = TokenType.COLON;

   private Source source;
   private Reader reader;
   /**
    * -2 is used because Reader.read returns -1 at end of input and 0 or more for a character, so
    * -2 can never be a real read result.
    */
   private int ahead = -2;   // the next character, -2 when none is read ahead
   private int line = 1;

   /**
    * @param source the JSON text
    * @param env    the environment the values are made for
    */
   public JsonScanner(Source source, Environment env)
   {
      this.source = source;
   }

   /** Sets the JSON text that the next tokens come from. */
   public void setSource(Source source)
   {
      this.source = source;
      this.reader = null;
      this.ahead = -2;
      this.line = 1;
   }

   /** Returns the line of the last token, for error messages. */
   public int getLine()
   {
      return line;
   }

   /**
    * Reads a character only when none is held, so repeated peeks return the same character until
    * next consumes it; at end of input it returns -1.
    */
   private int peek() throws IOException
   {
      if (reader == null)
         reader = source.getReader();
      if (ahead == -2)
         ahead = reader.read();
      return ahead;
   }

   /**
    * Resetting ahead to -2 makes the following peek read a new character; the line count goes up
    * as each newline is consumed.
    */
   private int next() throws IOException
   {
      int c = peek();
      ahead = -2;
      if (c == '\n')
         line++;
      return c;
   }

   public Symbol next_token() throws Exception
   {
      int c = peek();
      // U+FEFF, the byte order mark, is skipped like whitespace, so a leading mark does not become
      // an error token.
      while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\ufeff')
      {
         next();
         c = peek();
      }
      if (c < 0)
         return new Symbol(EOF, line, line);
      switch (c)
      {
         case '{': next(); return new Symbol(LBRACE, line, line);
         case '}': next(); return new Symbol(RBRACE, line, line);
         case '[': next(); return new Symbol(LBRACKET, line, line);
         case ']': next(); return new Symbol(RBRACKET, line, line);
         case ',': next(); return new Symbol(COMMA, line, line);
         case ':': next(); return new Symbol(COLON, line, line);
         case '"': return readString();
         default:
            // A minus sign or a digit starts a number; readNumber consumes the minus itself.
            if (c == '-' || (c >= '0' && c <= '9'))
               return readNumber();
            if (Character.isLetter(c))
            {
               StringBuilder sb = new StringBuilder();
               // Collects letters until the first non-letter, e.g. "true," gives NAME "true" and
               // leaves the comma for the next call.
               while (peek() >= 0 && Character.isLetter(peek()))
                  sb.append((char) next());
               return new Symbol(NAME, line, line, sb.toString());
            }
            // Any other character is consumed so that scanning moves past it, and it is returned
            // as the ERROR symbol's value.
            next();
            return new Symbol(ERROR, line, line, String.valueOf((char) c));
      }
   }

   private Symbol readString() throws IOException
   {
      // Consumes the opening quote; the loop then reads up to the closing one and turns escapes
      // into the characters they stand for.
      next();
      StringBuilder sb = new StringBuilder();
      while (true)
      {
         int c = next();
         if (c < 0)
            return new Symbol(ERROR, line, line, "unterminated string");
         if (c == '"')
            break;
         if (c == '\\')
         {
            int e = next();
            switch (e)
            {
               case 'n': sb.append('\n'); break;
               case 't': sb.append('\t'); break;
               case 'r': sb.append('\r'); break;
               case 'b': sb.append('\b'); break;
               case 'f': sb.append('\f'); break;
               case 'u':
               {
                  int v = 0;
                  for (int i = 0; i < 4; i++)
                  {
                     int d = Character.digit((char) next(), 16);
                     if (d < 0)
                        return new Symbol(ERROR, line, line, "bad \\u escape");
                     v = v * 16 + d;
                  }
                  sb.append((char) v);
                  break;
               }
               default:
                  // End of input right after a backslash ends the string as unterminated.
                  if (e < 0)
                     return new Symbol(ERROR, line, line, "unterminated string");
                  sb.append((char) e);   // \" \\ \/
            }
         }
         else
            sb.append((char) c);
      }
      return new Symbol(STRING, line, line, sb.toString());
   }

   /** A number: an integer becomes an IntegerValue, one with a fraction or exponent an
    *  Approximation. */
   private Symbol readNumber() throws IOException
   {
      // Once '.', 'e' or 'E' has been seen, a sign is also accepted, e.g. "-12e+3" becomes an
      // Approximation. In "12-3" the minus comes before any of them, so the token is "12" and the
      // next one starts at '-'.
      StringBuilder sb = new StringBuilder();
      boolean decimal = false;
      if (peek() == '-')
         sb.append((char) next());
      while (true)
      {
         int c = peek();
         if (c >= '0' && c <= '9')
            sb.append((char) next());
         else if (c == '.' || c == 'e' || c == 'E' || ((c == '+' || c == '-') && decimal))
         {
            decimal = true;
            sb.append((char) next());
         }
         else
            break;
      }
      String s = sb.toString();
      // Any RuntimeException from converting the collected text turns into an ERROR symbol instead
      // of ending the scan.
      try
      {
         if (decimal)
            return new Symbol(NUMBER, line, line, new Approximation(s));
         return new Symbol(NUMBER, line, line, IntegerValue.parse(s, 10));
      }
      catch (RuntimeException re)
      {
         return new Symbol(ERROR, line, line, "bad number " + s);
      }
   }
}
