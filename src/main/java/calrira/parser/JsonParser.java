package calrira.parser;

import calrira.expr.BasicListExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.DictUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;
import calrira.interval.Numeric;

import java_cup.runtime.Symbol;

/**
 * Reads JSON into Calrira values: an array becomes a list, an object a dictionary, a string a
 * string, a number a number, true and false booleans, and null the null value.
 */
public class JsonParser
{
   private final Environment environment;
   private JsonScanner scanner;
   private Symbol token;
   private Expression result;

   public JsonParser(Environment env)
   {
      environment = env;
   }

   /**
    * Reads a JSON text into a Calrira value; an error is reported through the environment and
    * gives null.
    */
   public static Expression parse(String text, Environment env)
   {
      return new JSONHelper(env).parse(text);
   }

   /** Sets the scanner that the next parse reads. */
   public void setScanner(JsonScanner scanner)
   {
      this.scanner = scanner;
   }

   /** Returns the value read by the last parse, or null if it failed. */
   public Expression getResult()
   {
      return result;
   }

   /**
    * Reads one JSON value, which must make up the whole text.
    * @throws Exception with the line of the error if the text is not valid JSON
    */
   public void parse() throws Exception
   {
      // Cleared first, so that getResult gives null after a failed parse.
      result = null;
      // One token of lookahead: token always holds the next token not yet consumed.
      token = scanner.next_token();
      Expression value = readValue();
      // A value followed by more text, e.g. "1 2", is rejected.
      if (token.sym != JsonScanner.EOF)
         throw fail("text after the end of the value");
      result = value;
   }

   private Exception fail(String message)
   {
      // Tokens without a value add nothing to the message.
      String near = (token.value != null) ? (" near \"" + token.value + "\"") : "";
      return new ParserException("JSON error on line " + scanner.getLine() + ": " + message + near);
   }

   private void advance() throws Exception
   {
      token = scanner.next_token();
   }

   private void expect(int sym, String what) throws Exception
   {
      if (token.sym != sym)
         throw fail("expected " + what);
      advance();
   }

   private Expression readValue() throws Exception
   {
      switch (token.sym)
      {
         case JsonScanner.STRING:
         {
            Expression e = new StringExpression((String) token.value);
            advance();
            return e;
         }
         case JsonScanner.NUMBER:
         {
            Expression e = NumericValue.of((Numeric) token.value);
            advance();
            return e;
         }
         case JsonScanner.NAME:
         {
            String name = (String) token.value;
            Expression e;
            // The match is case-sensitive, so "True" or "NULL" fail as unknown words.
            if (name.equals("true"))
               e = BooleanExpression.TRUE;
            else if (name.equals("false"))
               e = BooleanExpression.FALSE;
            else if (name.equals("null"))
               e = NullValue.INSTANCE;
            else
               throw fail("unknown word");
            advance();
            return e;
         }
         case JsonScanner.LBRACKET:
         {
            advance();
            BasicListExpression list = new BasicListExpression(4);
            // "[]" skips the loop. A trailing comma, as in "[1,]", makes readValue fail on the
            // ']'.
            if (token.sym != JsonScanner.RBRACKET)
            {
               while (true)
               {
                  list.add(readValue());
                  if (token.sym == JsonScanner.COMMA)
                     advance();
                  else
                     break;
               }
            }
            // A missing comma, as in "[1 2]", also ends up here, so the message names both.
            expect(JsonScanner.RBRACKET, "',' or ']'");
            return list;
         }
         case JsonScanner.LBRACE:
         {
            advance();
            BasicListExpression keys = new BasicListExpression(4);
            BasicListExpression values = new BasicListExpression(4);
            if (token.sym != JsonScanner.RBRACE)
            {
               while (true)
               {
                  // Keys must be quoted strings, so "{a:1}" fails.
                  if (token.sym != JsonScanner.STRING)
                     throw fail("expected a string as key");
                  keys.add(new StringExpression((String) token.value));
                  advance();
                  expect(JsonScanner.COLON, "':'");
                  values.add(readValue());
                  if (token.sym == JsonScanner.COMMA)
                     advance();
                  else
                     break;
               }
            }
            expect(JsonScanner.RBRACE, "',' or '}'");
            // keys and values are paired by index, so both lists have the same length.
            return DictUtils.makeDict(keys, values, environment);
         }
         // The input ended inside a value, e.g. "[1," or an empty text.
         case JsonScanner.EOF:
            throw fail("unexpected end of input");
         default:
            throw fail("unexpected token");
      }
   }
}
