/*
 * Gives environment subclasses ready-made console input and output by sending every output and
 * input call to the managers that the subclass returns from getOutputManager and getInputManager.
 * Expressions are turned into text with the one-argument format before they reach the output
 * manager, so the subclass's formatting decides what is printed. Everything else, including
 * managers, formatting, evaluation, units, dates, security and symbol handling, is left abstract
 * for a concrete environment to supply. A manager getter must return a usable object before any of
 * these delegating methods is called, or the call fails on the returned reference.
 */
package calrira.expr;

import calrira.graphics.DrawTarget;
import calrira.io.InputOption;
import calrira.parser.SourceLoader;

import java.util.Vector;

/**
 * This class is a convenience class for inheriting environment functions.
 * 
 *
 */
public abstract class BaseEnvironment implements Environment {
    @Override
    public void output(String s) {
        // Plain text goes to the output manager unchanged, with no formatting step.
        getOutputManager().output(s);
    }
    
    @Override
    public void output(Expression e) {
        // The expression is formatted by this environment first, so the output manager only ever
        // receives strings.
        getOutputManager().output(format(e));
    }

    @Override
    public void outputln(String s) {
        // Same as output(String), but through the manager's line-ending variant.
        getOutputManager().outputln(s);

    }
    
    @Override
    public void outputln(Expression e) {
        // Formats with the same one-argument format as output(Expression), so both variants render
        // an expression identically.
        getOutputManager().outputln(format(e));
    }

    @Override
    public String input(String prompt, String defaultValue) {
        // This environment is passed along with the prompt and default, so the input manager
        // receives the environment that asked for the input.
        return getInputManager().input(prompt, defaultValue, this);
    }
    
    
    @Override
    public String[] input(String prompt, InputOption[] options) {
        // Option-based input follows the same path and also hands over this environment.
        return getInputManager().input(prompt, options, this);
    }    
    
    
    @Override
    public abstract void setRestrictiveSecurity(boolean restrictiveMode);
    @Override
    public abstract boolean getSymbolicMode();
    @Override
    public abstract void setSymbolicMode(boolean symbolicMode);
    @Override
    public abstract calrira.graphics.ImageReader getCalriraImageLoader();
    @Override    
    public abstract calrira.rewrite.TransformationManager getTransformationRuleManager();
    @Override
    public abstract calrira.userclass.ClassManager getClassManager();
    @Override
    public abstract calrira.userclass.InterfaceManager getInterfaceManager();
    @Override
    public abstract calrira.userclass.MethodRegistry getObjectManager();
    @Override
    public abstract SymbolTable getConstraintFactory();
    @Override
    public abstract SourceLoader getIncludeManager();
    public abstract void setDefaultTimeZone(String id);
    @Override
    public abstract java.util.TimeZone getDefaultTimeZone();
    @Override
    public abstract void setGraphicsViewFactory(DrawTarget factory);
    @Override    
    public abstract calrira.graphics.DrawTarget getGraphicsViewFactory();
    public abstract void setInputManager(calrira.io.InputManager manager);
    @Override    
    public abstract void setSecurityHelper(calrira.security.ResourceLoader s);
    @Override    
    public abstract calrira.security.ResourceLoader getSecurityHelper();
    @Override    
    public abstract calrira.io.InputManager getInputManager();
    /**
     * The manager set here should be what getOutputManager later returns, since every output call
     * above goes through that getter.
     */
    public abstract void setOutputManager(calrira.io.OutputManager om);
    @Override    
    public abstract calrira.io.OutputManager getOutputManager();
    @Override
    public abstract calrira.function.FunctionManager getFunctionManager();
    @Override
    public abstract String format(Expression e, String shortName);
    @Override    
    public abstract String format(Expression e, int mode,
                                  calrira.format.FormatOptions options);
    @Override
    public abstract String format(Expression e);


    @Override    
    public abstract calrira.format.FormatterRegistry getExpressionFormatterManager();
    @Override
    public abstract Expression eval(String src) throws Exception;
    @Override
    public abstract calrira.format.UnitExpressionConverter getUnitFormatterManager();
    @Override
    public abstract calrira.date.DateFormatterRegistry getDateFormatterManager();
    @Override
    public abstract calrira.date.DateParserRegistry getDateParserManager();
    @Override
    public abstract calrira.units.UnitStore getUnitManager();
    @Override
    public abstract calrira.units.DimensionRegistry getDimensionListManager();
    @Override
    public abstract calrira.units.UnitRegistry getDimensionManager();
    public abstract void setOutputDateFormatter(calrira.date.DateFormatter dateFormatter);
    @Override    
    public abstract calrira.date.DateFormatter getOutputDateFormatter();

    /**
     * Context frames are taken off and put on through these two methods; removeContextFrame
     * returns the frame it removes as an Accessor.
     */
    @Override
    public abstract Accessor removeContextFrame();
    @Override
    public abstract void addContextFrame(Accessor frame, boolean keepOldFrame);
    @Override
    public abstract ExpressionCollector declareGlobalVariable(String s, Vector c, Expression symbolDefinition) 
        throws VariableExistsException, ReadOnlyException, DeclareException, EvaluationException2;
    @Override
    public abstract ExpressionCollector declareVariable(String s, Vector c, Expression symbolDefinition) 
        throws VariableExistsException, ReadOnlyException, DeclareException, EvaluationException2;
    public abstract ExpressionCollector setSymbolDefinition(String s, Expression symbolDefinition) 
        throws ReadOnlyException, EvaluationException2;
    @Override    
    public abstract boolean isSymbolDefined(String s);
    @Override
    public abstract boolean isVariableDefined(String s);
    /**
     * The flag tells the implementation whether a missing symbol may be created during lookup;
     * both failure exceptions are declared for either case.
     */
    @Override
    public abstract ExpressionCollector getSymbolDefinition(String s, boolean createIfNecc)
        throws ReadOnlyException, EvaluationException2;

    
    
}
