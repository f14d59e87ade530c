/*
 * Works like the five-argument fill-centered draw, but sizes and draws only a pixel rectangle of
 * the source image. fillCenterImage first reads the four pixel coordinates as integers, then reads
 * the center and target size as units. It derives the aspect ratio from that rectangle rather than
 * from the image bounds, and appends an ImageExpression that carries the rectangle as an IntRect.
 * doMethod only casts the receiver to GraphicsExpressionList and forwards the arguments.
 */
package calrira.graphics;

import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.function.ArgumentUtils;
import calrira.function.NineArgFunction;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.units.UnitMath;
import calrira.units.UnitValue2;
import calrira.units.UnitValue;

/**
 * This function corresponds to the
 * graphics.fillCenter[image, left, top, right, bottom, imgX1, imgY1, imgX2,
 * imgY2] function method of a GraphicsList object. Functions like
 * graphics.fillCenter[], but an extra set of four coordinates defines what part
 * of the source image to draw.
 */
class FillCenterFunction2 extends NineArgFunction {
    private final GraphicsExpressionList.GraphicsFunctions functions;

    FillCenterFunction2(GraphicsExpressionList.GraphicsFunctions functions, boolean defaultFunction) throws EvaluationException, ConversionException {
        super(defaultFunction);
        this.functions = functions;
    }

    protected Expression fillCenterImage(Environment env, GraphicsExpressionList baseList, Expression imageObject, Expression leftObj,
            Expression topObj, Expression rightObj, Expression bottomObj, Expression imgX1Obj, Expression imgY1Obj, Expression imgX2Obj,
            Expression imgY2Obj) throws ExpressionException {
        // The pixel coordinates are converted in their own try block ahead of the unit arguments.
        // A non-integer corner is therefore reported with its own message before any other
        // argument is examined.
        int imgX1, imgY1, imgX2, imgY2;
        try {
            imgX1 = ArgumentUtils.toInt(imgX1Obj);
            imgY1 = ArgumentUtils.toInt(imgY1Obj);
            imgX2 = ArgumentUtils.toInt(imgX2Obj);
            imgY2 = ArgumentUtils.toInt(imgY2Obj);
        } catch (InvalidNumberException e) {
            throw new ConversionException(
                    "In graphics.fillCenter: pixel values of image portion to be drawn should be integers.", this);
        }

        try {
            UnitValue left = ArgumentUtils.requireUnit(leftObj) ;
            UnitValue top = ArgumentUtils.requireUnit(topObj);
            UnitValue right = ArgumentUtils.requireUnit(rightObj);
            UnitValue bottom = ArgumentUtils.requireUnit(bottomObj);

            if (imageObject instanceof ImageExpression) {
                ImageExpression ie = (ImageExpression) imageObject;
                // The source size is the coordinate difference; for example, imgX1 10 and imgX2
                // 110 give a width of 100 pixels. It is wrapped with UnitValue2.of so UnitMath can
                // combine it with the target size.
                UnitValue2 imageWidth = UnitValue2.of(imgX2 - imgX1);
                UnitValue2 imageHeight = UnitValue2.of(imgY2 - imgY1);
                UnitValue width, height;
                // Uses the same cover rule as the five-argument form: a 100 by 50 rectangle (ratio
                // 2) drawn into a 60 by 60 target (ratio 1) fails the test, giving height 60 and
                // width 100 times 60/50 = 120.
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
                // Moves from the center to the corner by half of each size; for example, a center
                // x of 100 with width 120 gives a left edge of 40.
                left = UnitMath.subtract(left, halfWidth);
                top = UnitMath.subtract(top, halfHeight);
                // The IntRect is built from the same four integers the ratio was computed from, so
                // the drawn region and the scaling agree.
                baseList.addChild(new ImageExpression(ie, left, top, width, height, new IntRect(imgX1, imgY1, imgX2, imgY2)));
                return VoidExpression.INSTANCE;
            }

        } catch (ConformanceException e) {
            // Conformance failures keep their cause and the environment; the numeric and
            // incomparable handlers below keep only the exception text.
            throw new EvaluationException("graphics.fillCenter: Conformance Exception", e, this, env);
        } catch (NumericException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
        } catch (IncomparableException e) {
            throw new ConversionException("In graphics.draw: \n " + e.toString(), this);
        }

        // Reached only for a non-ImageExpression argument, since the image branch returns or
        // throws.
        throw new ConversionException(
                "Invalid object type passed to graphics.fillCenter.  Type was " + imageObject.getOperatorName(), imageObject);
    }

    protected Expression doMethod(Environment env, Expression object, Expression imgObj, Expression leftObj, Expression topObj,
            Expression rightObj, Expression bottomObj, Expression imgX1Obj, Expression imgY1Obj, Expression imgX2Obj,
            Expression imgY2Obj) throws ExpressionException {
        return fillCenterImage(env, (GraphicsExpressionList) object, imgObj, leftObj, topObj, rightObj, bottomObj, imgX1Obj,
                imgY1Obj, imgX2Obj, imgY2Obj);
    }
}
