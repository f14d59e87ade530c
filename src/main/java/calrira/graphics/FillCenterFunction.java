/*
 * Adds a copy of an image to a graphics list, centered on a point and scaled so that it covers a
 * target width and height while keeping its aspect ratio. doMethod casts the receiver to
 * GraphicsExpressionList and passes everything to fillCenter. fillCenter converts the four numeric
 * arguments, picks the scale from the image's bounding box and appends a new positioned
 * ImageExpression to the list. Unit-math failures are turned into the interpreter's own exception
 * types.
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
 * graphics.fillCenter[image, left, top, right, bottom] function method of a
 * GraphicsList object.  The image is centered on the given point and scaled
 * to fill the given size, keeping its aspect ratio.
 */
class FillCenterFunction extends FiveArgMethod {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    FillCenterFunction(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws ConversionException, EvaluationException {
        super(defaultFunction);
        this.functions = functions;
    }

    /**
     * leftObj and topObj act as the center point, and rightObj and bottomObj as the target width
     * and height. All four must convert to units before the image type is checked, so a bad number
     * is reported ahead of a wrong image argument.
     */
    protected Expression fillCenter(Environment env, GraphicsExpressionList baseList, Expression imageObject, Expression leftObj, Expression topObj,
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
                // Comparing aspect ratios picks the side that is matched exactly. For a 200 by 100
                // image (ratio 2) and a 100 by 100 target (ratio 1) the test is false, so height
                // becomes 100 and width becomes 200 times 100/100 = 200, which overflows the
                // target sideways so it is fully covered.
                if (UnitMath.compareUnits(UnitMath.divide(imageWidth, imageHeight),
                		UnitMath.divide(right, bottom)) < 0) {
                    width = right;
                    height = UnitMath.multiply(imageHeight, UnitMath.divide(right, imageWidth));
                } else {
                    height = bottom;
                    width = UnitMath.multiply(imageWidth, UnitMath.divide(bottom, imageHeight));
                }
                UnitValue halfWidth = UnitMath.halve(width);
                UnitValue halfHeight = UnitMath.halve(height);
                // Moves back from the center by half the size so that left and top become the
                // corner; continuing the example with center 50,50, left is -50 and top is 0.
                left = UnitMath.subtract(left, halfWidth);
                top = UnitMath.subtract(top, halfHeight);
                baseList.addChild(new ImageExpression(ie, left, top, width, height));
                return VoidExpression.INSTANCE;
            }

        } catch (ConformanceException e) {
            // Conformance failures keep their cause and the environment, while numeric and
            // incomparable failures become conversion errors that carry only the exception text.
            throw new EvaluationException("graphics.fillCenter: Conformance Exception", e, this, env);
        } catch (NumericException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
        } catch (IncomparableException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
        }

        // Reached only when imageObject is not an ImageExpression, because the image branch always
        // returns or throws.
        throw new ConversionException(
                "Invalid object type passed to graphics.fillCenter.  Type was " + imageObject.getOperatorName(), imageObject);
    }

    protected Expression doMethod(Environment env, Expression object, Expression imgObj, Expression leftObj, Expression topObj,
            Expression rightObj, Expression bottomObj) throws ExpressionException {
        return fillCenter(env, (GraphicsExpressionList) object, imgObj, leftObj, topObj, rightObj, bottomObj);
    }
}
