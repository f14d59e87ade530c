package calrira.parser;

import java.util.TimeZone;
import java.util.Vector;

import calrira.date.CalendarDate;
import calrira.date.DateFormatter;
import calrira.date.DateFormatterRegistry;
import calrira.date.DateParserRegistry;
import calrira.date.DefaultDateFormatterRegistry;
import calrira.date.DefaultDateParserRegistry;
import calrira.date.StandardDateFormatters;
import calrira.date.TimeZones;
import calrira.expr.Accessor;
import calrira.expr.BaseEnvironment;
import calrira.expr.BasicContext;
import calrira.expr.BuiltinConstraintSource;
import calrira.expr.BuiltinObjectSource;
import calrira.expr.BasicUnitExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.ConstraintFactory;
import calrira.expr.ContextFrame;
import calrira.expr.DeclareException;
import calrira.expr.DimensionListConstraintSource;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionCollector;
import calrira.expr.ReadOnlyException;
import calrira.expr.ReadOnlySymbolDefinition;
import calrira.expr.SymbolTable;
import calrira.expr.VariableExistsException;
import calrira.format.BasicUnitFormatterManager;
import calrira.format.FormatOptions;
import calrira.format.FormatterManager;
import calrira.format.FormatterRegistry;
import calrira.format.OutputFormatterInfos;
import calrira.format.UnitExpressionConverter;
import calrira.function.FunctionManager;
import calrira.graphics.DrawTarget;
import calrira.graphics.GraphicsFunctions;
import calrira.graphics.GraphicsObjectSource;
import calrira.graphics.ImageLoader;
import calrira.graphics.ImageReader;
import calrira.io.ConsoleOutput;
import calrira.io.IOObjectSource;
import calrira.io.InputManager;
import calrira.io.OutputManager;
import calrira.io.SystemInputManager;
import calrira.rewrite.DefaultTransformationManager;
import calrira.rewrite.TransformationManager;
import calrira.security.AllowAllPolicy;
import calrira.security.ResourceLoader;
import calrira.security.WebUserPolicy;
import calrira.units.DefaultDimensionRegistry;
import calrira.units.DefaultUnitRegistry;
import calrira.units.DimensionRegistry;
import calrira.units.EnglishUnitManager;
import calrira.units.UnitRegistry;
import calrira.units.UnitStore;
import calrira.units.UnitValue;
import calrira.userclass.BasicClassManager;
import calrira.userclass.BasicInterfaceManager;
import calrira.userclass.ClassConstraintSource;
import calrira.userclass.ClassManager;
import calrira.userclass.InterfaceManager;
import calrira.userclass.MethodDispatcher;
import calrira.userclass.MethodProvider;
import calrira.userclass.MethodRegistry;

/**
 * The environment that a Calrira interpreter starts with. It creates, once, every manager that
 * the rest of the program shares (units, dimensions, dates, formatters, functions, input and
 * output, security, graphics, includes, classes, rules), and holds the symbol table: a stack of
 * context frames over one frame of global variables.
 */
public class GlobalEnvironment extends BaseEnvironment
{
   /** The frames that loops, function calls and blocks push and pop. */
   private final BasicContext context;

   /** The global variables; seen from every frame, also below a floor. */
   private final ContextFrame globalFrame;

   private final UnitRegistry dimensionManager = new DefaultUnitRegistry();
   private final DimensionRegistry dimensionListManager = new DefaultDimensionRegistry();
   private final UnitStore unitManager = new EnglishUnitManager();
   private final DateParserRegistry dateParserManager = new DefaultDateParserRegistry();
   private final DateFormatterRegistry dateFormatterManager = new DefaultDateFormatterRegistry();
   private final UnitExpressionConverter unitFormatterManager = new BasicUnitFormatterManager();
   private final FormatterRegistry expressionFormatterManager =
      new FormatterManager(OutputFormatterInfos.OUTPUT_EXPRESSION);
   private final FunctionManager functionManager = new FunctionManager();
   private final SourceLoader includeManager = new UrlSourceLoader();
   private final ConstraintFactory constraintFactory = new ConstraintFactory();
   private final MethodDispatcher objectManager = new MethodDispatcher();
   private final InterfaceManager interfaceManager = new BasicInterfaceManager();
   private final BasicClassManager classManager = new BasicClassManager();
   private final TransformationManager transformationRuleManager =
      new DefaultTransformationManager();

   private OutputManager outputManager = ConsoleOutput.INSTANCE;
   private InputManager inputManager = SystemInputManager.INSTANCE;
   /**
    * Starts permissive. setRestrictiveSecurity switches between WebUserPolicy and this policy.
    */
   private ResourceLoader securityHelper = AllowAllPolicy.INSTANCE;
   private DrawTarget graphicsViewFactory = new GraphicsFunctions("ScalingTranslatingCanvasFrame");
   /**
    * Null until setOutputDateFormatter is called.
    */
   private DateFormatter outputDateFormatter = null;
   /**
    * Taken from the JVM when the environment is made. CalendarDate is initialized with a zone only
    * in setDefaultTimeZone.
    */
   private TimeZone defaultTimeZone = TimeZone.getDefault();
   private boolean symbolicMode = false;

   public GlobalEnvironment()
   {
      context = new BasicContext();
      globalFrame = new ContextFrame();
      // The global frame is the floor of the stack at the start, so top-level assignments go to it.
      context.setScope(globalFrame, true);
      // Every output formatter is registered before any format call, so getFormatter can find each
      // one by its type.
      for (int i = 0; i < OutputFormatterInfos.ALL.length; i++)
         expressionFormatterManager.register(OutputFormatterInfos.ALL[i]);
      // Output by time zone name, "JD" and "MJD".
      dateFormatterManager.register(StandardDateFormatters.INSTANCE);
      // "new NAME[...]" asks these in turn: the built-in objects (dict, set, array...), the I/O
      // objects (Writer), the graphics objects, then the classes that programs declare.
      objectManager.registerProvider(BuiltinObjectSource.INSTANCE);
      objectManager.registerProvider(IOObjectSource.INSTANCE);
      objectManager.registerProvider(GraphicsObjectSource.INSTANCE);
      // Declared classes are asked last, so the built-in, I/O and graphics objects are found first
      // for a name.
      objectManager.registerProvider((MethodProvider) classManager);
      // "var x is length": the dimension names are the constraints a variable can have.
      constraintFactory.define(new DimensionListConstraintSource(dimensionListManager));
      // "is string", "is unit"... and the names of classes and interfaces.
      constraintFactory.define(BuiltinConstraintSource.INSTANCE);
      // Registered after the dimension and built-in sources, so those are asked for a name first.
      constraintFactory.define(new ClassConstraintSource(classManager, interfaceManager));
   }

   // ------------------------------------------------------------------
   //   Symbols and frames
   // ------------------------------------------------------------------

   public ExpressionCollector getSymbolDefinition(String varName, boolean createIfNecc)
      throws ReadOnlyException, EvaluationException2
   {
      // The lookup order is: a variable of that name, then true or false, then a unit. Only a name
      // that is none of these is created, and only when createIfNecc is set. A variable therefore
      // hides a unit of the same name.
      ExpressionCollector ec = lookupVariable(varName);
      Expression constant = constant(varName);
      // Each call wraps the constant anew, and writes through the wrapper are refused.
      if (ec == null && constant != null)
         return new ReadOnlySymbolDefinition(constant);
      if (ec == null)
      {
         // A name that is no variable may be a unit; it reads as a constant.
         UnitValue unit = unitManager.getUnit(varName);
         if (unit != null)
            return new ReadOnlySymbolDefinition(BasicUnitExpression.fromUnit(unit));
      }
      // A new name goes to the current frames, not to the global frame.
      if (ec == null && createIfNecc)
         ec = context.getSymbolDefinition(varName, true, this);
      return ec;
   }

   public boolean isVariableDefined(String varName)
   {
      // A lookup that throws counts as not defined, so this method never throws.
      try
      {
         return lookupVariable(varName) != null;
      }
      catch (ReadOnlyException | EvaluationException2 e)
      {
         return false;
      }
   }

   /** The variable of the current frames, else of the global frame; null if neither has it. */
   private ExpressionCollector lookupVariable(String varName)
      throws ReadOnlyException, EvaluationException2
   {
      ExpressionCollector ec = context.getSymbolDefinition(varName, false, this);
      // The global frame is asked second, so a name in the current frames hides a global of the
      // same name.
      return ec != null ? ec : globalFrame.lookupSymbol(varName, false, this);
   }

   public boolean isSymbolDefined(String varName)
   {
      // Mirrors the lookup order of getSymbolDefinition without creating anything.
      return isVariableDefined(varName) || constant(varName) != null ||
             unitManager.getUnit(varName) != null;
   }

   /**
    * The boolean constants "true" and "false", which the grammar has no literals for; null for
    * any other name.
    */
   private static Expression constant(String name)
   {
      if (name.equals("true"))
         return BooleanExpression.TRUE;
      if (name.equals("false"))
         return BooleanExpression.FALSE;
      return null;
   }

   public ExpressionCollector setSymbolDefinition(String varName, Expression varExpr)
      throws ReadOnlyException, EvaluationException2
   {
      // true and false are never stored as variables, so they are checked by name before any frame
      // is asked.
      if (constant(varName) != null)
         throw new ReadOnlyException("Cannot assign to the constant " + varName + ".", varExpr);
      // A name bound only in the global frame, and hidden by a floor, is set there.
      if (context.getSymbolDefinition(varName, false, this) == null &&
          globalFrame.lookupSymbol(varName, false, this) != null)
         return globalFrame.setSymbol(varName, varExpr, this);
      // Every other case, including a new name, goes to the current frames.
      return context.getIndexedDefinition(varName, varExpr, this);
   }

   public ExpressionCollector declareVariable(String varName, Vector listeners, Expression initExpr)
      throws VariableExistsException, ReadOnlyException, DeclareException, EvaluationException2
   {
      // Declares in the current frames. Use declareGlobalVariable to declare in the global frame
      // whatever frames are pushed.
      return context.getFunctionDefinition(varName, constraints(listeners), initExpr, this);
   }

   public ExpressionCollector declareGlobalVariable(String varName, Vector listeners,
                                                   Expression initExpr)
      throws VariableExistsException, ReadOnlyException, DeclareException, EvaluationException2
   {
      return globalFrame.declareVariable(varName, constraints(listeners), initExpr, this);
   }

   /**
    * Turns the constraint names of a declaration ("var x is length") into the constraints that
    * check each value the variable takes; a list that holds constraints already is kept.
    * @throws DeclareException if a named constraint is not found
    */
   private Vector constraints(Vector names) throws DeclareException
   {
      // Null and empty lists are passed on as they are. Only the first element is checked: a list
      // whose first element is a String is resolved in full, and any other list is kept as it is.
      if (names == null || names.isEmpty() || !(names.elementAt(0) instanceof String))
         return names;
      return constraintFactory.resolveAll(names);
   }

   public void addContextFrame(Accessor cf, boolean shouldRemoveAfterScope)
   {
      context.setScope(cf, shouldRemoveAfterScope);
   }

   public Accessor removeContextFrame()
   {
      return context.getScope();
   }

   // ------------------------------------------------------------------
   //   Managers
   // ------------------------------------------------------------------

   public UnitRegistry getDimensionManager() { return dimensionManager; }

   public DimensionRegistry getDimensionListManager() { return dimensionListManager; }

   public UnitStore getUnitManager() { return unitManager; }

   public DateParserRegistry getDateParserManager() { return dateParserManager; }

   public DateFormatterRegistry getDateFormatterManager() { return dateFormatterManager; }

   public UnitExpressionConverter getUnitFormatterManager() { return unitFormatterManager; }

   public FormatterRegistry getExpressionFormatterManager() { return expressionFormatterManager; }

   public FunctionManager getFunctionManager() { return functionManager; }

   public SourceLoader getIncludeManager() { return includeManager; }

   public SymbolTable getConstraintFactory() { return constraintFactory; }

   public MethodRegistry getObjectManager() { return objectManager; }

   public InterfaceManager getInterfaceManager() { return interfaceManager; }

   public ClassManager getClassManager() { return classManager; }

   public TransformationManager getTransformationRuleManager() { return transformationRuleManager; }

   /**
    * Returns the shared loader, not one made for this environment.
    */
   public ImageReader getCalriraImageLoader() { return ImageLoader.INSTANCE; }

   public DateFormatter getOutputDateFormatter() { return outputDateFormatter; }

   public void setOutputDateFormatter(DateFormatter outputDateFormatter)
   {
      this.outputDateFormatter = outputDateFormatter;
   }

   public OutputManager getOutputManager() { return outputManager; }

   public void setOutputManager(OutputManager outputManager) { this.outputManager = outputManager; }

   public InputManager getInputManager() { return inputManager; }

   public void setInputManager(InputManager inputManager) { this.inputManager = inputManager; }

   public ResourceLoader getSecurityHelper() { return securityHelper; }

   public void setSecurityHelper(ResourceLoader securityHelper) { this.securityHelper = securityHelper; }

   public void setRestrictiveSecurity(boolean val)
   {
      // false restores the allow-all policy and replaces any policy set with setSecurityHelper.
      securityHelper = val ? WebUserPolicy.INSTANCE : AllowAllPolicy.INSTANCE;
   }

   public DrawTarget getGraphicsViewFactory() { return graphicsViewFactory; }

   public void setGraphicsViewFactory(DrawTarget factory) { graphicsViewFactory = factory; }

   public TimeZone getDefaultTimeZone() { return defaultTimeZone; }

   public void setDefaultTimeZone(String newZoneID)
   {
      // Calrira's own zone names are tried before the names java.util.TimeZone knows.
      TimeZone zone = TimeZones.getTimeZone(newZoneID);
      // An unknown name gives GMT, as java.util.TimeZone does.
      defaultTimeZone = (zone != null) ? zone : TimeZone.getTimeZone(newZoneID);
      // Dates written without a zone are read in the default zone.
      CalendarDate.initialize(defaultTimeZone);
   }

   public void setSymbolicMode(boolean val) { symbolicMode = val; }

   public boolean getSymbolicMode() { return symbolicMode; }

   // ------------------------------------------------------------------
   //   Evaluation and formatting
   // ------------------------------------------------------------------

   /**
    * Parses and evaluates a program in this environment.
    * @throws ParserException if the program has syntax errors
    */
   public Expression eval(String expression) throws Exception
   {
      // A new parser is made on each call. It reads the string as a source named "eval" and parses
      // in this environment.
      Parser parser = new Parser(this);
      parser.setReader(new ParserReader(new StringSource(expression, "eval"), this));
      parser.parse();
      // A parse with errors, or one that builds no tree, is not evaluated.
      if (parser.getErrorCount() > 0 || parser.root == null)
         throw new ParserException("Syntax error in evaluated string: " + expression);
      return parser.root.evaluate(this);
   }

   public String format(Expression expr)
   {
      // Uses precedence 0 and no options, so the result is written without outer parentheses.
      return format(expr, 0, null);
   }

   public String format(Expression expr, int precedence, FormatOptions params)
   {
      return expressionFormatterManager.getDefaultFormatter().format(expr, this, precedence, params);
   }

   public String format(Expression expr, String formatType)
   {
      // formatType names one of the formatters registered in the constructor.
      return expressionFormatterManager.getFormatter(formatType).format(expr, this, 0, null);
   }
}
