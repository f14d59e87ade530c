package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NonRealException;
import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.GraphicsExpression;
import calrira.expr.NonterminalExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.function.SevenArgMethod;
import calrira.function.SixArgMethod;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.rewrite.Context;
import calrira.units.UnitValue;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

/**
 * GraphicsExpressionList is an Expression that holds a sequence of Expressions
 * that implement GraphicsExpression.
 */
public class GraphicsExpressionList extends NonterminalExpression implements GraphicNode, GraphicsExpression, ObjectValue, PointConsumer
{
    /** The unique string used to identify this type in Calrira. */
    public static final String TYPE_NAME = "GraphicsExpressionList"; 


	/**
	 * Used to collect all of the GraphicsExpressionList methods that
 	 * can be called from Calrira.
	 */
	private static GraphicsFunctions library = new GraphicsFunctions();

	/**
	 * The bounding box of this graphics object.
	 */
	private BoundingBox region;


	/**
	 * Accessor for this object's fields, created when first requested.
	 */
	private SelfWrapper nodeAdapter = null;

	/**
	 * Optional label for this list; nothing in this class reads or writes it.
	 */
	String label = null;

	/**
	 * Stroke paint; this class never reads it, while the builder methods pass only paint to new
	 * shapes.
	 */
	UnitValue strokePaint = null;
	/**
	 * Paint handed to every shape the builder methods add; null until some method sets it.
	 */
	UnitValue paint = null;

	/** This maintains a stack of transformations in effect at the
	    current time in order to apply them to the bounds to 
	    build up the actual bounds for this object. */
	private GraphicsStack transformStack;

	/**
	 * Clip bounds are kept in the coordinate space of this list: each one is transformed by the
	 * top transform before it is pushed.
	 */
	private BoundingBoxStack clipStack;

	/**
	 * The Environment object to use for output and formatting.
	 */
	private Environment environment;

    /**
     * Constructor for this GraphicsExpressionList object. 
     */
	public GraphicsExpressionList(Environment env)
	{
		// Starts with no arguments; children are appended only through addChild.
		super(0);

		nodeAdapter = null;
		region = null;
		environment = env;

		// Both stacks start empty, so the first transform or clip has nothing to combine with.
		transformStack = new GraphicsStack(env);
		clipStack = new BoundingBoxStack(env);
	}

	/**
	 * Adds a new GraphicsExpression at the default location.
	 */
	public void addChild(Expression e)
	{
	    // If applying a transformation, modify top level on our current
	    // transform stack.
	    if (e instanceof TransformExpression)
	    {
	        // Transforms are cumulative: each one is composed with the one in effect, so a later
	        // translate applies inside an earlier scale.
	        TransformExpression transformExpr = (TransformExpression) e;
	        try
	        {
	            // Null when no transform has been pushed since the last restore.
	            TransformMatrix topTransform = 
	                    (TransformMatrix) transformStack.getTopElement();
	            TransformMatrix newTransform = transformExpr.getTransform();

	            // If there is a transform already in effect, concatenate the new
	            // transform with the old.
	            if (topTransform != null)
	                newTransform = topTransform.concatenate(newTransform);

	            // The child is added before the push, so a failure in concatenate leaves both the
	            // list and the stack unchanged.
	            super.addChild(e);
	            transformStack.push(newTransform);
	            return;
	        }
	        catch (ConformanceException ce)
	        {
	            // On failure it falls through to the checks below; a TransformExpression is not a
	            // GraphicsExpression, so it is reported as an error and not added.
	            environment.outputln(
	                "ConformanceException when pushing transformation: " +
	                environment.format(e));
	        }
	        catch (NumericException ne)
	        {
                environment.outputln(
                    "NumericException when pushing transformation: " +
                    environment.format(e));
	        }
	    }


	    // If adding a clipping boundary, intersect with region above or
	    // set it to this value.
	    if (e instanceof ClipObject)
        {
            // A clip narrows what later children may add to the bounds; it does not widen the
            // region itself.
            ClipObject clip = (ClipObject) e;

            // Get clip bounds and transform by top transform.
            try
            {
                // The clip's own bounds go through the current transform so they match the space
                // of the children they will clip.
                BoundingBox clipBounds = clip.getBounds();
                clipBounds = clipBounds.transform((
                        TransformMatrix) transformStack.getTopElement());

                // If there is a clipping region (bounds) above this one, intersect with it,
                // otherwise save this as the clipping boundary.
                if (! clipStack.isEmpty()) 
                {
                    // Nested clips only shrink: the new clip is intersected with the one in
                    // effect, never replacing it.
                    clipBounds = BoundingBox.intersect(
                        (BoundingBox) clipStack.getTopElement(), clipBounds);
                }

                // Pushed before addChild, so later children are clipped even though the clip adds
                // nothing to region.
                clipStack.push(clipBounds);
                super.addChild(e);
                return;
            }
            catch (ConformanceException ce)
            {
                // As with transforms, a failed clip falls through and is usually rejected below
                // without being added.
                environment.outputln(
                    "ConformanceException when adding clipping boundary: " +
                    environment.format(e));
            }
            catch (IncomparableException ic)
            {
                environment.outputln(
                    "OverlapException when adding clipping boundary: " +
                    environment.format(e));
            }
            catch (NumericException ne)
            {
                environment.outputln(
                    "NumericException when adding clipping boundary: " +
                    environment.format(e));
            }
        }

	    // Save or restore the transformation and clipping stacks.
	    if ((e instanceof SaveTransformExpression) ||
            (e instanceof SaveStateExpression))
	        transformStack.save();

	    // Each save is paired with a restore; SaveStateExpression saves both stacks, and
	    // RestoreStateExpression restores both.
	    if ((e instanceof SaveClipExpression) ||
            (e instanceof SaveStateExpression))
            clipStack.save();

	    // Restores run clip first, then transform; each stack is independent, so the order does
	    // not change the result.
	    if ((e instanceof RestoreClipExpression) ||
            (e instanceof RestoreStateExpression))
            clipStack.restore();

        // After a save or restore the checks go on, so the marker is still added as a child only
        // if it is also a GraphicsExpression.
        if ((e instanceof RestoreTransformExpression) ||
            (e instanceof RestoreStateExpression))
            transformStack.restore();


        // If it's a GraphicsExpression, add it to our bounding box.
		if (e instanceof GraphicsExpression)
		{
		    // Every graphics child widens region, after the current transform and clip have been
		    // applied to its bounds.
		    GraphicsExpression ge = (GraphicsExpression) e;
		    GraphicNode gn = ge.getGraphics();

			// Union the child's bounding box with our bounding box.
			try
			{				
				// A child with no bounds, such as one that only sets state, leaves the region as
				// it was.
				BoundingBox childRegion = gn.getBounds();
				
				if (childRegion != null)
				    childRegion = childRegion.transform(
                        (TransformMatrix) transformStack.getTopElement());
				
				// Clip only when something is clipping; an empty stack means no limit.
				if ((childRegion != null) && (! clipStack.isEmpty()))
				    childRegion = BoundingBox.intersect(
                        (BoundingBox) clipStack.getTopElement(), childRegion);
				
				// The first bounded child sets region outright; later ones are unioned into it.
				if (region == null)
				    region = childRegion;
				else
				    region = BoundingBox.union(region, childRegion);

				// Only bounded, successfully processed children reach this add and return.
				super.addChild(e);
				return;

			}
			catch (ConformanceException ce)
			{
				// Errors are only printed; the child is dropped and the caller sees no exception.
				System.err.println(
					"GraphicsExpressionList.appendChild:  " + ce);
			}
			catch (NumericException ne)
			{
				System.err.println(
					"GraphicsExpressionList.appendChild:  " + ne);
			}
			catch (IncomparableException ince)
			{
				System.err.println(
					"GraphicsExpressionList.appendChild:  " + ince);
			}
		}
		else
		{
			System.err.println("GraphicsExpressionList:  not a GraphicsExpression!");
		}

		// Reached by every child that was not added, including failed transforms and clips.
		System.err.println("GraphicsExpressionList:  appendChild error.");
	}

	/**
	 * Draws the contents of this GraphicsExpressionList to the given
	 * Renderer.
	 */
	public void draw2(Renderer r)
	{
		// Iterate through all child GraphicsExpressions and call
		// getGraphics().draw2(r) on it.

		int nc = getArgumentCount();

		// Children are drawn in insertion order, so state children such as color and transform
		// take effect on the shapes after them.
		try {
			for (int i = 0; i < nc; ++i)
			{
				// Children that are not GraphicsExpressions are skipped when drawing.
				Expression expr = getArgument(i);
				if (expr instanceof GraphicsExpression)
				{
					GraphicsExpression ge = (GraphicsExpression) expr;
					GraphicNode gn = ge.getGraphics();
					gn.draw2(r);
				}
			}
		}
		catch (ArgumentIndexException iae)
		{
			// Something very, very strange has happened.  We should never get an
			// invalid index here.
			System.out.println("GraphicsExpressionList: Unexpected InvalidChildException");
		}
	}
	/**
	 * Returns the bounding box for this node.
	 */
	public BoundingBox getBounds()
	{
		// Null until a child with bounds has been added; callers must handle an empty drawing.
		return region;
	}

	/**
	 * Returns the graphics associated with this GraphicsExpression.  (This
	 * method returns "this").
	 */
	public GraphicNode getGraphics()
	{
		return this;
	}

	/**
	 *  Return whether this expression is entirely constant.  Always returns
	 *  false.
	 */
	public boolean isConstant()
	{
		return false;
	}

	/**
	 * Evaluates this expression, which returns itself unchanged.
	 */
	public Expression evaluate(Environment env)
	{
		return this;
	}

	/**
	 * Check for equality through a structure-dependent algorithm.
	 */
	public boolean matches(Expression e, Context context, Environment env,
		boolean undoBindings)
	{
		// Identity is checked first to skip comparing children.
		if (e == this)  return true;
		if (e instanceof GraphicsExpressionList)
			return childrenEqual(e, context, env, undoBindings);
		else
			return false;
	}

	/**
	 * Returns the operator name of this expression.
	 */
	public String getOperatorName()
	{
		return TYPE_NAME;
	}

	/**
	 * Returns the Accessor that represents the fields (data elements) associated
	 * with this object.
	 */
	public Accessor getInstanceFrame(Environment env)
	{
		// The wrapper is built on first request and reused afterwards; this is not synchronized.
		if (nodeAdapter == null)
		{
			nodeAdapter = new SelfWrapper(this);
		}

		return nodeAdapter;
	}

	/**
	 * Returns the methods for this object.
	 */
	public ClassInfo getMethods(Environment env)
	{
		return library;
	}

	/**
	 * Returns true if the specified type is a supertype for this object.
	 */
	public boolean isInstanceOf(String type)
	{
		// Matches either the general "graphics" type or this exact type name; type must not be
		// null.
		return (type.equals("graphics") ||
			TYPE_NAME.equals(type));
	}

	/**
	 * Passes the specified value to each child PointConsumer, stopping at
	 * the first SetStrokeWidth.
	 */

	public void accept(UnitValue u)
	{
		// Iterate through all child GraphicsExpressions and call accept()
		// on PointConsumers.

		int nc = getArgumentCount();

		try {
			// Stops at the first SetStrokeWidth, so children added after it never receive the
			// value.
			for (int i = 0; i < nc; ++i)
			{
				Expression expr = getArgument(i);

				// Checked before PointConsumer, so a SetStrokeWidth never gets the value itself.
				if (expr instanceof SetStrokeWidth)
					return;

				if (expr instanceof PointConsumer)
				{
					PointConsumer pc = (PointConsumer) expr;
					pc.accept(u);
				}
			}
		}
		catch (ArgumentIndexException iae)
		{
			// Something very, very strange has happened.  We should never get an
			// invalid index here.
			System.err.println("GraphicsExpressionList:  unexpected InvalidChildException");
		}
	}


	/**
	 * This routine simply constructs a Color from three real numbers, each between 0 and 1.
	 */
	public static Color2 makeRGB(Environment env, Expression red, 
                Expression green, Expression blue) throws ConversionException
	{
	    try
	    {
	        // Each component must be a real number from 0 to 1 inclusive; for example 0.5, 1, 0 is
	        // accepted and 1.2 is rejected.
	        double r = BuiltinFunctions.toDouble(red);
	        double g = BuiltinFunctions.toDouble(green);
	        double b = BuiltinFunctions.toDouble(blue);
	            
	        // NaN fails every comparison, so it is rejected as well.
	        if (r >= 0.0 && r <= 1.0 && g >= 0.0 && g <= 1.0 && b >= 0.0 && b <= 1.0)
	            return new ColorPalette(r, g, b);        
		} 
		catch(NonRealException re) 
		{
	        // Reported as an invalid color below.
		}

	    // Both a non-real value and an out-of-range value end here, and the error always points at
	    // red, whichever component was wrong.
	    throw new ConversionException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", red); 
	}
	
    /**
     * This routine simply constructs a Color from four real numbers (red,
     * green, blue, alpha), each between 0 and 1.
     */
    public static ColorPalette makeRGBA(Environment env, Expression red, 
        Expression green, Expression blue, Expression alpha) 
        throws ConversionException
    {
        try
        {
            // Alpha follows the same 0 to 1 rule as the colour components.
            double r = BuiltinFunctions.toDouble(red);
            double g = BuiltinFunctions.toDouble(green);
            double b = BuiltinFunctions.toDouble(blue);
            double a = BuiltinFunctions.toDouble(alpha);
            	            
            if (r >= 0.0 && r <= 1.0 && g >= 0.0 && g <= 1.0 && b >= 0.0 && b <= 1.0 &&
                    a >= 0.0 && a <= 1.0)
                return new ColorPalette(r, g, b, a);        
        } 
        catch(NonRealException re) 
        {
            // Reported as an invalid color below.
        }

        // As in makeRGB, the error always names red.
        throw new ConversionException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", red); 
    }

	
	/**
	 * Registers the methods callable on a GraphicsExpressionList from Calrira; one shared instance
	 * serves every list.
	 */
	static class GraphicsFunctions extends FunctionSource {

		private GraphicsFunctions()
		{
			super(TYPE_NAME);

			try
			{
				// Each name can be registered several times; dispatch is presumably by argument
				// count, since the overloads take different numbers of arguments.
				addMethod("line", new Line(this, false));
				addMethod("color", new SetColorFunction(this, false));
				addMethod("color", new MakeColorFunction(this, false));
				addMethod("color", new ColorFunction(this, false));

				addMethod("fillRectSize", new FillRectSize(this, false));
				addMethod("fillRectSides", new FillRectSides(this, false));
				addMethod("fillRectCenter", new FillRectCenterFunction(this, false));

				// clipRectSize, clipRectSides and clipRectCenter are registered again further down
				// with other classes.
				addMethod("clipRectSize", new ClipRectSizeFunction2(this, false));
				addMethod("clipRectSides", new ClipRectSidesFunction(this, false));
				addMethod("clipRectCenter", new ClipRectCenterFunction(this, false));

				addMethod("fillEllipseSize", new FillEllipseSize(this, false));
				addMethod("fillEllipseSides", new FillEllipseSides(this, false));
				addMethod("fillEllipseCenter", new FillEllipseCenter(this, false));

				addMethod("clipEllipseSize", new ClipEllipseSize(this, false));
				addMethod("clipEllipseSides", new ClipEllipseSides(this, false));
				addMethod("clipEllipseCenter", new ClipEllipseCenter(this, false));

				addMethod("drawRectSize", new DrawRectSizeFunction(this, false));
				addMethod("drawRectSides", new DrawRectSidesFunction(this, false));
				addMethod("drawRectCenter", new DrawRectCenterFunction(this, false));

				addMethod("drawEllipseSize", new DrawEllipseSizeFunction(this, false));
				addMethod("drawEllipseSides", new DrawEllipseSidesFunction(this, false));
				addMethod("drawEllipseCenter", new DrawEllipseCenterFunction(this, false));

				addMethod("print", new PrintFunction(this, false));
				addMethod("print", new PrintWithSettingsFunction(this, false));

				addMethod("printTiled", new TilingPrintFunction(this, false));
				addMethod("printTiled", new TilingPrintWithSizeFunction(this, false));

				addMethod("show", new ShowFunction(this, false));
				addMethod("show", new ShowWithSettingsFunction(this, false));
				addMethod("show", new ShowSizeFunction(this, false));
				addMethod("show", new ShowSizeSettingsFunction(this, false));

				addMethod("writeFormat", new WriteFormatFunction(this, false));

				addMethod("write", new WriteFileFunction(this, false));
				addMethod("write", new WriteFileInsetsFunction(this, false));

				addMethod("writeTransparent", new WriteFileFunction2(this, false));
				addMethod("writeTransparent", new WriteFileInsetsFunction2(this, false));

				addMethod("writeFormatTransparent", 
				  new WriteFormatFileFunction(this, false));

				addMethod("backgroundColor", new SetBackgroundRgbFunction(this, false));
				addMethod("backgroundColor", new SetBackgroundRgbaFunction(this, false));
				addMethod("backgroundColor",
				  new SetBackgroundFromChangeFunction(this, false));
				addMethod("add", new ApplyGraphicsStateFunction(this, false));

				addMethod("clip", new ClipToShapeFunction(this, false));

				addMethod("text", new DrawTextFunction(this, false));
				addMethod("text", new DrawTextWidthFunction(this, false));
				addMethod("text", new DrawTextAlignedFunction(this, false));
				addMethod("text", new DrawTextAlignedWidthFunction(this, false));
				addMethod("font", new SetFontFunction(this, false));
				addMethod("font", new SetFontNameFunction(this, false));

				// Second registration under names already used above.
				addMethod("clipRectSize", new ClipRectSizeFunction(this, false));
				addMethod("clipRectSides", new ClipRectSides(this, false));
				addMethod("clipRectCenter", new ClipRectCenter(this, false));

				// "stroke" is registered with SetFillColor.
				addMethod("stroke", new SetFillColor(this, false));
				addMethod("alpha", new SetAlpha(this, false));
				addMethod("draw", new Draw(this, false));
				addMethod("draw", new DrawImagePortion(this, false));

				// The add* methods get a default value for their last argument.
				AddCenter addCenter = new AddCenter(this, false);
				((SixArgMethod) addCenter).setDefaultArgument(5, ExpressionConstants.DEFAULT_ARGUMENT);
				addMethod("addCenter", addCenter);
				AddCenterRotate addCenterRotate = new AddCenterRotate(this, false);
				((SevenArgMethod) addCenterRotate).setDefaultArgument(6, ExpressionConstants.DEFAULT_ARGUMENT);
				addMethod("addCenterRotate", addCenterRotate);

				AddSides addSides = new AddSides(this, false);
				((SixArgMethod) addSides).setDefaultArgument(5, ExpressionConstants.DEFAULT_ARGUMENT);
				addMethod("addSides", addSides);
				AddSidesRotate addSidesRotate = new AddSidesRotate(this, false);
				((SevenArgMethod) addSidesRotate).setDefaultArgument(6, ExpressionConstants.DEFAULT_ARGUMENT);
				addMethod("addSidesRotate", addSidesRotate);

				AddSize addSize = new AddSize(this, false);
				((SixArgMethod) addSize).setDefaultArgument(5, ExpressionConstants.DEFAULT_ARGUMENT);
				addMethod("addSize", addSize);
				AddSizeRotate addSizeRotate = new AddSizeRotate(this, false);
				((SevenArgMethod) addSizeRotate).setDefaultArgument(6, ExpressionConstants.DEFAULT_ARGUMENT);
				addMethod("addSizeRotate", addSizeRotate);

				addMethod("fitCenter", new FitCenterFunction(this, false));
				addMethod("fitCenter", new FitCenterFunction2(this, false));

				addMethod("fillCenter", new FillCenterFunction(this, false));
				addMethod("fillCenter", new FillCenterFunction2(this, false));
				addMethod("toBase64", new ToBase64Function(this, false));

				addMethod("translate", new TranslateFunction(this, false));

				addMethod("scale", new ScaleSimpleFunction(this, false));
				addMethod("rotate", new RotateSimpleFunction(this, false));
				addMethod("transform", new TransformFunction(this, false));
				addMethod("rotate", new RotateFunction(this, false));
				addMethod("scale",  new ScaleFunction(this, false));

				addMethod("saveTransform", new SaveTransformFunction(this, false));
				addMethod("restoreTransform",
				  new RestoreTransformFunction(this, false));

                addMethod("saveClip", new SaveClipFunction(this, false));
                addMethod("restoreClip",
                  new RestoreClipFunction(this, false));

                addMethod("save", new SaveFunction(this, false));
                addMethod("restore",
                  new RestoreFunction(this, false));

                addMethod("invertGrays",
                  new InvertGraysFunction(this, false));
                addMethod("antialiased", new AntialiasedFunction(this, false));
                addMethod("antialiasedText", new AntialiasedTextFunction(this, false));
			}
			catch (Throwable t)
			{
				// Pass exceptions from the method constructors through unchanged.
				throw rethrow(t);
			}
		}

		/**
		 * Generic trick that lets a checked Throwable pass through as unchecked, so the
		 * constructor need not declare every exception the method classes throw.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{
			// The cast is erased at runtime, so the original exception is thrown with its own
			// type.
			throw (T) thrown;
		}
	}
}
