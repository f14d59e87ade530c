package calrira.parser;

public class TokenType
{
   /**
    * The constants are consecutive ints from 0. Inserting one shifts every later value, NAME
    * included.
    */
   public static final int TOKEN_0 = 0;
   public static final int TOKEN_1 = TOKEN_0 + 1;
   public static final int TOKEN_2 = TOKEN_1 + 1;
   /**
    * NAME is 3, the value after TOKEN_2. TOKEN_4 through TOKEN_12 continue on to 12.
    */
   public static final int NAME = TOKEN_2 + 1;
   public static final int TOKEN_4 = NAME + 1;
   public static final int TOKEN_5 = TOKEN_4 + 1;
   public static final int TOKEN_6 = TOKEN_5 + 1;
   public static final int TOKEN_7 = TOKEN_6 + 1;
   public static final int TOKEN_8 = TOKEN_7 + 1;
   public static final int TOKEN_9 = TOKEN_8 + 1;
   public static final int TOKEN_10 = TOKEN_9 + 1;
   public static final int TOKEN_11 = TOKEN_10 + 1;
   public static final int TOKEN_12 = TOKEN_11 + 1;
}
