package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.InvalidChildException;
import calrira.expr.UnitExpression2;
import calrira.function.BuiltinFunctions;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 *  This class represents a two-dimensional point whose coordinates are
 *  UnitValues.
 */
public class Point2
{
	private UnitValue x;
	private UnitValue y;

	public Point2(UnitValue ix, UnitValue iy)
	{
		x = ix;
		y = iy;
	}

	public Point2(ArrayExpression point) throws ConversionException
	{
		// Exactly two elements are required; e.g. [1 m, 2 m, 3 m] is rejected.
		if (point.getArgumentCount() != 2)
		{
			throw new ConversionException("CalriraPoint:  attempted to construct a two-dimensional point from a list with " +
																	point.getArgumentCount() + " elements.", point);
		}
	
		try
		{	
			// Each element must be a unit value; the list itself is not kept.
			x = BuiltinFunctions.requireUnit(point.getArgument(0));
			y = BuiltinFunctions.requireUnit(point.getArgument(1));
		}
		catch (InvalidChildException ice)
		{
			throw new ConversionException("CalriraPoint:  Unexpected InvalidChildException " + 
										  ice, point);
		}
	}

	public UnitValue getX() {return x;}
	public UnitValue getY() {return y;}



	/**
	 *  This adjusts all values of the vector.  If any of the
	 * parameters are null, they are ignored.
	 * @param mx a number to multiply to the x value
	 * @param my a number to multiply to the y value
	 * @param ax a number to add to the x value
	 * @param ay a number to add to the y value
	 * @return a new Point 2 satisfying [x = this.x * mx + ax] and
	 *         [y = this.y * my + ay]
	 */
	public Point2 adjust(UnitValue mx, UnitValue my, UnitValue ax, UnitValue ay) throws NumericException, ConformanceException
	{
		UnitValue newx = x;
		UnitValue newy = y;
		// Multiplication is done before addition, so the result is x*mx+ax; e.g. x=2, mx=3, ax=1
		// gives 7.
		if (mx != null) newx = UnitMath.multiply(newx, mx);
		if (my != null) newy = UnitMath.multiply(newy, my);
		if (ax != null) newx = UnitMath.add(newx, ax);
		if (ay != null) newy = UnitMath.add(newy, ay);

		return new Point2(newx, newy);
	}

	/**
	 *  Returns the current point in list representation.
	 */
	public ArrayExpression toList()
	{
		// Builds a new two-element list each time; changing it does not change this point.
		BasicListExpression list = new BasicListExpression(2);
		list.addChild(UnitExpression2.fromUnit(x));
		list.addChild(UnitExpression2.fromUnit(y));
		
		return list;
	}

}
