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
    private final GraphicsExpressionList.GraphicsFunctions functions;

    AddSizeRotate(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ExpressionException {
        super(defaultFunction);
        this.functions = functions;
    }

    /**
     * Here right and bottom are used as width and height, and left and top as a corner, despite
     * the parameter names.
     */
    protected Expression addSizeRotate(Environment env, GraphicsExpressionList baseList, Expression exp, Expression leftObj,
            Expression topObj, Expression rightObj, Expression bottomObj, Expression angleObj,
            Expression trueExp2) throws ExpressionException {
        UnitValue left = ArgumentUtils.requireUnit(leftObj);
        UnitValue top = ArgumentUtils.requireUnit(topObj);
        UnitValue right = ArgumentUtils.requireUnit(rightObj);
        UnitValue bottom = ArgumentUtils.requireUnit(bottomObj);
        // The angle is only checked to be a unit here; whether it has angle dimensions is left to
        // createSizeRotate.
        UnitValue angle = ArgumentUtils.requireUnit(angleObj);
        // evaluate the boolean flag argument
        boolean trueFlag = ConditionEvaluator.evaluateCondition(env, trueExp2);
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
                    BoundingBox gnBox = gn.getBounds();
                    if (gnBox == null) {
                        baseList.addChild(ge);
                        return VoidExpression.INSTANCE;
                    }
                    // The center is computed as left plus half of right, e.g. left 0 and right 100
                    // gives center x 50; top and bottom are combined the same way.
                    TransformMatrix transform = TransformMatrix.createSizeRotate(gnBox.getX(), gnBox.getY(), gnBox.getWidth(),
                            gnBox.getHeight(), UnitMath.add(left, UnitMath.halve(right)), UnitMath.add(top, UnitMath.halve(bottom)), right, bottom, angle,
                            trueFlag, env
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
                throw new EvaluationException("graphics.addSizeRotate: Conformance Exception", e, this, env);
            } catch (NumericException e) {
                throw new ArgumentException("In graphics.addSizeRotate:\n " + e, this);
            } catch (IncomparableException e) {
                throw new ConversionException("In graphics.addSizeRotate: \n " + e.toString(), this);
            }
            return VoidExpression.INSTANCE;
        }
        throw new ConversionException(
                "Invalid object type passed to graphics.addSizeRotate.  Type was " + exp.getOperatorName(), exp);

    }

    protected Expression doMethod(Environment env, Expression object, Expression exp, Expression leftObj, Expression topObj,
            Expression rightObj, Expression bottomObj, Expression trueExp1, Expression trueExp2) throws ExpressionException {
        // The sixth argument, trueExp1, is passed in as the angle.
        return addSizeRotate(env, (GraphicsExpressionList) object, exp, leftObj, topObj, rightObj, bottomObj, trueExp1,
                trueExp2);
    }
}
