package calrira.expr;

import java.util.TimeZone;
import java.util.Vector;
import calrira.date.DateFormatter;
import calrira.date.DateFormatterRegistry;
import calrira.date.DateParserRegistry;
import calrira.format.FormatOptions;
import calrira.format.FormatterRegistry;
import calrira.format.UnitExpressionConverter;
import calrira.function.FunctionRegistry;
import calrira.graphics.DrawTarget;
import calrira.graphics.ImageReader;
import calrira.io.InputOption;
import calrira.io.InputManager;
import calrira.io.OutputManager;
import calrira.parser.SourceLoader;
import calrira.rewrite.TransformationManager;
import calrira.security.ResourceLoader;
import calrira.units.DimensionRegistry;
import calrira.units.UnitRegistry;
import calrira.units.UnitStore;
import calrira.userclass.ClassManager;
import calrira.userclass.InterfaceManager;
import calrira.userclass.MethodRegistry;

/**
 * The environment within which evaluation and conversion takes place.  It
 * keeps track of all global definitions.  It consists of many manager
 * classes.
 *
 */
public interface Environment {


    /**
     * Get the value of the variable with the specified name.  If the
     * variable doesn't exist, create it if createIfNecessary is true.
     *
     * @param varName the name of the variable to retrieve the value of.
     * @param createIfNecc Should the variable be created if it doesn't
     *  exist?
     * @return The current expression associated with the specified name or null
     * if no such definition exists and it is not to be created.
     * @throws ReadOnlyException if the variable needs to be created
     */
    public ExpressionCollector getSymbolDefinition(String varName,
                                               boolean createIfNecc) throws ReadOnlyException, EvaluationException2;


    /**
     * Returns whether a variable of this name is held in a frame; constants
     * and units do not count.
     *
     * @param varName the name of the variable to retrieve information about.
     * @return true if the variable is defined, false otherwise.
     */
    public boolean isVariableDefined(String varName);


    /**
     * Returns whether a symbol is defined: a variable, as isVariableDefined
     * tells, or a constant or a unit of that name.
     *
     * @param varName the name of the variable to retrieve information about.
     * @return true if the variable is defined, false otherwise.
     */
    public boolean isSymbolDefined(String varName);


    /**
     * Set the value of the specified variable to the specified expression.  If a variable
     * previously existed in the list with the same name, it is replaced.
     * If the specified expression is null, then the variable is removed from the list.
     *
     * @param varName the name of the variable to set.
     * @param varExpr the value to set the variable to.
     * @return the environment to which the assignment was actually made or null if none
     *   was.
     * @throws ReadOnlyException If the environment does not support the operation.
     */
    public ExpressionCollector setSymbolDefinition(String varName, Expression varExpr) throws ReadOnlyException, EvaluationException2;


    /**
     * Declares a variable with the given value in the list of environments.  The new
     * environment must be different than all the environments in the list.
     * If the variable collides with an existing symbol of any sort, a
     * VariableExistsException is thrown.  The environment is implementation dependent.
     * (E.g. it may be the current in-scope environment or it could implement something more
     * specialized.)
     *
     * @param varName the name of the variable to set.
     * @param listeners a list of listeners to add to the expression collector.
     * @param initExpr an initial expression which will fill in the value of the expression
     *   collector.
     * @return the collector which was added.
     * @throws ReadOnlyException If the environment does not support the operation.
     * @throws VariableExistsException if the variable already definitively exists.
     * @throws DeclareException if a named constraint is not found.
     */
    public ExpressionCollector declareVariable(String varName, Vector listeners, Expression initExpr) throws VariableExistsException, ReadOnlyException, DeclareException, EvaluationException2;


    /**
     * Declares a variable in the global environment.  If the variable collides with an existing
     * symbol, a VariableExistsException is thrown.
     *
     * @param varName the name of the variable to set.
     * @param listeners a list of listeners to add to the expression collector.
     * @param initExpr an initial expression which will fill in the value of the expression
     *   collector.
     * @return the collector which was added.
     * @throws ReadOnlyException If the global environment does not support the operation.
     * @throws DeclareException if a named constraint is not found.
     */
    public ExpressionCollector declareGlobalVariable(String varName, Vector listeners, Expression initExpr) throws VariableExistsException, ReadOnlyException, DeclareException, EvaluationException2;


    /**
     * Adds a context frame to the current environment.  This can
     * be removed with a call to removeContextFrame
     *
     * @param cf the contect frame to add to the environment
     * @param shouldRemoveAfterScope whether the context frame should be removed
     * after it falls out of scope in a lambda body or atom method body.
     * @see removeContextFrame
     */
    public void addContextFrame(Accessor cf, boolean shouldRemoveAfterScope);


    /**
     * Removes the latest context frame added to the local environment.
     *
     * @return the context frame that was removed (may be null).
     * @see addContextFrame
     */
    public Accessor removeContextFrame();


    /**
     * Get the default context output date formatter
     * @return the default context output date formatter
     */
    public DateFormatter getOutputDateFormatter();

    /**
     * Set the default context output date formatter
     * @param outputDateFormatter the default to use.
     */
    public void setOutputDateFormatter(DateFormatter
                                       outputDateFormatter);

    /**
     * Get the dimension manager
     * @return the dimension manager
     */
    public UnitRegistry getDimensionManager();

    /**
     * Get the dimension list manager
     * @return the dimension list manager
     */
    public DimensionRegistry getDimensionListManager();

    /**
     * Get the unit manager
     * @return the unit manager
     */
    public UnitStore getUnitManager();

    /**
     * Get the date parser manager
     * @return the date parser manager
     */
    public DateParserRegistry getDateParserManager();

    /**
     * Get the date formatter manager
     * @return the date formatter manager
     */
    public DateFormatterRegistry getDateFormatterManager();

    /**
     * Get the unit formatter manager
     * @return the unit formatter manager
     */
    public UnitExpressionConverter getUnitFormatterManager();

    /**
     * Evaluate an expression at the top level.  It parses the string
     * and evaluates it with respect to the current environment.
     *
     * @param expression the string to evaluate as an expression
     * @return the result of evaluating the expression
     * @throws Exception if a fatal or uncaught error occurs in
     * evaluation.
     */
    public Expression eval(String expression) throws Exception;


    /**
     * Get the expression formatter manager
     * @return the expression formatter manager
     */
    public FormatterRegistry getExpressionFormatterManager();


    /**
     * Format an expression in the environment.
     *
     * @param expr the expression to be formatted
     * @return the string the expression formats to.
     */
    public String format(Expression expr);

    /**
     * Format an expression in the environment with the given precedence
     * and format options.
     *
     * @param expr the expression to be formatted
     * @param precedence the precedence of the surrounding context.
     * @param params the format options to use.
     * @return the string the expression formats to.
     */
    public String format(Expression expr, int precedence, FormatOptions params);

    /**
     * Format an expression in the environment using a particular
     * formatter.
     *
     * @param expr the expression to be formatted
     * @param formatType a string giving the format type of the expression
     *   to be output.
     * @return the string the expression formats to.
     */
    public String format(Expression expr, String formatType);


    /**
     * Get an input line from the user.
     *
     * @param query a string for the query
     * @param initialValue a string representing the initial value for
     *  the input field
     * @return the value the user entered
     */
    public String input(String query, String initialValue);

    /**
     * Get an input from the user for one or more fields.
     *
     * @param query a string for the query
     * @param queries an array of ArgPair classes containing
     *   queries and initial values.
     * @return the value the user entered
     */
    public String[] input(String query, InputOption[] queries);


    /**
     * Get the function manager for this environment.
     */
    public FunctionRegistry getFunctionManager();


    /**
     * Get the output manager
     * @return the output manager
     */
    public OutputManager getOutputManager();

    /**
     * Set the output manager
     */
    public void setOutputManager(OutputManager  outputManager);


    /**
     * Get the input manager
     * @return the input manager
     */
    public InputManager getInputManager();

    /**
     * Get the security helper
     * @return the security helper for this environment
     */
    public ResourceLoader getSecurityHelper();

    /**
     * Set the security helper.
     */
    public void setSecurityHelper(ResourceLoader securityHelper);


    /**
     * Set the input manager
     */
    public void setInputManager(InputManager      mInputManager);


    /**
     * Output a string with no linefeed.
     * @param s the string to output
     */
    public void output(String s);


    /**
     * Output an expression with no linefeed.
     * @param expr the expression to output
     */
    public void output(Expression expr);


    /**
     * Output a string with a linefeed.
     * @param s the string to output
     */
    public void outputln(String s);


    /**
     * Output an expression with a linefeed.
     * @param expr the expression to output
     */
    public void outputln(Expression expr);


    /**
     * Get the view factory.
     * @return the factory to return a view.
     */
    public DrawTarget getGraphicsViewFactory();

    /**
     * Set the factory used for generating a graphics view.
     * @param factory the new factory for generating a new graphics view.
     */
    public void setGraphicsViewFactory(DrawTarget factory);


    /**
     * Get the default time zone in this context.
     * @return the default time zone.
     */
    public TimeZone getDefaultTimeZone();

    /**
     * Set the default time zone.
     * @param newZoneID the new time zone ID string to set.
     */
    public void setDefaultTimeZone(String newZoneID);


    /**
     * Get the included file manager for this environment.
     */
    public SourceLoader getIncludeManager();


    /**
     * Get the constraint factory.
     * @return the constraint factory.
     */
    public SymbolTable getConstraintFactory();


    /**
     * Get the object manager.
     * @return the object manager.
     */
    public MethodRegistry     getObjectManager();


    /**
     * Get the interface manager.
     * @return the interface manager.
     */
    public InterfaceManager getInterfaceManager();


    /**
     * Get the class manager.
     * @return the class manager.
     */
    public ClassManager getClassManager();


    /**
     * Get the transformation rule manager.
     * @return the transformation rule manager.
     */
    public TransformationManager     getTransformationRuleManager();


    /**
     * Get the Calrira image loader
     * @return the Calrira image loader
     */
    public ImageReader getCalriraImageLoader();


    /**
     * Set whether symbolic mode is enabled.
     */
    public void setSymbolicMode(boolean val);

    /**
     * Get whether symbolic mode is enabled.
     */
    public boolean getSymbolicMode();

    /**
     * Set to really restrict security.
     */
    public void setRestrictiveSecurity(boolean val);

}
