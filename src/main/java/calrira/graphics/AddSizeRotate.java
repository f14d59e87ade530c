package calrira.graphics;

import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.function.ArgumentUtils;
import calrira.function.MultiArgFunction;
import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.ConditionEvaluator;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.VoidExpression;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * This function corresponds to the graphics.addSizeRotate function method of
 * a GraphicsList object.  It adds another graphics object, scaled to a given
 * size around a center point and rotated by an angle.
 */
class AddSizeRotate extends MultiArgFunction {
    /**
     * Held for the graphics function registry and not read by this class.
     */
    private final GraphicsExpressionList.GraphicsFunctions functions;

    AddSizeRotate(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ExpressionException {
        super(defaultFunction);
        this.functions = functions;
    }

    /**
     * Here x and y are a corner of the box the graphics are fitted to, and width and height its
     * size.
     */
    protected Expression addSizeRotate(Environment env, GraphicsExpressionList baseList, Expression exp, Expression xObj,
            Expression yObj, Expression widthObj, Expression heightObj, Expression angleObj,
            Expression keepAspectObj) throws ExpressionException {
        // Arguments are converted in order x, y, width, height, angle, then the flag; the first
        // bad one stops the call with its error.
        UnitValue x = ArgumentUtils.requireUnit(xObj);
        UnitValue y = ArgumentUtils.requireUnit(yObj);
        UnitValue width = ArgumentUtils.requireUnit(widthObj);
        UnitValue height = ArgumentUtils.requireUnit(heightObj);
        // The angle is only checked to be a unit here; whether it has angle dimensions is left to
        // createSizeRotate.
        UnitValue angle = ArgumentUtils.requireUnit(angleObj);
        // evaluate the keep-aspect flag argument
        boolean keepAspect = ConditionEvaluator.evaluateCondition(env, keepAspectObj);
        // Type checking happens after all arguments are converted, so a bad coordinate is reported
        // before a wrong object type.
        if (exp instanceof GraphicsExpression) {
            try {
                GraphicsExpression ge = (GraphicsExpression) exp;
                // Map the bounds of the object to be added onto the requested
                // center, size and rotation.
                GraphicNode gn = ge.getGraphics();
                // A graphics expression with no graphics adds nothing and still returns void
                // rather than raising an error.
                if (gn != null) {
                    // With bounds, four children are added in this order: save state, transform,
                    // the object, restore state. The transform sits between the save and the
                    // restore, so it is paired with this object alone.
                    BoundingBox gnBox = gn.getBounds();
                    // Without bounds nothing can be fitted, so the object is added plainly with no
                    // save, transform or restore.
                    if (gnBox == null) {
                        baseList.addChild(ge);
                        return VoidExpression.INSTANCE;
                    }
                    // The center is computed as x plus half of width, e.g. x 0 and width 100
                    // gives center x 50; y and height are combined the same way.
                    TransformMatrix transform = TransformMatrix.createSizeRotate(gnBox.getX(), gnBox.getY(), gnBox.getWidth(),
                            gnBox.getHeight(), UnitMath.add(x, UnitMath.halve(width)), UnitMath.add(y, UnitMath.halve(height)), width, height, angle,
                            keepAspect, env
                    );

                    // Add save state expression to the lists's children
                    baseList.addChild(SaveStateExpression.INSTANCE);

                    // Add the transform expression to list's children
                    baseList.addChild(new TransformExpression(transform));

                    // Add the given expression to list's children
                    baseList.addChild(ge);

                    // Add the restore state expression to list's children
                    baseList.addChild(RestoreStateExpression.INSTANCE);
                }
            } catch (ConformanceException e) {
                // Each kind of failure from the fitting maps to its own error: conformance to an
                // evaluation error, numeric to an argument error, incomparable to a conversion
                // error.
                throw new EvaluationException("graphics.addSizeRotate: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new ArgumentException("In graphics.addSizeRotate:\n " + e, this);
            } catch (IncomparableException e) {
                throw new ConversionException("In graphics.addSizeRotate: \n " + e.toString(), this);
            }
            // Void is also returned when the expression holds no graphics.
            return VoidExpression.INSTANCE;
        }
        // A non-graphics object is rejected only after every other argument converted.
        throw new ConversionException(
                "Invalid object type passed to graphics.addSizeRotate.  Type was " + exp.getOperatorName(), exp);

    }

    /**
     * The receiver must be a GraphicsExpressionList; any other type fails the cast here.
     */
    protected Expression doMethod(Environment env, Expression object, Expression exp, Expression xObj, Expression yObj,
            Expression widthObj, Expression heightObj, Expression angleObj, Expression keepAspectObj) throws ExpressionException {
        return addSizeRotate(env, (GraphicsExpressionList) object, exp, xObj, yObj, widthObj, heightObj, angleObj,
                keepAspectObj);
    }
}
