package calrira.parser;

import calrira.expr.ComparisonType;
import calrira.expr.Environment;
import calrira.interval.Approximation;
import calrira.interval.IntegerValue;
import calrira.text.TextUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;

import java_cup.runtime.Symbol;

/**
 * Turns the characters of a {@link ParserReader} into the tokens of the grammar
 * (src/main/cup/calrira.cup, token numbers in {@link CalriraSymbols}).
 *
 * <ul>
 * <li>Line ends separate statements (EOL). Several line ends in a row, and line ends that
 *     hold only comments, give one EOL. No EOL is given at the start of a program, inside
 *     parentheses or square brackets, or after {@code then}, {@code else} and {@code finally}.
 *     A backslash at the end of a line joins it to the next. The program always ends with an
 *     EOL before the end of input.</li>
 * <li>A ';' ends a statement too: it gives SEMICOLON, followed by an EOL if more text follows
 *     on the same line; where the grammar takes no SEMICOLON but an EOL (after a definition),
 *     it gives that EOL.</li>
 * <li>Comments: {@code // to the end of the line} and {@code /* ... *}{@code /}; a first line
 *     starting with {@code #!} is skipped.</li>
 * <li>Numbers: integers ({@code 1_000}, {@code 0xFF}, {@code 0b101}, {@code 0o17}), decimals
 *     and exponents ({@code 1.5}, {@code 6.02e23}, {@code 1e-3}), the fraction characters
 *     {@code ½ ⅓ ¼ ...} as exact rationals and superscript exponents ({@code m²},
 *     {@code s⁻¹}).</li>
 * <li>Strings: {@code "..."} with the escapes {@code \n \t \r \b \f \" \\ \' \$ \/} and Unicode escapes (backslash, u, four hex digits,
 *     or hex digits in braces), and {@code """..."""} taken as written, over several lines.</li>
 * <li>Names: a letter (any Unicode letter) or one of {@code _ $ ° ℃ ℉ ‰ ′ ″ € £ ¥ ¢}, then
 *     those or digits. A name starting with '_' followed by a letter is a pattern name
 *     ({@code _x}).</li>
 * <li>The last statement in braces ends at the closing brace ({@code { x }}), except in a
 *     function ({@code {|x| x + 1}}).</li>
 * <li>The head of an if, while, for, multifor, do, try, class, interface or transformations
 *     statement ends at its line end; a '{' on the same line starts the body as if it stood on
 *     the next line (as in "while i &lt; 3 {").</li>
 * <li>Dates {@code # 2020-01-01 #}, input date formats {@code ### yyyy-MM-dd ###}, the
 *     output date format {@code #### yyyy-MM-dd HH:mm ####}.</li>
 * <li>Regular expressions {@code %r/pattern/flags} and substitutions
 *     {@code %s/pattern/replacement/flags}.</li>
 * <li>A line {@code use file} includes the file there (through the environment's include
 *     manager; a file already included is not read again).</li>
 * </ul>
 */
class CalriraLexer implements java_cup.runtime.Scanner
{
   /**
    * A name found in KEYWORDS always becomes its keyword token, never a NAME, since readName
    * checks it before comparisons and pattern names.
    */
   private static final HashMap<String, Integer> KEYWORDS = new HashMap<String, Integer>();
   private static final HashMap<String, ComparisonType> COMPARISONS = new HashMap<String, ComparisonType>();

   static
   {
      KEYWORDS.put("if", CalriraSymbols.IF);
      KEYWORDS.put("then", CalriraSymbols.THEN);
      KEYWORDS.put("else", CalriraSymbols.ELSE);
      KEYWORDS.put("while", CalriraSymbols.WHILE);
      KEYWORDS.put("do", CalriraSymbols.DO);
      KEYWORDS.put("for", CalriraSymbols.FOR);
      KEYWORDS.put("multifor", CalriraSymbols.MULTIFOR);
      KEYWORDS.put("return", CalriraSymbols.RETURN);
      KEYWORDS.put("next", CalriraSymbols.NEXT);
      KEYWORDS.put("break", CalriraSymbols.BREAK);
      KEYWORDS.put("try", CalriraSymbols.TRY);
      KEYWORDS.put("finally", CalriraSymbols.FINALLY);
      KEYWORDS.put("new", CalriraSymbols.NEW);
      KEYWORDS.put("var", CalriraSymbols.VAR);
      KEYWORDS.put("is", CalriraSymbols.IS);
      KEYWORDS.put("class", CalriraSymbols.CLASS);
      KEYWORDS.put("interface", CalriraSymbols.INTERFACE);
      KEYWORDS.put("implements", CalriraSymbols.IMPLEMENTS);
      KEYWORDS.put("transformations", CalriraSymbols.TRANSFORMATIONS);
      KEYWORDS.put("eval", CalriraSymbols.EVAL);
      KEYWORDS.put("unsafeEval", CalriraSymbols.UNSAFE_EVAL);
      KEYWORDS.put("noEval", CalriraSymbols.NO_EVAL);
      KEYWORDS.put("to", CalriraSymbols.TO);
      KEYWORDS.put("step", CalriraSymbols.STEP);
      KEYWORDS.put("conforms", CalriraSymbols.CONFORMS);
      KEYWORDS.put("squared", CalriraSymbols.SQUARED);
      KEYWORDS.put("cubed", CalriraSymbols.CUBED);
      KEYWORDS.put("square", CalriraSymbols.SQUARE);
      KEYWORDS.put("cubic", CalriraSymbols.CUBIC);
      KEYWORDS.put("per", CalriraSymbols.PER);
      KEYWORDS.put("mod", CalriraSymbols.MOD);
      KEYWORDS.put("div", CalriraSymbols.DIV);
      KEYWORDS.put("and", CalriraSymbols.AND);
      KEYWORDS.put("or", CalriraSymbols.OR);
      KEYWORDS.put("not", CalriraSymbols.NOT);
      KEYWORDS.put("nor", CalriraSymbols.NOR);
      KEYWORDS.put("xor", CalriraSymbols.XOR);
      KEYWORDS.put("nand", CalriraSymbols.NAND);
      KEYWORDS.put("implies", CalriraSymbols.IMPLIES);
      KEYWORDS.put("null", CalriraSymbols.NULL);

      // Spellings beside the symbols ComparisonType knows.
      COMPARISONS.put("<>", ComparisonType.NOT_EQUAL);
      COMPARISONS.put("\u2260", ComparisonType.NOT_EQUAL);
      COMPARISONS.put("\u2265", ComparisonType.GREATER_EQUAL);
      COMPARISONS.put("\u2264", ComparisonType.LESS_EQUAL);
   }

   /** Superscript digits, in the order 0..9. */
   private static final String SUPERSCRIPT_DIGITS = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079";
   private static final char SUPERSCRIPT_MINUS = '\u207b';

   /** Fraction characters and their numerators and denominators. */
   private static final String FRACTIONS = "\u00bd\u2153\u2154\u00bc\u00be\u2155\u2156\u2157\u2158\u2159\u215a\u2150\u215b\u215c\u215d\u215e\u2151";
   /**
    * Row i holds the numerator and denominator of the i-th character of FRACTIONS, so both must
    * keep the same length (17) and order.
    */
   private static final int[][] FRACTION_VALUES = {
      {1, 2}, {1, 3}, {2, 3}, {1, 4}, {3, 4}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 6}, {5, 6},
      {1, 7}, {1, 8}, {3, 8}, {5, 8}, {7, 8}, {1, 9}
   };

   private final ParserReader reader;
   private final Parser parser;
   private final Environment environment;

   /** Tokens already read and waiting to be handed out. */
   private final ArrayDeque<Symbol> pending = new ArrayDeque<Symbol>();

   /** Open brackets: '(' '[' '{'. */
   private final StringBuilder brackets = new StringBuilder();

   /** The last token handed to the parser, null at the start. */
   private Symbol last = null;

   /**
    * True while the head of an if, while, for, multifor, do, try, class, interface or
    * transformations statement is being read (until its line ends), so that a '{' on the same
    * line, at the same bracket depth, starts the body on a line of its own.
    */
   private boolean inHead = false;

   /** The bracket depth at which the statement head started. */
   private int headDepth = 0;

   /** True right after a ';', until the next token shows whether the line goes on. */
   private boolean afterSemicolon = false;

   /** The line of the token being read. */
   private int tokenLine;

   CalriraLexer(ParserReader reader, Parser parser)
   {
      this.reader = reader;
      this.parser = parser;
      this.environment = parser.environment;
   }

   /** Returns the line of the last token read, for error messages. */
   int getLine()
   {
      // Before the first token the reader's line is used. After that it is the line where the last
      // handed-out token started, which can lie behind the reader after a multi-line string.
      return (last == null) ? reader.getLine() : last.left;
   }

   /** Returns the name of the source being read, for error messages. */
   String getSourceName()
   {
      return reader.getSourceName();
   }

   /**
    * Each pass either drops a token with continue or returns exactly one token and records it in
    * last, which the rules below read.
    */
   public Symbol next_token() throws Exception
   {
      while (true)
      {
         // Pushed-back tokens, and the extra tokens of a substitution or regex, are handed out
         // before any new text is read.
         Symbol t = pending.isEmpty() ? readToken() : pending.poll();

         if (t.sym == CalriraSymbols.SEMICOLON)
         {
            // After a definition, break, next, ... the grammar takes no ';' but a line end.
            List<Integer> expected = parser.expected_token_ids();
            // This asks the parser's current state. The check runs before the EOL rules, so a ';'
            // turned into an EOL can still be dropped like any other line end.
            if (!expected.contains(CalriraSymbols.SEMICOLON) && expected.contains(CalriraSymbols.EOL))
               t = new Symbol(CalriraSymbols.EOL, t.left, t.right);
         }

         if (t.sym == CalriraSymbols.EOL)
         {
            // A line end ends nothing at the start, after another line end, inside ( or [, or
            // after then / else / finally.
            if (last == null || last.sym == CalriraSymbols.EOL ||
                last.sym == CalriraSymbols.THEN || last.sym == CalriraSymbols.ELSE ||
                last.sym == CalriraSymbols.FINALLY)
               continue;
            // Only the innermost bracket counts. Inside a brace nested in parentheses, as in "f({
            // a \n b })", line ends end statements again.
            if (brackets.length() > 0)
            {
               char b = brackets.charAt(brackets.length() - 1);
               if (b == '(' || b == '[')
                  continue;
            }
         }
         else if (t.sym == CalriraSymbols.EOF)
         {
            // The last statement is always ended; after the end, the end is given again.
            if (last == null || (last.sym != CalriraSymbols.EOL && last.sym != CalriraSymbols.EOF))
            {
               // The EOF comes out on the next call. Because this EOL is made here, it skips the
               // bracket check, so input that ends inside '(' still gets its final line end.
               pending.addFirst(t);
               t = new Symbol(CalriraSymbols.EOL, t.left, t.right);
            }
            brackets.setLength(0);
         }
         else if (t.sym == CalriraSymbols.LPAREN)
            brackets.append('(');
         else if (t.sym == CalriraSymbols.LBRACKET)
            brackets.append('[');
         else if (t.sym == CalriraSymbols.LBRACE)
         {
            // A brace followed by a parameter list opens a function ('f'), any other one a
            // block of statements ('{').
            if (pending.isEmpty())
               pending.addFirst(readToken());
            int n = pending.peek().sym;
            boolean function = (n == CalriraSymbols.PIPE || n == CalriraSymbols.OR);
            // Only a brace at the depth where the head started is moved, so braces inside the
            // head's own parentheses stay put. A brace that already starts a line needs no EOL.
            if (!function && inHead && brackets.length() == headDepth && last != null &&
                last.sym != CalriraSymbols.EOL)
            {
               // "while x < 3 {": the body starts as if the brace were on the next line.
               inHead = false;
               // The brace comes back on the next call. inHead is false by then, so it is recorded
               // as an ordinary block.
               pending.addFirst(t);
               t = new Symbol(CalriraSymbols.EOL, t.left, t.right);
            }
            else
               brackets.append(function ? 'f' : '{');
         }
         else if (t.sym == CalriraSymbols.RBRACE && brackets.length() > 0 &&
                  brackets.charAt(brackets.length() - 1) == '{' && last != null &&
                  last.sym != CalriraSymbols.EOL && last.sym != CalriraSymbols.LBRACE)
         {
            // "{ x }": the last statement of a block ends at its closing brace.
            pending.addFirst(t);
            t = new Symbol(CalriraSymbols.EOL, t.left, t.right);
         }
         else if (t.sym == CalriraSymbols.RPAREN || t.sym == CalriraSymbols.RBRACKET ||
                  t.sym == CalriraSymbols.RBRACE)
         {
            if (brackets.length() > 0)
               brackets.setLength(brackets.length() - 1);
         }

         switch (t.sym)
         {
            case CalriraSymbols.IF: case CalriraSymbols.WHILE: case CalriraSymbols.FOR:
            case CalriraSymbols.MULTIFOR: case CalriraSymbols.DO: case CalriraSymbols.TRY:
            case CalriraSymbols.CLASS: case CalriraSymbols.INTERFACE:
            case CalriraSymbols.TRANSFORMATIONS:
               // A keyword inside a head does not restart it, so headDepth stays that of the
               // outermost head.
               if (!inHead)
               {
                  inHead = true;
                  headDepth = brackets.length();
               }
               break;
            // After then the head is over, so "if x then {" opens a block on the same line without
            // an inserted EOL.
            case CalriraSymbols.EOL: case CalriraSymbols.THEN: case CalriraSymbols.EOF:
               inHead = false;
               break;
            default:
               break;
         }

         last = t;
         return t;
      }
   }

   private Symbol token(int sym)
   {
      return new Symbol(sym, tokenLine, tokenLine);
   }

   private Symbol token(int sym, Object value)
   {
      return new Symbol(sym, tokenLine, tokenLine, value);
   }

   private boolean isLineStart()
   {
      return last == null || last.sym == CalriraSymbols.EOL;
   }

   /** Reads the next token from the characters, before the line-end rules are applied. */
   private Symbol readToken() throws Exception
   {
      while (true)
      {
         skipBlanksAndComments();
         tokenLine = reader.getLine();
         int c = reader.peek(0);

         if (afterSemicolon)
         {
            // Blanks and comments were already skipped, so "a; // note" gives no extra EOL. "a; b"
            // gets one before b, which is not consumed.
            afterSemicolon = false;
            if (c != '\n' && c >= 0)
               return token(CalriraSymbols.EOL);
         }

         if (c < 0)
         {
            // The end of an included source ends its last line; the end of the program is the
            // end of input.
            if (reader.endInclude())
               return token(CalriraSymbols.EOL);
            return token(CalriraSymbols.EOF);
         }

         if (c == '\n')
         {
            reader.next();
            return token(CalriraSymbols.EOL);
         }

         // Only ASCII digits start a number; ".5" gives a DOT first.
         if (c >= '0' && c <= '9')
            return readNumber();

         if (c == '"')
            return readString();

         if (c == '#')
            return readDate();

         if (isNameStart(c))
         {
            Symbol s = readName();
            if (s != null)
               return s;
            continue;   // a "use" line, which gives no token
         }

         Symbol s = readOperator();
         if (s != null)
            return s;
      }
   }

   /** Skips spaces, tabs, joined lines and comments, but not line ends. */
   private void skipBlanksAndComments() throws IOException
   {
      while (true)
      {
         int c = reader.peek(0);
         // '\r' is skipped so that a CRLF line gives one EOL, from its '\n'. U+FEFF is the byte
         // order mark a file may start with.
         if (c == ' ' || c == '\t' || c == '\r' || c == '\f' || c == '\u00a0' || c == '\ufeff')
         {
            reader.next();
         }
         else if (c == '\\' && (reader.peek(1) == '\n' ||
                                (reader.peek(1) == '\r' && reader.peek(2) == '\n')))
         {
            // A backslash at the end of a line joins the next line to it.
            reader.next();
            if (reader.peek(0) == '\r')
               reader.next();
            reader.next();
         }
         else if (c == '/' && reader.peek(1) == '/')
         {
            // This stops before the '\n', so the line end after a comment still ends the
            // statement.
            while (reader.peek(0) >= 0 && reader.peek(0) != '\n')
               reader.next();
         }
         else if (c == '/' && reader.peek(1) == '*')
         {
            reader.next();
            reader.next();
            // Line ends inside a block comment give no EOL. An unclosed block comment runs
            // silently to the end of input.
            while (reader.peek(0) >= 0 && !(reader.peek(0) == '*' && reader.peek(1) == '/'))
               reader.next();
            if (reader.peek(0) >= 0)
            {
               reader.next();
               reader.next();
            }
         }
         else if (c == '#' && reader.peek(1) == '!' && last == null && reader.getLine() == 1)
         {
            // A "#!" first line, so that a script can be run directly.
            while (reader.peek(0) >= 0 && reader.peek(0) != '\n')
               reader.next();
         }
         else
            return;
      }
   }

   // ------------------------------------------------------------------ numbers

   private static boolean isDigit(int c, int radix)
   {
      // The c < 128 test keeps out the digits of other scripts and the fullwidth forms that
      // Character.digit also accepts.
      return c >= 0 && Character.digit((char) c, radix) >= 0 && c < 128;
   }

   private Symbol readNumber() throws IOException
   {
      StringBuilder sb = new StringBuilder();
      int c0 = reader.peek(0);
      int c1 = reader.peek(1);
      // The prefix is taken only when a digit of its radix follows. So "0b2" gives 0 and the name
      // b2, and "0x" alone gives 0 and x.
      if (c0 == '0' && (c1 == 'x' || c1 == 'X' || c1 == 'b' || c1 == 'B' || c1 == 'o' || c1 == 'O') &&
          isDigit(reader.peek(2), radixOf(c1)))
      {
         int radix = radixOf(c1);
         reader.next();
         reader.next();
         // Underscores are dropped anywhere after the prefix, even at the end: "0xFF_" gives FF.
         while (isDigit(reader.peek(0), radix) || reader.peek(0) == '_')
         {
            int c = reader.next();
            if (c != '_')
               sb.append((char) c);
         }
         return token(CalriraSymbols.INTEGER, IntegerValue.parse(sb.toString(), radix));
      }

      boolean decimal = false;
      readDigits(sb);
      // "3.foo" stays 3, DOT, foo, and "1..3" stays 1 and two dots, because the second branch
      // needs neither a name start nor another '.' after the point.
      if (reader.peek(0) == '.' && isDigit(reader.peek(1), 10))
      {
         decimal = true;
         sb.append((char) reader.next());
         readDigits(sb);
      }
      else if (reader.peek(0) == '.' && reader.peek(1) != '.' &&
               !Character.isJavaIdentifierStart(reader.peek(1)))
      {
         // "42." is a real number: the formatters write whole approximations that way.
         decimal = true;
         sb.append((char) reader.next());
      }
      int e = reader.peek(0);
      if (e == 'e' || e == 'E')
      {
         int s = reader.peek(1);
         // An exponent needs a digit after an optional sign. "2e" and "2em" give 2 and a name,
         // while "1e-3" gives the decimal text "1e-3".
         if (isDigit(s, 10) || ((s == '+' || s == '-') && isDigit(reader.peek(2), 10)))
         {
            decimal = true;
            sb.append('e');
            reader.next();
            if (s == '+' || s == '-')
               sb.append((char) reader.next());
            readDigits(sb);
         }
      }
      if (decimal)
         return token(CalriraSymbols.DECIMAL, new Approximation(sb.toString()));
      return token(CalriraSymbols.INTEGER, IntegerValue.parse(sb.toString(), 10));
   }

   private static int radixOf(int c)
   {
      switch (c)
      {
         case 'x': case 'X': return 16;
         case 'b': case 'B': return 2;
         default: return 8;
      }
   }

   /** Reads decimal digits, leaving out '_' separators between them. */
   private void readDigits(StringBuilder sb) throws IOException
   {
      while (true)
      {
         int c = reader.peek(0);
         if (isDigit(c, 10))
            sb.append((char) reader.next());
         else if (c == '_' && isDigit(reader.peek(1), 10))
            reader.next();
         else
            return;
      }
   }

   // ------------------------------------------------------------------ strings

   private Symbol readString() throws Exception
   {
      // Only three quotes open a raw string; "" is the empty ordinary string.
      if (reader.peek(1) == '"' && reader.peek(2) == '"')
      {
         // """...""": the text as written, over several lines.
         reader.next();
         reader.next();
         reader.next();
         StringBuilder sb = new StringBuilder();
         while (true)
         {
            int c = reader.peek(0);
            if (c < 0)
            {
               parser.error("Unterminated string \"\"\"" + sb, null);
               break;
            }
            if (c == '"' && reader.peek(1) == '"' && reader.peek(2) == '"')
            {
               reader.next();
               reader.next();
               reader.next();
               break;
            }
            sb.append((char) reader.next());
         }
         return token(CalriraSymbols.STRING, sb.toString());
      }

      reader.next();
      StringBuilder sb = new StringBuilder();
      while (true)
      {
         int c = reader.peek(0);
         // An ordinary string cannot span a line, except through the backslash line join handled
         // in readEscape.
         if (c < 0 || c == '\n')
         {
            parser.error("Unterminated string \"" + sb, null);
            break;
         }
         reader.next();
         if (c == '"')
            break;
         if (c == '\\')
            readEscape(sb);
         else
            sb.append((char) c);
      }
      return token(CalriraSymbols.STRING, sb.toString());
   }

   /** Reads the escape after a backslash inside a string. */
   private void readEscape(StringBuilder sb) throws Exception
   {
      int c = reader.next();
      switch (c)
      {
         case 'n': sb.append('\n'); break;
         case 't': sb.append('\t'); break;
         case 'r': sb.append('\r'); break;
         case 'b': sb.append('\b'); break;
         case 'f': sb.append('\f'); break;
         case '"': sb.append('"'); break;
         case '\'': sb.append('\''); break;
         case '\\': sb.append('\\'); break;
         case '/': sb.append('/'); break;
         case '$': sb.append('$'); break;
         case '\n': break;                    // a joined line
         case 'u':
         {
            StringBuilder hex = new StringBuilder();
            if (reader.peek(0) == '{')
            {
               reader.next();
               while (isDigit(reader.peek(0), 16))
                  hex.append((char) reader.next());
               if (reader.peek(0) == '}')
                  reader.next();
            }
            else
            {
               for (int i = 0; i < 4 && isDigit(reader.peek(0), 16); i++)
                  hex.append((char) reader.next());
            }
            if (hex.length() == 0)
            {
               parser.error("Bad \\u escape in string", null);
               break;
            }
            sb.appendCodePoint(Integer.parseInt(hex.toString(), 16));
            break;
         }
         default:
            // At end of input after the backslash nothing is added, and the caller's loop then
            // reports the string as unterminated.
            if (c >= 0)
            {
               // An unknown escape is kept as written.
               sb.append('\\');
               sb.append((char) c);
            }
      }
   }

   // ------------------------------------------------------------------ dates

   /**
    * Reads # date #, ### input date format ### or #### output date format ####.
    */
   private Symbol readDate() throws Exception
   {
      // One or two hashes give a DATE, three an input date format, and four or more an output date
      // format.
      int hashes = 0;
      while (reader.peek(0) == '#')
      {
         reader.next();
         hashes++;
      }
      StringBuilder sb = new StringBuilder();
      while (true)
      {
         int c = reader.peek(0);
         if (c < 0 || c == '\n')
         {
            parser.error("Unterminated date literal #" + sb, null);
            break;
         }
         if (c == '#')
         {
            // A run shorter than the opener stays text. A longer run closes but takes only as many
            // hashes as opened, so "### a ####" leaves one '#' to start the next token.
            int n = 0;
            while (reader.peek(n) == '#')
               n++;
            if (n >= hashes)
            {
               for (int i = 0; i < hashes; i++)
                  reader.next();
               break;
            }
            for (int i = 0; i < n; i++)
               sb.append((char) reader.next());
            continue;
         }
         sb.append((char) reader.next());
      }
      String text = sb.toString().trim();
      if (hashes >= 4)
         return token(CalriraSymbols.OUTPUT_DATE_FORMAT, text);
      if (hashes == 3)
         return token(CalriraSymbols.DATE_FORMAT, text);
      return token(CalriraSymbols.DATE, text);
   }

   // ------------------------------------------------------------------ names

   /** Characters that unit names may contain besides letters: degrees, primes, per mille,
    *  currency signs. */
   private static final String NAME_SYMBOLS = "_$\u00b0\u2103\u2109\u2030\u2032\u2033\u20ac\u00a3\u00a5\u00a2";

   private static boolean isNameStart(int c)
   {
      return c >= 0 && (Character.isLetter(c) || NAME_SYMBOLS.indexOf(c) >= 0);
   }

   private static boolean isNamePart(int c)
   {
      return c >= 0 && (Character.isLetterOrDigit(c) || NAME_SYMBOLS.indexOf(c) >= 0);
   }

   /** Reads a name or keyword; returns null for a "use" line, which it carries out. */
   private Symbol readName() throws Exception
   {
      StringBuilder sb = new StringBuilder();
      while (isNamePart(reader.peek(0)))
         sb.append((char) reader.next());
      String name = sb.toString();

      // A line "use = 3" is still a directive, naming the file "= 3". "use" elsewhere, or followed
      // by another character, is an ordinary name.
      if (name.equals("use") && isLineStart() && (reader.peek(0) == ' ' || reader.peek(0) == '\t'))
      {
         include();
         // The directive gives no token; readToken goes on with the next character.
         return null;
      }

      Integer kw = KEYWORDS.get(name);
      if (kw != null)
         return token(kw.intValue());

      // Word spellings that ComparisonType.forSymbol accepts become comparison tokens here as
      // well.
      ComparisonType ct = comparison(name);
      if (ct != null)
         return token(CalriraSymbols.COMPARISON, ct);

      // "_x" gives the pattern name x without its underscore. "_", "__x" and "_1" stay ordinary
      // names.
      if (name.length() > 1 && name.charAt(0) == '_' && Character.isLetter(name.charAt(1)))
         return token(CalriraSymbols.PATTERN_NAME, name.substring(1));

      return token(CalriraSymbols.NAME, name);
   }

   /**
    * Carries out "use file": the rest of the line names the file, which is read in its place.
    */
   private void include() throws Exception
   {
      StringBuilder sb = new StringBuilder();
      // The rest of the line is taken raw, so a comment after the file name becomes part of the
      // name. The '\n' is left to end the line.
      while (reader.peek(0) >= 0 && reader.peek(0) != '\n')
         sb.append((char) reader.next());
      String name = sb.toString().trim();
      if (name.length() == 0)
      {
         parser.error("\"use\" without a file name", null);
         return;
      }
      try
      {
         IncludedSource s = environment.getIncludeManager().load(name, null,
                                reader.getCurrentIncludedSource(), environment);
         if (s == null)
            parser.error("Could not find file to include: " + name, null);
         else
            reader.include(s);
      }
      catch (CyclicLoadException cle)
      {
         // Already included: it is not read again.
      }
      catch (LoadException le)
      {
         parser.error("Could not load " + name + ": " + le.getMessage(), null);
      }
      catch (IOException ioe)
      {
         parser.error("Could not read " + name + ": " + ioe, null);
      }
   }

   // ------------------------------------------------------------------ operators

   private boolean lookingAt(String s) throws IOException
   {
      for (int i = 0; i < s.length(); i++)
         if (reader.peek(i) != s.charAt(i))
            return false;
      return true;
   }

   private Symbol take(String s, int sym) throws IOException
   {
      for (int i = 0; i < s.length(); i++)
         reader.next();
      return token(sym);
   }

   private Symbol takeComparison(String s) throws IOException
   {
      for (int i = 0; i < s.length(); i++)
         reader.next();
      return token(CalriraSymbols.COMPARISON, comparison(s));
   }

   private static ComparisonType comparison(String s)
   {
      ComparisonType ct = ComparisonType.forSymbol(s);
      return ct != null ? ct : COMPARISONS.get(s);
   }

   /** Operators and punctuation; returns null for a character that was skipped. */
   private Symbol readOperator() throws Exception
   {
      int c = reader.peek(0);

      // Regular expressions and substitutions.
      if (c == '%' && (reader.peek(1) == 'r' || reader.peek(1) == 's') && reader.peek(2) == '/')
         return readRegex();

      // Superscript exponents.
      if (SUPERSCRIPT_DIGITS.indexOf(c) >= 0 ||
          (c == SUPERSCRIPT_MINUS && SUPERSCRIPT_DIGITS.indexOf(reader.peek(1)) >= 0))
      {
         StringBuilder sb = new StringBuilder();
         if (c == SUPERSCRIPT_MINUS)
            sb.append((char) reader.next());
         while (SUPERSCRIPT_DIGITS.indexOf(reader.peek(0)) >= 0)
            sb.append((char) reader.next());
         return token(CalriraSymbols.SUPERSCRIPT, TextUtils.parseSuperscript(sb.toString()));
      }

      int f = FRACTIONS.indexOf(c);
      if (f >= 0)
      {
         reader.next();
         // Each fraction character gives an exact rational from its row, such as 3/4 for the row
         // {3, 4}.
         return token(CalriraSymbols.RATIONAL,
                      IntegerValue.toRational(IntegerValue.fromInt(FRACTION_VALUES[f][0]),
                                              IntegerValue.fromInt(FRACTION_VALUES[f][1])));
      }

      // Longest operators first.
      if (lookingAt("<->")) return take("<->", CalriraSymbols.RULE_ARROW);
      if (lookingAt("<=>")) return take("<=>", CalriraSymbols.SPACESHIP);
      if (lookingAt("===")) return take("===", CalriraSymbols.SOLVE);
      if (lookingAt("=!=")) return take("=!=", CalriraSymbols.BASE_DIMENSION);
      if (lookingAt("|||")) return take("|||", CalriraSymbols.DIMENSION_NAME);
      if (lookingAt("::-")) return take("::-", CalriraSymbols.PREFIX_DEFINE);
      if (lookingAt(":->")) return take(":->", CalriraSymbols.FORMATTER_DEFINE);
      if (lookingAt("->")) return take("->", CalriraSymbols.ARROW);
      if (lookingAt("\u2192")) return take("\u2192", CalriraSymbols.ARROW);
      if (lookingAt("=~")) return take("=~", CalriraSymbols.MATCH);
      if (lookingAt("==")) return takeComparison("==");
      if (lookingAt("!=")) return takeComparison("!=");
      if (lookingAt("<>")) return takeComparison("<>");
      if (lookingAt("<=")) return takeComparison("<=");
      if (lookingAt(">=")) return takeComparison(">=");
      if (lookingAt(":=")) return take(":=", CalriraSymbols.DEFINE);
      if (lookingAt(":-")) return take(":-", CalriraSymbols.SHORT_PREFIX_DEFINE);
      if (lookingAt("::")) return take("::", CalriraSymbols.DOUBLE_COLON);
      // "||" gives the same OR token as the keyword or, and the brace rule in next_token depends
      // on this.
      if (lookingAt("||")) return take("||", CalriraSymbols.OR);
      if (lookingAt("&&")) return take("&&", CalriraSymbols.AMPAMP);
      if (lookingAt("**")) return take("**", CalriraSymbols.CARET);

      switch (c)
      {
         case '<': case '>': case '\u2260': case '\u2264': case '\u2265':
            return takeComparison(String.valueOf((char) c));
         case '=': return take("=", CalriraSymbols.ASSIGN);
         case ':': return take(":", CalriraSymbols.COLON);
         case '|': return take("|", CalriraSymbols.PIPE);
         case '!': return take("!", CalriraSymbols.BANG);
         case '\u00ac': return take("\u00ac", CalriraSymbols.NOT);
         case '^': return take("^", CalriraSymbols.CARET);
         case '*': case '\u00b7': case '\u00d7': case '\u22c5':
            reader.next();
            return token(CalriraSymbols.TIMES);
         case '/': return take("/", CalriraSymbols.SLASH);
         case '\u00f7': return take("\u00f7", CalriraSymbols.DIVIDE_SIGN);
         case '%': return take("%", CalriraSymbols.PERCENT);
         case '+': return take("+", CalriraSymbols.PLUS);
         case '\uff0b': return take("\uff0b", CalriraSymbols.IDENTITY);
         case '-': case '\u2212':
            reader.next();
            return token(CalriraSymbols.MINUS);
         case '(': return take("(", CalriraSymbols.LPAREN);
         case ')': return take(")", CalriraSymbols.RPAREN);
         case '[': return take("[", CalriraSymbols.LBRACKET);
         case ']': return take("]", CalriraSymbols.RBRACKET);
         case '{': return take("{", CalriraSymbols.LBRACE);
         case '}': return take("}", CalriraSymbols.RBRACE);
         case ',': return take(",", CalriraSymbols.COMMA);
         case ';':
            reader.next();
            afterSemicolon = true;
            return token(CalriraSymbols.SEMICOLON);
         case '.': return take(".", CalriraSymbols.DOT);
         case '@': return take("@", CalriraSymbols.AT);
         case '?': return take("?", CalriraSymbols.QUESTION);
         case '\u2227': return take("\u2227", CalriraSymbols.AND);
         case '\u2228': return take("\u2228", CalriraSymbols.OR);
         default:
         {
            // The character is consumed so that lexing moves on, and returning null makes
            // readToken read again.
            reader.next();
            parser.error("Unexpected character '" + new String(Character.toChars(c)) + "'", null);
            return null;
         }
      }
   }

   /**
    * Reads %r/pattern/flags (REGEX [REGEX_FLAGS]) or %s/pattern/replacement/flags
    * (SUBST REPLACEMENT [REGEX_FLAGS]). A '/' inside a part is written "\/".
    */
   private Symbol readRegex() throws Exception
   {
      reader.next();
      boolean subst = reader.next() == 's';
      reader.next();
      String pattern = readRegexPart();
      Symbol first;
      if (subst)
      {
         first = token(CalriraSymbols.SUBST, pattern);
         // These are queued at the tail behind SUBST. When this runs as the lookahead after '{',
         // SUBST is put in front of them, so the order SUBST, REPLACEMENT, flags holds.
         pending.add(token(CalriraSymbols.REPLACEMENT, readRegexPart()));
      }
      else
         first = token(CalriraSymbols.REGEX, pattern);

      StringBuilder flags = new StringBuilder();
      // Flags are the letters right after the closing slash, as "ix" in "%r/a/ix".
      while (reader.peek(0) >= 0 && Character.isLetter(reader.peek(0)))
         flags.append((char) reader.next());
      if (flags.length() > 0)
         pending.add(token(CalriraSymbols.REGEX_FLAGS, flags.toString()));
      return first;
   }

   /** Reads one part of a regex up to its closing '/'. */
   private String readRegexPart() throws Exception
   {
      StringBuilder sb = new StringBuilder();
      while (true)
      {
         int c = reader.peek(0);
         if (c < 0 || c == '\n')
         {
            parser.error("Unterminated regular expression /" + sb, null);
            return sb.toString();
         }
         reader.next();
         if (c == '/')
            return sb.toString();
         // "\/" becomes '/'. Other backslash pairs are kept whole for the regex engine: "\d" stays
         // "\d", and in "\\/" the pair is kept and the '/' closes the part.
         if (c == '\\' && reader.peek(0) == '/')
         {
            // An escaped slash stands for a slash; the formatter escapes it again on output.
            reader.next();
            sb.append("/");
         }
         else if (c == '\\' && reader.peek(0) >= 0)
         {
            sb.append('\\');
            sb.append((char) reader.next());
         }
         else
            sb.append((char) c);
      }
   }
}
