/*
 * Appends a filled rectangle to a graphics list, given by its four edges rather than by a corner
 * and a size. doMethod casts the receiver and forwards to fillRectSides. fillRectSides converts
 * the edges to units, derives width and height by subtraction, and adds a RectangleShape drawn
 * with the list's paint.
 */
package calrira.graphics;

import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.function.ArgumentUtils;
import calrira.function.FourArgMethod;
import calrira.errors.ConformanceException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * This function corresponds to the
 * graphics.fillRectSides[left, top, right, bottom] function method of a
 * GraphicsList object.
 */
class FillRectSides extends FourArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    FillRectSides(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException, EvaluationException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression fillRectSides(Environment env, GraphicsExpressionList baseList,
            Expression leftObj, Expression topObj, Expression rightObj, Expression bottomObj) throws ExpressionException {
        try {
            // The edges are converted in the order left, right, top, bottom, so the first non-unit
            // one among them in that order stops the call.
            UnitValue left = ArgumentUtils.requireUnit(leftObj) ;
            UnitValue right = ArgumentUtils.requireUnit(rightObj);
            UnitValue top = ArgumentUtils.requireUnit(topObj);
            UnitValue bottom = ArgumentUtils.requireUnit(bottomObj);
            // Width and height are right minus left and bottom minus top; for example, edges left
            // 10, right 60, top 5, bottom 25 give a 50 by 20 rectangle anchored at 10,5.
            UnitValue width = UnitMath.subtract(right, left);
            UnitValue height = UnitMath.subtract(bottom, top);

            // The true flag asks for a filled shape, and the paint passed is whatever
            // baseList.paint holds at the moment this call runs.
            baseList.addChild(new RectangleShape(left, top, width, height, true, baseList.paint));

        } catch (ConformanceException e) {
            // Failures from the subtractions are mapped here: conformance keeps its cause and the
            // environment, while the other two become conversion errors holding only their text.
            throw new EvaluationException("graphics.fillRectSides: Conformance Exception", e, this, env);
        } catch (NumericException e) {
            throw new ConversionException(e.toString(), this);
        } catch (IncomparableException e) {
            throw new ConversionException(e.toString(), this);
        }

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(Environment env, Expression object, Expression leftObj, Expression topObj,
            Expression rightObj, Expression bottomObj) throws ExpressionException {
        return fillRectSides(env, (GraphicsExpressionList) object, leftObj, topObj, rightObj, bottomObj);
    }
}
