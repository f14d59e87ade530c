/*
 * Adds a copy of an image to a graphics list, centered on a point and scaled to lie inside a
 * target width and height with its aspect ratio kept. doMethod casts the receiver to
 * GraphicsExpressionList and calls fitCenter. fitCenter converts the numeric arguments, picks the
 * scale from the image's bounding box and appends a new positioned ImageExpression.
 */
package calrira.graphics;

import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.function.ArgumentUtils;
import calrira.function.FiveArgMethod;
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
 * graphics.fitCenter[image, left, top, right, bottom] function method of a
 * GraphicsList object.  The image is centered on the given point and scaled
 * to fit within the given size, keeping its aspect ratio.
 */
class FitCenterFunction extends FiveArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    FitCenterFunction(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException, EvaluationException {
        super(defaultFunction);
        this.functions = functions;
    }

    /**
     * leftObj and topObj serve as the center, and rightObj and bottomObj as the box size. All four
     * are converted before the image type is checked.
     */
    protected Expression fitCenter(Environment env, GraphicsExpressionList baseList, Expression imageObject, Expression leftObj, Expression topObj,
            Expression rightObj, Expression bottomObj) throws ExpressionException {
        try {
            UnitValue left = ArgumentUtils.requireUnit(leftObj) ;
            UnitValue top = ArgumentUtils.requireUnit(topObj);
            UnitValue right = ArgumentUtils.requireUnit(rightObj);
            UnitValue bottom = ArgumentUtils.requireUnit(bottomObj);

            if (imageObject instanceof ImageExpression) {
                ImageExpression ie = (ImageExpression) imageObject;
                BoundingBox imageBounds = ie.getBounds();
                UnitValue imageWidth = imageBounds.getWidth();
                UnitValue imageHeight = imageBounds.getHeight();
                UnitValue width, height;
                // The test is the reverse of the fill variant, so the tighter side wins. A 200 by
                // 100 image (ratio 2) in a 100 by 100 box (ratio 1) passes, giving width 100 and
                // height 100 times 100/200 = 50, which leaves empty space above and below.
                if (UnitMath.compareUnits(UnitMath.divide(imageWidth, imageHeight),
                		UnitMath.divide(right, bottom)) > 0) {
                    width = right;
                    height = UnitMath.multiply(imageHeight, UnitMath.divide(right, imageWidth));
                } else {
                    height = bottom;
                    width = UnitMath.multiply(imageWidth, UnitMath.divide(bottom, imageHeight));
                }
                UnitValue halfWidth = UnitMath.halve(width);
                UnitValue halfHeight = UnitMath.halve(height);
                // Half the size is taken off the center to get the corner; with center 50,50 the
                // example lands at left 0 and top 25.
                left = UnitMath.subtract(left, halfWidth);
                top = UnitMath.subtract(top, halfHeight);
                baseList.addChild(new ImageExpression(ie, left, top, width, height));
                return VoidExpression.INSTANCE;
            }

        } catch (ConformanceException e) {
            // Conformance failures keep their cause and the environment; numeric and incomparable
            // failures become conversion errors with only their text.
            throw new EvaluationException("graphics.fitCenter: Conformance Exception", e, this, env);
        } catch (NumericException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
        } catch (IncomparableException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
        }

        // Reached only for a non-ImageExpression argument, because the image branch returns or
        // throws.
        throw new ConversionException(
                "Invalid object type passed to graphics.fitCenter.  Type was " + imageObject.getOperatorName(), imageObject);
    }

    protected Expression doMethod(Environment env, Expression object, Expression imgObj, Expression leftObj, Expression topObj,
            Expression rightObj, Expression bottomObj) throws ExpressionException {
        return fitCenter(env, (GraphicsExpressionList) object, imgObj, leftObj, topObj, rightObj, bottomObj);
    }
}
