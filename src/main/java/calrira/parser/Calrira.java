package calrira.parser;

import calrira.security.AllowAllPolicy;
import calrira.security.WebUserPolicy;
import calrira.interval.Numeric;
import calrira.interval.Approximation;
import calrira.interval.IntegerValue;
import calrira.interval.NumericException;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionSource;
import calrira.function.MathFunctionSource;
import calrira.errors.CalriraEvaluationException;
import calrira.errors.NonRealException;
import calrira.errors.UnexpectedTypeException;
import calrira.errors.UnknownUnitException;
import calrira.errors.UnknownVariableException;
import calrira.expr.ContextFrame;
import calrira.expr.DeclareException;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.ControlFlowException;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionCollector;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.Expression;
import calrira.expr.NumericValue;
import calrira.expr.CannotAssignException;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.VariableExistsException;
import calrira.cpi.CPISource;
import calrira.cpi.CurrencySource;
import calrira.cpi.PoundUnit;
import calrira.units.Dimension;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.date.CalendarDate;
import calrira.date.DateFunctionSource;
import calrira.date.NamedSource;
import calrira.io.ListFunctions;
import calrira.java.JavaFunctions;
import calrira.java.JavaMapper;
import calrira.java.JavaObjectWrapper;
import calrira.text.TextFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/*
* Main class for Calrira.
*/

public class Calrira {
   // The Environment is the base for all, as nothing works without it.
   private Environment environment  = new GlobalEnvironment();

   // This is the interpreter, which handles command parsing.
   private calrira.parser.Parser interpreter = new Parser(environment);

   // The ParserReader handles sucking characters from strings and text files.
   private ParserReader reader      = null;
   
   /**
    * Set by -k; main() enters interactive mode after files and -e expressions have run. It also
    * does so when no file name and no -e expressions were given.
    */
   private boolean      keepRunning;

   // User may specify a units file to read rather than the standard units.txt.
   private String       unitsFile      = null;
   
   // User may specify to not load units (quick startup.)
   private boolean      noUnits        = false;
   
   // Whether to run code even if parsing produced errors.  Usually a
   // bad idea since it runs the risk of running partially-parsed code.
   // Defaults to false.
   private boolean      ignoreErrors   = false;
   
   // User may specify an encoding for their script file.
   private String encoding;

   /**
    * Guards ensureLoaded(). Every public entry point checks it, so the units, date formats and
    * function sources are loaded lazily, and only once.
    */
   private boolean      initialized;

   /**
    * True once a script file has been named with -f or as a bare argument. It stops main() from
    * going interactive unless -k was also given.
    */
   private boolean      runScript = false;

   /**
    * Set by --sandbox. It is applied in ensureLoaded() if loading has not happened yet, or applied
    * at once if it has.
    */
   private boolean      sandbox;

   // encoding option
   private static final String ENCODING_OPTION = "--encoding";

   // A frame where all assignments from setVariable() go.
   private ContextFrame contextFrame;

   /////////////////////////////////////////////////////////////////////
   //
   //   Constructors
   //
   /////////////////////////////////////////////////////////////////////

   public Calrira()
   {
      // Nothing is loaded at construction time. This lets parseArguments() set -u, -nu and
      // --sandbox before the first ensureLoaded() reads them.
      initialized       = false;
      keepRunning       = false;
      encoding          = null;
      contextFrame      = null;
      sandbox           = false;
   }

   /////////////////////////////////////////////////////////////////////
   //
   //   Functions for actually doing the parsing and collecting of expressions.
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * Take one string passed as a command, parse it,
    * and evaluate it.
    *
    * Returns the formatted result, or null if the string is null.
    *
    * Throws CalriraEvaluationException on security exceptions or other exceptions
    * which might occur during parsing/evaluation.
    */
   public String parseString(final String s)
           throws CalriraEvaluationException
   {
      // Loading happens before the null check, so even a null argument triggers the one-time load.
      if (!initialized)
         ensureLoaded();

      if (s == null)
         return null;

      try
      {
          // One ParserReader is reused across calls and only its source is swapped. The
          // interpreter keeps the reader it was first given.
          if (reader == null)
          {
            reader = new ParserReader(new StringSource(s, "<String>"), environment);
            interpreter.setReader(reader);
          }
          else
            reader.setSource(new StringSource(s, "<String>"));

          interpreter.parse();
      }
      catch (CalriraSecurityException ese)
      {
         StringBuffer sb = new StringBuffer("Operation denied due to security policy: ");
         sb.append(ese);
         
         // Security denials get a message that depends on whether --sandbox caused them.
         if (sandbox)
            sb.append("\nCalrira was started with the \"--sandbox\" command-line option which is probably the reason that this operation was denied.");
         else
            sb.append("\nYou appear to be running Calrira on a computer that's not your own.  Some operations are denied due to security concerns.  To use this feature, please download Calrira and run it on your own system, or use the Calrira Applet, which runs entirely on your own system.");

         String msg = new String(sb);
         
         throw new CalriraEvaluationException( msg );
      }
      catch (Throwable e)
      {
          // Any other parse failure, including Errors, is printed and rewrapped. Callers only ever
          // see CalriraEvaluationException.
          e.printStackTrace();
          throw new CalriraEvaluationException( e.toString() );
      }

      // This is the error count of the parse that just ran. The interpreter's error tally is what
      // decides whether the tree is evaluated.
      int numErrors = interpreter.getErrorCount();

      // Don't evaluate scripts if they contain any compilation errors,
      // unless errors are ignored.
      if (numErrors != 0 && !ignoreErrors)
         throw new CalriraEvaluationException( numErrors + " error(s) occurred during parsing." );


      // No errors.  Continue.
      try
      {
         // The root is the tree from the parse above. It is evaluated against the same global
         // environment, so definitions persist between calls.
         Expression result = interpreter.root.evaluate(environment);
         return environment.format(result);
      }
      catch (CalriraSecurityException ese)
      {
         StringBuffer sb = new StringBuffer("Operation denied due to security policy: ");
         sb.append(ese);
         
         if (sandbox)
            sb.append("\nCalrira was started with the \"--sandbox\" command-line option which is probably the reason that this operation was denied.");
         else
            sb.append("\nYou appear to be running Calrira on a computer that's not your own.  Some operations are denied due to security concerns.  To use this feature, please download Calrira and run it on your own system, or use the Calrira Applet, which runs entirely on your own system.");
         
         String msg = new String(sb);
         
         throw new CalriraEvaluationException( msg );
      }
      catch (Exception e)
      {
          e.printStackTrace();
          throw new CalriraEvaluationException( e.toString() );
      }
   }
   
   /** Take one string passed as a command, turn it into an Expression.
	 *  (Don't attempt to evaluate it.)
	 * 
	 *  Returns the expression tree or null if there was an error in parsing.
	 * 
	 *  If there are parsing issues, they are reported through the
	 *  environment's output.
	 */
	public Expression parseStringToExpression(final String s)
	{
		// Unlike parseString, a null string is not rejected here. It is handed to StringSource,
		// and any resulting exception ends up in the catch below, which returns null.
		if (!initialized)
		{
			ensureLoaded();
		}
		
		try
		{
			if (reader == null)
			{
				reader = new ParserReader(new StringSource(s, "<String>"), environment);
				interpreter.setReader(reader);
			}
			else
				reader.setSource(new StringSource(s, "<String>"));
			
			interpreter.parse();
			
			int numErrors = interpreter.getErrorCount();
			
			// With ignoreErrors set, a tree built from a partly failed parse is returned.
			if (numErrors > 0 && !ignoreErrors)
			{
				environment.outputln(numErrors + " errors when parsing expression.");
				return null;
			}
		}
		catch (Exception e)
		{
			environment.outputln("Error in parse: " + e);
			return null;
		}
		
		// This returns the interpreter's shared root. The next parse on this Calrira replaces it, so
		// callers should use it before parsing again.
		return interpreter.root;
	}

   /**
    * Take strings passed as statements to evaluate
    * and print their output.
    */
   public void parseStrings(String s[]) throws CalriraEvaluationException
   {
      if (!initialized)
         ensureLoaded();

      int i;
      // Each string is parsed and evaluated in turn, and the first failure aborts the rest.
      // Earlier results are already printed, and their definitions remain.
      for (i = 0; i < s.length; i++)
         environment.outputln(parseString(s[i]));
   }

   /**
    * Run in interactive mode, taking commands from the console and running them as scripts.
    */
   private void runInteractive()
   {
      if (!initialized)
         ensureLoaded();

      try
      {
         environment.outputln("Calrira - Copyright 2000-2018 Pat Morrow, pmorrow@mail.example.");

         // This local reader shadows the ParserReader field. It only reads console lines.
         BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );

         String inputString;
         String s = null;
         // The loop ends at end of input; a parse or evaluation error does not end it. Each line
         // is evaluated on its own, so a statement cannot span lines.
         while ((inputString = reader.readLine()) != null)
         {
            try
            {
               s = parseString(inputString);
               environment.outputln(s);
            }
            catch (CalriraEvaluationException fee)
            {
               environment.outputln("Error in evaluation: " + fee.toString());
            }
         }

         // s keeps the last successful result. A line that failed leaves it unchanged, and it is
         // null if nothing succeeded.
         environment.outputln("Last result was " + s);
      }
      catch (Throwable e)
      {
          e.printStackTrace();
      }
   }

   /**
    * Loads a program from a file and executes it.
    */
   public void parseFilename(final String str)
   {
      if (!initialized)
         ensureLoaded();

      try
      {
          // The path gets a "file:" prefix so FileSource treats it as a URL. A null encoding means
          // the default.
          FileSource fs = new FileSource("file:" + str, encoding);

          if (reader == null)
          {
            reader = new ParserReader(fs, environment);
            interpreter.setReader(reader);
          }
          else
            reader.setSource(fs);

          try
          {
            // Parse exceptions are reported and end the call. Nothing from this file is evaluated.
            interpreter.parse();
          }
          catch (Exception thre)
          {
            environment.outputln( "Error in parsing " + str + " " + thre );
          return;
          }

      }
      catch (IOException ioe)
      {
          environment.outputln( "Can't open file " + str );
          return;
      }

      // Only ControlFlowException and ExpressionException are handled here. Any other runtime
      // exception from evaluation propagates to the caller.
      try
      {
         int numErrors = interpreter.getErrorCount();

         // Don't evaluate scripts if they contain any compilation errors,
         // unless errors are ignored.
         if (numErrors != 0 && !ignoreErrors)
         {
            environment.outputln( numErrors + " error(s) occured during parsing.  Program will not be run." );
            return;
         }


         Expression result = interpreter.root.evaluate(environment);
         String formatted = environment.format(result);
         if ((formatted != null) && (formatted.length() != 0) )
            environment.outputln(formatted);
      }
      catch (ControlFlowException cfe)
      {
         // Ignore control flow exceptions
      }
      catch (ExpressionException ee)
      {
          environment.outputln( "Error: " + ee );
          Expression expr = ee.getExpression();
          if (expr != null)
            environment.outputln( "   In expression:\n   " + environment.format(expr));
      }
   }

   /**
    * Parse the arguments to the interpreter, handling those flags which are
    * outside of the scope of the scripting language itself.
    */
   public String[] parseArguments( final String args[] )
   {
      String fileName = null;

      // ARGS is declared before any option is processed. Arguments after the script name are
      // appended to it, so the script sees them when it runs.
      NonterminalExpression argvExpr = new BasicListExpression(0);
      try
      {
        try
        {
          environment.declareGlobalVariable("ARGS", null, argvExpr);
        }
        catch (VariableExistsException vee)
        {
          System.err.println("Warning:  parseArguments called multiple times or ARGS variable already exists.");
          // On a repeated call the existing ARGS list is reused. New arguments are then appended
          // after the old ones.
          argvExpr = (BasicListExpression) environment.getSymbolDefinition("ARGS", false).getResult();
        }
        catch (DeclareException e) {}
      }
      catch (CannotAssignException re)
      {
        System.err.println("Warning:  could not assign to variable ARGS in Calrira.parseArguments.");
      }
      catch (CalriraSecurityException ese) {}

      // A null args array still leaves ARGS declared but returns null. main() would then fail on
      // expressions.length.
      if (args == null)
         return null;

      Vector expressions = new Vector(args.length);

      for (int i = 0; i < args.length; i++)
      {
         // The file is parsed and run at once, in command-line order. Options that come after -f
         // (for example -u or --encoding) do not affect it. The next index is read without a
         // bounds check.
         if (args[i].equals("-f"))
         {
            i += 1;
            runScript = true;
            parseFilename(args[i]);
         }
         else if (args[i].equals("-k"))
         {
            keepRunning = true;
         }
         else if (args[i].equals("-u"))
         {
            // This reads the next argument without a bounds check, so a trailing -u throws
            // ArrayIndexOutOfBoundsException.
            unitsFile = args[i+1];
            i += 1;
         }
         else if (args[i].equals("-nu") || args[i].equals("--nounits"))
         {
            noUnits = true;
         }
         else if (args[i].equals("--ignore-errors"))
         {
            // Ignore parsing errors if any for CLI use.
            // This is somewhat dangerous since it can run partially-
            // parsed code.
            ignoreErrors = true;
         }
         else if (args[i].equals("-v") || args[i].equals("--version"))
         {
            // This skips the following argument, but the process exits right after printing the
            // version anyway.
            i++;
            try
            {
               // CalriraVersion is looked up reflectively by name rather than referenced directly.
               Class c = Class.forName("calrira.parser.CalriraVersion");
               
               Field f = c.getField("VERSION");
               
               System.err.println(f.get(null));
            }
            catch (ClassNotFoundException cnfe)
            {
               System.err.println("Could not find version " + cnfe);
            }
            catch (NoSuchFieldException nsfe)
            {
               System.err.println("Could not find version " + nsfe);
            }
            catch (IllegalAccessException iae)
            {
               System.err.println("Could not find version " + iae);
            }
            System.exit(0);
         }
         else if (args[i].equals("-I"))
         {
            environment.getIncludeManager().appendIncludePath(args[i+1]);
            i += 1;
         }
         else if (args[i].equals("--sandbox"))
         {
            sandbox = true;
            // If already loaded, apply now; otherwise ensureLoaded() applies it.
            if (initialized)
               setRestrictiveSecurity(true);
         }
         else if (args[i].startsWith(ENCODING_OPTION))
         {
            // Check if it's legal and ignore if not.
            int oplen = ENCODING_OPTION.length();
            // Accepts "--encoding=NAME". A longer option that does not have '=' right after the
            // prefix is ignored and leaves encoding unchanged.
            if (args[i].length() > oplen)
            {
               if (args[i].charAt(oplen) == '=')
                  encoding = args[i].substring(oplen+1);
            }
            else
            {
               // Accepts the "--encoding NAME" form, which consumes the next argument. A trailing
               // --encoding resets encoding to the default.
               i++;
               if (i < args.length)
                  encoding = args[i];
               else
                  encoding = null;
            }

            // check for zero-length option value and set to null; this allows
            // you to specify an empty string to return to default encoding
            if ((encoding != null) && (encoding.length() == 0))
               encoding = null;
         }
         else if (args[i].equals("-e"))
         {
            // -e takes the next argument as an expression, without a bounds check. Expressions are
            // only collected here and are run later by main().
            i++;
            expressions.addElement(args[i]);
         }
         else
         {
            // The first bare argument is the script. Every later bare argument becomes an element
            // of ARGS instead of another file.
            if (fileName != null)
            {
               // Add to ARGS
               argvExpr.addChild(new StringExpression(args[i]));
            }
            else
            {
               // Set filename
               fileName = args[i];
               runScript = true;
            }
         }
      }

      // The named script runs only after all options are processed, so -u, -I, --encoding and
      // --sandbox apply to it wherever they appear. ARGS is also complete by then.
      if (fileName != null)
         parseFilename(fileName);

      // This copies the collected -e expressions in the order given. It returns an empty array,
      // not null, when there are none.
      String expressionsArray[] = new String[expressions.size()];
      for (int i = 0; i < expressions.size(); i++)
      {
        expressionsArray[i] = (String) expressions.elementAt(i);
      }
      return expressionsArray;
   }

   /**
    * This only takes effect if it is called before the first load, because ensureLoaded() reads
    * unitsFile exactly once.
    */
   public void setUnitsFile( final String fileName )
   {
      unitsFile = fileName;
   }
   
   /**
    * This switches both the environment's restrictive flag and its security helper together, so
    * the two stay consistent.
    */
   public void setRestrictiveSecurity(boolean mode)
   {
	   environment.setRestrictiveSecurity( mode );
	   
	   if (mode)
		   environment.setSecurityHelper(WebUserPolicy.INSTANCE);
	   else
		   environment.setSecurityHelper(AllowAllPolicy.INSTANCE);
   }

   /////////////////////////////////////////////////////////////////////
   //
   //   Loading and creation of initial environments
   //
   /////////////////////////////////////////////////////////////////////

   /**
    * Loads units, date formats, currency units, function sources and the
    * standard include file, once.
    */
   private synchronized void ensureLoaded()
   {
      // synchronized plus this check means that concurrent first calls load everything only once.
      if (initialized)
         return;

      try
      {
         // Load units
         final String   resourceName = "/data/units.txt";
         FileSource     fs           = null;

         Class cls = null;

         cls = this.getClass();

         // Units must be loaded before the currency lookups below, which need the currency
         // dimension and troyounce. With -nu those lookups find nothing, and the currency sources
         // are skipped.
         if (!noUnits)
         {
            if ( unitsFile == null )
            {
               URL builtinData = cls.getResource(resourceName);
               if (builtinData == null)
               {
                 System.err.println("Failed to find Calrira's standard data file, which usually resides" +
                     " inside Calrira's jar file (in \"" + resourceName + "\".)" +
                     "  If your jar file correctly contains this file, there" +
                     " is probably a bug in your Java implementation's classloader and its" +
                     " implementation of getResource(String) which is failing to look inside" +
                     " the same calrira.jar file for resources.\n" +
                     "The classloader used is the one that your system provides to '" +
                     cls.getName() + "' which is '" + cls.getClassLoader().getClass().getName() + "'.\n" +
                     "Attempting to continue without *any* units, but lots of things will" +
                     " probably break.\n\n" +
                     "THE PLATFORM OR CALRIRA DISTRIBUTION YOU ARE RUNNING ON SHOULD PROBABLY " +
                     "BE CONSIDERED BROKEN AND SHOULD NOT BE USED TO RUN CALRIRA.\n");
               }
               else
                   fs = new FileSource(builtinData);
            }
            else
               fs = new FileSource("file:" + unitsFile, encoding);
            
            // A missing built-in units file leaves fs null. Loading then continues with no units
            // and does not fail.
            if (fs != null)
            {
               // First load units
               reader = new ParserReader(fs, environment);

               interpreter.setReader(reader);
               interpreter.parse();
            }
         }

         // Load date formats
         final String   dfResourceName = "/data/dateformats.txt";

         URL builtinData = cls.getResource(dfResourceName);
         if (builtinData == null)
         {
           System.err.println("Failed to find Calrira's standard date formats file, which usually resides" +
               " inside Calrira's jar file (in \"" + dfResourceName + "\".)" +
               "  If your jar file correctly contains this file, there" +
               " is probably a bug in your Java implementation's classloader and its" +
               " implementation of getResource(String) which is failing to look inside" +
               " the same calrira.jar file for resources.\n" +
               "The classloader used is the one that your system provides to '" +
               cls.getName() + "' which is '" + cls.getClassLoader().getClass().getName() + "'.\n" +
               "Attempting to continue without *any* date formats, so any date processing" +
               " will probably break.\n\n" +
               "Please report the details of the platform you're running on and the text" +
               " of this error message to pmorrow@mail.example\n\n" +
               "THE PLATFORM OR CALRIRA DISTRIBUTION YOU ARE RUNNING ON SHOULD PROBABLY " +
               "BE CONSIDERED BROKEN AND SHOULD NOT BE USED TO RUN CALRIRA.\n");
         }
         else
         {
            FileSource dfFS = new FileSource(builtinData);

            // Set up Names to identify if we're reading built-in or user-defined
            // date formats
            NamedSource builtInDateSource = new NamedSource( "Built-in dateformats.txt");

            try
            {
               // Date format sources are registered before dateformats.txt is parsed, so its
               // definitions go to the built-in source. The boolean passed to the second
               // addFormats is false here and true for the user source.
               environment.getDateParserManager().addFormats( builtInDateSource );

               environment.getDateParserManager().addFormats( builtInDateSource, false );
     
               // When units were skipped, the reader does not exist yet, so it is created here.
               if (reader == null)
               {
                  reader = new ParserReader(dfFS, environment);
                  interpreter.setReader(reader);
               }
               else
                  reader.setSource(dfFS);
     
               interpreter.parse();
            }
            finally
            {
               // Add user formats
               // Note:  This is done in a finally block so the user formats
               // are set up even if there was an error parsing an
               // earlier date format.
               NamedSource userDateSource = new NamedSource( "User-defined date format");
               // The user source is registered after the built-in one, so formats defined later by
               // scripts go to it.
               environment.getDateParserManager().addFormats( userDateSource );
     
               environment.getDateParserManager().addFormats( userDateSource, true );
            }
         }

         // Create units for currencies and precious metals
         Dimension currencyDimension = environment.getDimensionManager().getDimension("currency");

         String currencyDimensionName = null;

         UnitValue unit1ozAu = null;
         UnitValue unitCurrency = null;
         String currencyCode = null;

         // Currency units are added only if the units file defined a "currency" dimension. The
         // dimension's name selects the currency code.
         if (currencyDimension != null)
         {
            currencyDimensionName = currencyDimension.getName();
            unitCurrency = environment.getUnitManager().getUnit(currencyDimensionName);

          if (currencyDimensionName.equals("dollar"))
          {
            unitCurrency = environment.getUnitManager().getUnit(currencyDimensionName);
            currencyCode = "USD";
          }
          else if (currencyDimensionName.equals("Euro") ||
            currencyDimensionName.equals("euro") ||
            currencyDimensionName.equals("\u20AC"))
          {
            unitCurrency = environment.getUnitManager().getUnit(currencyDimensionName);
            currencyCode = "EUR";
          }
          else if (currencyDimensionName.equals("\u0163"))
          {
            unitCurrency = environment.getUnitManager().getUnit(currencyDimensionName);
            currencyCode = "GBP";
          }
          else if (currencyDimensionName.equals("\u00A5"))
          {
            unitCurrency = environment.getUnitManager().getUnit(currencyDimensionName);
            currencyCode = "JPY";
          }
         }

         unit1ozAu = environment.getUnitManager().getUnit("troyounce");

         if ((unitCurrency != null) && (unit1ozAu != null))
         {
            // An unrecognized currency name is used as its own code.
            if  (currencyCode == null)  // we couldn't find it above
              currencyCode = currencyDimensionName;  // set it to whatever it is.
            environment.getUnitManager().addUnit(new CurrencySource(currencyCode, unitCurrency, unit1ozAu, environment));
         }

         // CPISource and PoundUnit are each added only if the loaded units define USD and GBP
         // respectively.
         UnitValue unitUSD = environment.getUnitManager().getUnit("USD");

         if (unitUSD != null)
         {
            environment.getUnitManager().addUnit(new CPISource(unitUSD));
         }

         UnitValue unitGBP = environment.getUnitManager().getUnit("GBP");

         if (unitGBP != null)
         {
            environment.getUnitManager().addUnit(new PoundUnit(unitGBP));
         }

         // Install built-in and standard function sources.
         environment.getFunctionManager().addSource(BuiltinFunctions.instance, false);
         // Function sources are installed before standardinclude.calrira is parsed, so that file can
         // call them.
         environment.getFunctionManager().addSource(new MathFunctionSource(), false);
         environment.getFunctionManager().addSource(new TextFunctions(), false);
         environment.getFunctionManager().addSource(new ListFunctions(), false);
         environment.getFunctionManager().addSource(new DateFunctionSource(), false);
         environment.getFunctionManager().addSource(JavaFunctions.INSTANCE, false);

         // standardinclude.calrira contains definitions added with "include".
         IncludedSource stdInclude = environment.getIncludeManager().load("/stdlib/standardinclude.calrira", "UTF8", null,
                 environment);

         if (reader == null)
         {
            reader = new ParserReader(stdInclude, environment);
            interpreter.setReader(reader);
         }
         else
            reader.setSource(stdInclude);

         interpreter.parse();

         // Add the source that user-defined functions go to.
         interpreter.addSource(new FunctionSource("UserFunctionSource"));
      }
      catch (Throwable e)
      {
         // Any load failure is printed and then swallowed. initialized is still set, so loading is
         // never retried and the environment stays partial.
         System.err.println(e);
         e.printStackTrace();
      }

      // Sandbox mode is applied after all loading. The built-in files are therefore read without
      // the restrictive policy.
      if (sandbox)
         setRestrictiveSecurity(true);
      
      initialized = true;
   }

   // Get the environment
   public Environment getEnvironment()
   {
       return environment;
   }

   /////////////////////////////////////////////////////////////////////
   //
   //   Setting and getting variables from Java code.
   //
   /////////////////////////////////////////////////////////////////////

   /** Set a variable to a given string value.
    */
   public void setVariable(String variableName, String value) 
   {
      setExpression(variableName, new StringExpression(value));
   }

   /** Set a variable to a given boolean value. */
   public void setVariable(String variableName, boolean value) 
   {
      setExpression(variableName, BooleanExpression.of(value));
   }

   /** Set a variable to a given date. */
   public void setVariable(String variableName, Calendar value) 
   {
      // The Calendar is cloned, so later changes by the caller do not affect the variable. The
      // Date overload builds a new Calendar instead.
      setExpression(variableName, new DateExpression(new CalendarDate((Calendar) value.clone())));
   }

   /** Set a variable to a given date. */
   public void setVariable(String variableName, Date value) throws UnknownUnitException
   {
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      setExpression(variableName, new DateExpression(new CalendarDate(cal)));
   }

   /** Set a variable to a given double value with units.
    */
   public void setVariable(String variableName, double value, String units) throws UnknownUnitException, UnexpectedTypeException
   {
      // A double becomes an Approximation, while int, long and BigInteger become exact
      // IntegerValues. For example, 3 with "m" is exactly 3 m, but 3.0 is an approximate value.
      setValueWithUnit(variableName, new Approximation(value), units);
   }

   /** Set a variable to a given int value with units.
    */
   public void setVariable(String variableName, int value, String units) throws UnknownUnitException, UnexpectedTypeException
   {
      setValueWithUnit(variableName, IntegerValue.of(value), units);
   }


   /** Set a variable to a given long value with units.
    */
   public void setVariable(String variableName, long value, String units) throws UnknownUnitException, UnexpectedTypeException
   {
      setValueWithUnit(variableName, IntegerValue.of(value), units);
   }

   /** Set a variable to a given BigInteger value with units.
    */
   public void setVariable(String variableName, BigInteger value, String units) throws UnknownUnitException, UnexpectedTypeException
   {
      setValueWithUnit(variableName, IntegerValue.of(value), units);
   }

   public void setVariable(String variableName, Object obj)
   {
      setExpression(variableName, JavaObjectWrapper.wrap(obj));
   }

   public void setVariableMapped(String variableName, Object obj)
   {
      setExpression(variableName, JavaMapper.toCalrira(obj));
   }

   /**
    * Internal function for setting a variable to a Numeric and units string.
    * The unit should be a valid unit string, which may be the empty string or
    * null.
    */
   private void setValueWithUnit(final String variableName, final Numeric value, final String units)
           throws UnknownUnitException, UnexpectedTypeException
   {
      if (contextFrame == null)
         ensureContextFrame();

      // Find UnitValue object for units string.
      UnitValue theUnit = null;
      // A null or empty units string means the value is stored as a plain number.
      if ( (units != null) && (!units.equals("")) )
      {
         theUnit = environment.getUnitManager().getUnit(units);
         if (theUnit == null)
            throw new UnknownUnitException( variableName, units );
      }

      // Create an expression object with the given number and unit
      Expression expr = null;
      try
      {
         if (theUnit == null)
            expr = NumericValue.of(value);
         else
            expr = BasicUnitExpression.fromUnit(UnitMath.multiplyByUnit(value, theUnit));
      }
      catch (NumericException ne)
      {
         throw new UnexpectedTypeException( variableName, value, units, ne);
      }

      setExpression(variableName, expr);
   }

   /**
    * All setters assign into one ContextFrame, which is created lazily. Assignment failures are
    * printed rather than thrown.
    */
   private void setExpression(final String variableName, final Expression expr)
   {
      if (contextFrame == null)
         ensureContextFrame();

      try
      {
         contextFrame.assign(variableName, expr, environment);
      }
      catch (CannotAssignException cae)
      {
         environment.outputln("Unexpected CannotAssignException in doSetExpression:\n  " + cae);
      }
      catch (CalriraSecurityException ese)
      {
         environment.outputln("Unexpected CalriraSecurityException in doSetExpression:\n  " + ese);
      }
   }

   /**
    * Return the specified variable as a double of the specified units.
    * The variable may be dimensionless, or may have units that cancel to
    * this dimensionless form.
    * If there is no variable of the given name defined, throws
    * UnknownVariableException.
    * If the variable has units inconsistent with the given units,
    * throws UnexpectedTypeException.
    */
   public double getVariableAsDouble(String variableName, String units)
     throws UnknownVariableException, UnexpectedTypeException,
            UnknownUnitException
   {
      Numeric theNumber = getVariableValue(variableName, units);
    
      // A missing variable is reported as UnknownVariableException here, although getVariableValue
      // signals it with null.
      if (theNumber == null)
          throw new UnknownVariableException(variableName);

      try
      {
         return theNumber.toDouble();
      }
      catch (NonRealException nre)
      {
         throw new UnexpectedTypeException(variableName, units, getVariableAsExpression(variableName), environment);
      }
   }

   /** Returns the Numeric value or null if variable does not exist.
    * Throws if the units of the variable don't match the given units.
    */
   private Numeric getVariableValue(String variableName, final String units) throws UnknownUnitException, UnexpectedTypeException
   {
      // A variable that exists but is not a unit expression throws UnexpectedTypeException instead
      // of returning null.
      UnitValue theUnit = getVariableAsUnit(variableName);
      if (theUnit == null)
         return null;

      UnitValue requestedUnit = null;
      if ( (units != null) && (units.length() != 0) )
      {
         requestedUnit = environment.getUnitManager().getUnit(units);
         if (requestedUnit == null)
            throw new UnknownUnitException( variableName, units );
      }

      try
      {
         UnitValue uvConverted = null;
         // Convert the expression to the value we want.  If units don't match, this will throw.
         if (requestedUnit != null)
            uvConverted = UnitMath.divide(theUnit, requestedUnit);
         else
            uvConverted = theUnit;

         // Mismatched dimensions leave units behind, and that is rejected here. For example, 2 km
         // requested in "s" is not dimensionless.
         if ( ! UnitMath.isDimensionless(uvConverted) )
            throw new UnexpectedTypeException(variableName, units, getVariableAsExpression(variableName), environment);

         return uvConverted.getUnitObject();
      }
      catch (NumericException e)
      {
         throw new UnexpectedTypeException(variableName, units, getVariableAsExpression(variableName), environment);
      }
   }
   
   /**
    * Return the specified variable as a unit.
    * If there is no variable of the given name defined, returns null.
    */
   public UnitValue getVariableAsUnit(String variableName) throws UnexpectedTypeException
   {
      Expression expr = getVariableAsExpression(variableName);
      if (expr == null)
         return null;
      if (expr instanceof UnitExpression)
      {
         return ((UnitExpression)expr).getUnit();
      }
      else
         throw new UnexpectedTypeException(variableName, "Unit", expr, environment);
   }
   
   /**
    * Return the value of a variable as an Expression.
    * If there is no variable of the given name defined, returns null.
    */
   public Expression getVariableAsExpression(String variableName)
   {
      ExpressionCollector coll = null;
      try
      {
         // Lookup failures are swallowed and treated as "not defined", so null comes back.
         coll = environment.getSymbolDefinition(variableName, false);
      }
      catch (CannotAssignException e) {}
      catch (CalriraSecurityException e) {}
      
      if (coll == null)
         return null;
      
      return coll.getResult();
   }

   /**
    * Make sure the currently-loaded environment has a ContextFrame.  If not,
    * add one.
    * getVariable and setVariable work on the ContextFrame to pass variables
    * into and out of scripts.
    */
   private void ensureContextFrame()
   {
       if (contextFrame != null)
           return;
       else
       {
           if (!initialized)
               ensureLoaded();

           contextFrame = new ContextFrame();
           // The frame is created after loading, so it is added to a fully set-up environment.
           environment.addContextFrame(contextFrame, false);
       }
   }

   /************************************************************************
   *************************************************************************
   **
   **
   **                              main
   **
   **
   *************************************************************************
   ************************************************************************/

   public static void main(String argv[])
   {
      Calrira calrira = new Calrira();
      // Script files named on the command line have already run by the time this returns. The -e
      // expressions run next.
      String[] expressions = calrira.parseArguments(argv);

      // Run one-line expressions if any
      try
      {
         if (expressions.length > 0)
            calrira.parseStrings(expressions);
      }
      catch (CalriraEvaluationException fee)
      {
         System.err.println(fee.toString());
         return;
      }

      // Go interactive if asked to do so with -k or with no filename or expressions on command line.
      if (((expressions.length == 0) && (calrira.runScript == false)) || (calrira.keepRunning))
         calrira.runInteractive();
   }
}
