package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.function.FunctionSource;
import calrira.units.PropertyMap;
import calrira.units.UnitMap;
import calrira.userclass.ClassMap;
import calrira.userclass.DefaultUserClass;
import calrira.userclass.InterfaceDeclaration;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import java_cup.runtime.Symbol;

/**
 * The Calrira parser: reads a program from a {@link ParserReader} and turns it into an
 * expression tree, {@link #root}, which the caller evaluates.
 *
 * The LALR tables come from the grammar (src/main/cup/calrira.cup, generated into
 * {@link CalriraGrammar}); every reduction is carried out by {@link ReduceActions}. Definitions
 * (functions, units, classes, interfaces, rules, date formats) take effect while the program
 * is parsed, through the members below.
 *
 * Syntax errors and the errors that the reductions report are counted
 * ({@link #getErrorCount()}) and written to the environment's output with their source and
 * line; parsing goes on with the next line, so that all errors of a program are shown.
 */
public class Parser extends CalriraGrammar
{
   /** The environment the program is parsed for. */
   final Environment environment;

   /** The tree of the last program parsed (its statements, simplified), or null. */
   public Expression root;

   /** The tree that the start production stores; copied to {@link #root} after a parse. */
   Expression result;

   /** Functions defined by the programs parsed. */
   FunctionSource functions;

   /** Units defined by the programs parsed. */
   UnitMap units;

   /** Classes defined by the programs parsed. */
   ClassMap classes;

   /** Interfaces defined by the programs parsed. */
   PropertyMap interfaces;

   /** The class whose body is being parsed, or null. */
   DefaultUserClass currentClass;

   /** The interface whose body is being parsed, or null. */
   InterfaceDeclaration currentInterface;

   private ParserReader reader;
   private CalriraLexer lexer;
   private final ReduceActions actions;
   private int errorCount;

   /**
    * Creates a parser for programs that run in the given environment.
    */
   public Parser(Environment env)
   {
      super();
      environment = env;
      actions = new ReduceActions(this);
      // There is one Tables per environment. Only the first parser for it registers the tables
      // with the managers; later parsers reuse them, so registration happens once.
      Tables tables = sharedTables.get(env);
      if (tables == null)
      {
         tables = new Tables();
         env.getFunctionManager().addSource(tables.functions, true);
         // Units defined by programs are looked up through the environment's unit manager.
         env.getUnitManager().addUnit(tables.units);
         // Classes and interfaces declared by programs are found through the environment too.
         env.getClassManager().register(tables.classes);
         env.getInterfaceManager().register(tables.interfaces);
         // The map has weak keys, so the entry goes once the environment itself is unreachable.
         sharedTables.put(env, tables);
      }
      // All parsers for one environment (for instance those made for eval) define into the
      // same tables, so that their definitions are seen everywhere.
      functions = tables.functions;
      units = tables.units;
      classes = tables.classes;
      interfaces = tables.interfaces;
   }

   /** The tables that the parsers of one environment share. */
   private static class Tables
   {
      /**
       * This field is not final because addSource replaces it.
       */
      FunctionSource functions = new FunctionSource("ParsedFunctionSource");
      final UnitMap units = new UnitMap("ParsedUnits");
      final ClassMap classes = new ClassMap("ParsedClasses");
      final PropertyMap interfaces = new PropertyMap("ParsedInterfaces");
   }

   /** The shared tables by environment; an environment no longer used is dropped. */
   private static final Map<Environment, Tables> sharedTables =
      Collections.synchronizedMap(new WeakHashMap<Environment, Tables>());

   /**
    * Sets the reader that the following parses read from. The reader's source can be swapped
    * between parses with {@link ParserReader#setSource}.
    */
   public void setReader(ParserReader reader)
   {
      this.reader = reader;
   }

   /**
    * Makes the given source the one that functions defined by later programs go to (in this
    * parser and in parsers made later for the same environment), and adds it to the
    * environment's function manager.
    */
   public void addSource(FunctionSource source)
   {
      // Parsers that already exist for this environment keep the source they copied at
      // construction; only this parser and later ones use the new one.
      functions = source;
      Tables tables = sharedTables.get(environment);
      if (tables != null)
         tables.functions = source;
      environment.getFunctionManager().addSource(source, true);
   }

   /** Returns the number of errors found by the last parse. */
   public int getErrorCount()
   {
      return errorCount;
   }

   /**
    * Parses the reader's current source from its beginning. Afterwards {@link #root} holds the
    * program's tree (null if it could not be parsed at all) and {@link #getErrorCount()} the
    * number of errors found.
    *
    * @return the symbol of the start production
    * @throws Exception if the source cannot be read, or a definition that runs while parsing
    *         is refused by the security policy
    */
   public Symbol parse() throws Exception
   {
      // Resets all per-parse state so an error count or class context from an earlier parse does
      // not carry over.
      errorCount = 0;
      result = null;
      root = null;
      currentClass = null;
      currentInterface = null;
      // start closes any sources still open from before and reopens the program from its
      // beginning.
      reader.start();
      // Each parse gets a new lexer, so no lexer state carries over.
      lexer = new CalriraLexer(reader, this);
      setScanner(lexer);
      Symbol s;
      try
      {
         s = super.parse();
      }
      finally
      {
         // Runs even when the parse throws, so included sources never stay open.
         reader.close();
      }
      // Reached only when the parse returns, so after an exception root stays null.
      root = result;
      return s;
   }

   /** Hands each reduction to the reduce actions. */
   public Symbol do_action(int act_num, java_cup.runtime.lr_parser parser, Stack stack, int top)
      throws Exception
   {
      return actions.reduce(act_num, parser, stack, top);
   }

   /**
    * Reports an error in the program at the current line and counts it.
    * @param message what is wrong
    * @param info    the symbol where it was found, or null for the current position
    */
   public void error(String message, Object info)
   {
      errorCount++;
      int line;
      if (info instanceof Symbol && ((Symbol) info).left > 0)
         line = ((Symbol) info).left;
      else
         line = (lexer == null) ? 0 : lexer.getLine();
      String where = (lexer == null) ? "" : lexer.getSourceName();
      environment.outputln("Error in " + where + ", line " + line + ": " + message);
   }

   /** A syntax error: reported with the token where it was found, and counted. */
   public void syntax_error(Symbol cur_token)
   {
      error("Syntax error near " + describe(cur_token), cur_token);
   }

   /** Errors that the runtime reports are counted like the others. */
   public void report_error(String message, Object info)
   {
      // Errors reported by the runtime go through error so that they are counted too.
      error(message, info);
   }

   /**
    * Called when the parser cannot go on after a syntax error. The error has been reported
    * already; the parse ends without a tree.
    */
   public void unrecovered_syntax_error(Symbol cur_token)
   {
   }

   /**
    * A fatal error in the tables or the actions: counted, reported, and thrown on.
    */
   public void report_fatal_error(String message, Object info) throws Exception
   {
      error(message, info);
      // done_parsing stops the parse loop before the exception is thrown.
      done_parsing();
      throw new Exception("Can't recover from previous error(s): " + message);
   }

   /** Describes a token for an error message. */
   private static String describe(Symbol s)
   {
      // A null token is described as end of input.
      if (s == null)
         return "end of input";
      switch (s.sym)
      {
         case CalriraSymbols.EOF: return "end of input";
         case CalriraSymbols.EOL: return "end of line";
         default:
            // Symbol numbers outside the name table are shown as "token N".
            String name = (s.sym >= 0 && s.sym < CalriraSymbols.terminalNames.length) ?
                          CalriraSymbols.terminalNames[s.sym] : ("token " + s.sym);
            if (s.value != null)
               return name + " \"" + s.value + "\"";
            return name;
      }
   }
}
