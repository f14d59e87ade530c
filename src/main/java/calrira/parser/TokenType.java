/*
 * Defines integer token-kind codes as a chain, each one the previous plus one, so codes run
 * without gaps from EOF at zero, and inserting a constant shifts every later code.
 */
package calrira.parser;

public class TokenType
{
   public static final int EOF = 0;
   /**
    * ERROR works out to 1 and STRING to 2 by this chaining.
    */
   public static final int ERROR = EOF + 1;
   public static final int STRING = ERROR + 1;
   /**
    * NAME is 3, the value after STRING. NUMBER through TOKEN_12 continue on to 12.
    */
   public static final int NAME = STRING + 1;
   public static final int NUMBER = NAME + 1;
   public static final int LBRACE = NUMBER + 1;
   public static final int RBRACE = LBRACE + 1;
   public static final int LBRACKET = RBRACE + 1;
   public static final int RBRACKET = LBRACKET + 1;
   public static final int COMMA = RBRACKET + 1;
   public static final int COLON = COMMA + 1;
   public static final int TOKEN_11 = COLON + 1;
   public static final int TOKEN_12 = TOKEN_11 + 1;
}
