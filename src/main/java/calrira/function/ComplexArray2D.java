/*
 * Holds a matrix of complex numbers as an array of ComplexArray rows. It is exposed to the
 * expression language both as an array expression whose arguments are the rows and as an object
 * whose methods come from one shared function table. Constructors build it empty, from an existing
 * row array, from nested array expressions, or by resizing another instance. Whole-matrix
 * operations such as representation conversion, normalization and min/max scans work row by row,
 * delegating to ComplexArray and combining the per-row results into a new instance.
 */
package calrira.function;

import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayEnumerator;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Accessor;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NumericValue;
import calrira.expr.ReadOnlyException;
import calrira.graphics.GraphicsUtils;
import calrira.graphics.ImageExpression;
import calrira.rewrite.Context;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;
import calrira.units.Metadata;
import calrira.units.UnitValue;

/**
 * A two-dimensional array of complex numbers, stored as rows of
 * ComplexArray.
 */
public class ComplexArray2D implements ArrayExpression, ObjectValue {
	/**
	 * Name under which the method table is registered, and one of the two type names that
	 * isInstanceOf accepts.
	 */
	private final static String typeName = "ComplexArray2D";

	/**
	 * The row objects are handed out by getRow and getArgument and can be swapped by setElement,
	 * so changes made through them show in this matrix.
	 */
	public ComplexArray[] rows;

	/** Our function implementations */
	private static final ComplexArray2DFunctions FUNCTIONS = new ComplexArray2DFunctions();

	/** This is used to return for getInstanceFrame() */
	private SelfWrapper tableView;

	/**
	 * Every row gets its own ComplexArray of the same width, so the matrix starts rectangular.
	 */
	public ComplexArray2D(int rowCount, int columnCount) {
		rows = new ComplexArray[rowCount];

		for (int row = 0; row < rowCount; row++)
			rows[row] = new ComplexArray(columnCount);
	}

	/**
	 * Keeps the given array itself rather than a copy, so later writes to it by the caller change
	 * this matrix too.
	 */
	public ComplexArray2D(ComplexArray[] r) {
		rows = r;
	}

	/**
	 * Each row is sized from its own argument count, so ragged input gives rows of different
	 * widths; every element must pass requireUnit, and only its Numeric part is stored.
	 */
	public ComplexArray2D(ArrayExpression a) throws ArgumentIndexException, ConversionException, NumericException {
		int rowCount = a.getArgumentCount();
		rows = new ComplexArray[rowCount];

		for (int i = 0; i < rowCount; i++) {
			Expression row = a.getArgument(i);
			int colCount = row.getArgumentCount();
			rows[i] = new ComplexArray(colCount);

			for (int j = 0; j < colCount; j++) {
				Expression e = row.getArgument(j);

				Numeric n = BuiltinFunctions.requireUnit(e).getUnitObject();
				rows[i].setElement(j, n);
			}
		}
	}

	/** Construct and resize an existing ComplexArray2D */
	public ComplexArray2D(ComplexArray2D other, int rowCount, int columnCount) {
		rows = new ComplexArray[rowCount];

		int oldRows = other.getRowCount();
		// Copies only as many rows as both sizes allow: resizing a 3-row matrix to 2 rows copies
		// rows 0 and 1 and drops row 2, while resizing it to 5 rows copies rows 0 to 2 and creates
		// rows 3 and 4 fresh.
		int rowCopy = rowCount > oldRows ? oldRows : rowCount;

		// Copy over old element data that will fit.
		for (int i = 0; i < rowCopy; i++) {
			// Each kept row is rebuilt at the new column count as a new ComplexArray, so the old
			// row object is not shared with the result.
			rows[i] = new ComplexArray(other.getRow(i), columnCount);
		}

		// Zero out new element data
		for (int i = rowCopy; i < rowCount; i++) {
			rows[i] = new ComplexArray(columnCount);
		}
	}

	public int getRowCount() {
		return rows.length;
	}

	/**
	 * Reads only the first row's width, so it assumes a rectangular matrix; with zero rows the
	 * index 0 access throws ArrayIndexOutOfBoundsException.
	 */
	public int getColumnCount() {
		return rows[0].getColumnCount();
	}

	public void setComplex(int row, int col, double real, double imaginary) {
		rows[row].setComplex(col, real, imaginary);
	}

	public void setElement(int row, int col, Numeric value) throws NumericException {
		rows[row].setElement(col, value);
	}

	public void setQuantity(int row, int col, UnitValue m) throws NumericException {
		rows[row].setQuantity(col, m);
	}

	public double getReal(int row, int col) {
		return rows[row].getReal(col);
	}

	public double getImaginary(int row, int col) {
		return rows[row].getImaginary(col);
	}

	public Numeric getElement(int row, int col) throws NumericException {
		return rows[row].getElement(col);
	}

	public ComplexArray getRow(int i) {
		return rows[i];
	}

	/**
	 * Returns a new array with every row converted from real/imaginary to
	 * magnitude/phase representation.
	 */
	public ComplexArray2D toMagnitudePhase() {
		int rowCount = getRowCount();
		ComplexArray[] result = new ComplexArray[rowCount];

		for (int i = 0; i < rowCount; i++) {
			result[i] = rows[i].toMagnitudePhase();
		}

		return new ComplexArray2D(result);
	}

	/**
	 * Returns a new array with every row converted from magnitude/phase to
	 * real/imaginary representation.
	 */
	public ComplexArray2D toRealImaginary() {
		int rowCount = getRowCount();
		ComplexArray[] result = new ComplexArray[rowCount];

		for (int i = 0; i < rowCount; i++) {
			result[i] = rows[i].toRealImaginary();
		}

		return new ComplexArray2D(result);
	}

	/**
	 * Computes one scale factor per axis from the overall data range to the target range, then
	 * lets each row rescale its elements. For example, real parts spanning 2 to 6 mapped onto 0 to
	 * 100 give xRatio 100 / 4 = 25. If all real (or all imaginary) parts are equal, the divisor is
	 * zero and the ratio becomes infinite or NaN under double arithmetic.
	 */
	public ComplexArray2D normalize(double xMin, double xMax, double yMin, double yMax) {
		double realMin = getMinReal();
		double realMax = getMaxReal();

		double imaginaryMin = getMinImaginary();
		double imaginaryMax = getMaxImaginary();

		double xRatio = (xMax - xMin) / (realMax - realMin);
		double yRatio = (yMax - yMin) / (imaginaryMax - imaginaryMin);

		int rowCount = getRowCount();
		ComplexArray[] result = new ComplexArray[rowCount];

		for (int i = 0; i < rowCount; i++) {
			// Each row receives the global minima and ratios rather than its own, so all rows are
			// scaled on the same axes.
			result[i] = rows[i].normalize(realMin, xRatio, xMin, imaginaryMin, yRatio, yMin);
		}

		return new ComplexArray2D(result);
	}

	/**
	 * Takes the largest of the per-row maxima; with no rows the starting value -1E308 is returned
	 * unchanged.
	 */
	public double getMaxReal() {
		double result = -1E308;
		int rowCount = getRowCount();

		for (int i = 0; i < rowCount; i++) {
			double max = rows[i].getMaxReal();
			if (max > result)
				result = max;
		}

		return result;
	}

	/**
	 * Takes the smallest of the per-row minima; with no rows it returns Double.MAX_VALUE.
	 */
	public double getMinReal() {
		double result = Double.MAX_VALUE;
		int rowCount = getRowCount();

		for (int i = 0; i < rowCount; i++) {
			double min = rows[i].getMinReal();
			if (min < result)
				result = min;
		}

		return result;
	}

	public double getMaxImaginary() {
		double result = -1E308;
		int rowCount = getRowCount();

		for (int i = 0; i < rowCount; i++) {
			double max = rows[i].getMaxImaginary();
			if (max > result)
				result = max;
		}

		return result;
	}

	public double getMinImaginary() {
		double result = Double.MAX_VALUE;
		int rowCount = getRowCount();

		for (int i = 0; i < rowCount; i++) {
			double min = rows[i].getMinImaginary();
			if (min < result)
				result = min;
		}

		return result;
	}

	/**
	 * Builds a columnCount-by-rowCount result and copies element (i, j) to (j, i), so a 2x3 matrix
	 * becomes 3x2 with element (1, 2) landing at (2, 1). Each row is read only up to the first
	 * row's width.
	 */
	public ComplexArray2D transpose() {
		int rowCount = getRowCount();
		int columnCount = getColumnCount();

		ComplexArray2D result = new ComplexArray2D(columnCount, rowCount);

		for (int i = 0; i < rowCount; i++) {
			ComplexArray oldRow = rows[i];

			for (int j = 0; j < columnCount; j++) {
				result.setComplex(j, i, oldRow.getReal(j), oldRow.getImaginary(j));
			}
		}

		return result;
	}

	/**
	 * Applies n to each row and returns a list of the results, one per row.
	 */
	public ArrayExpression mapRows(Metadata n, Environment env) throws NumericException {

		// Returns a plain list with one entry per row, each being the ComplexArray produced by
		// that row's mapRow, rather than a new ComplexArray2D.
		int rowCount = getRowCount();

		BasicListExpression result = new BasicListExpression(rowCount);

		for (int i = 0; i < rowCount; i++) {
			ComplexArray a = rows[i].mapRow(n, env);
			result.addChild(a);
		}

		return result;
	}

	/** Assign into argument i (zero-based) */
	@Override
	public void setElement(int pos, Expression replacement, Environment env) throws ReadOnlyException {
		// Only a ComplexArray is accepted as a row, and it is stored by reference; its width is
		// not compared with the other rows.
		if (replacement instanceof ComplexArray) {
			rows[pos] = (ComplexArray) replacement;
		} else
			throw new ReadOnlyException("ComplexArray2D.setChild:  Rows can only be replaced with ComplexArray.", replacement);
	}

	@Override
	public int hashCode() {
		// Hashing and equality both go through ArrayUtils, so equals accepts any ArrayExpression
		// for comparison and returns false for every other object.
		return ArrayUtils.hashCode2(this);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ArrayExpression)
			return ArrayUtils.equals(this, (ArrayExpression) o);
		else
			return false;
	}

	/**
	 * Nothing to reset.
	 */
	@Override
	public void reset() {
	}

	/** Always returns "this" */
	@Override
	public Expression evaluate(Environment env) {
		// Already a value, so evaluation returns the same object without copying.
		return this;
	}

	@Override
	public int getArgumentCount() {
		return getRowCount();
	}

	@Override
	public Expression getArgument(int i) throws ArgumentIndexException {
		return rows[i];
	}

	@Override
	public boolean isConstant() {
		// Reported as non-constant even though evaluate returns the object itself; its rows can be
		// changed through the setters and setElement.
		return false;
	}

	@Override
	public boolean matches(Expression expr, Context c, Environment e, boolean undoBindings) {
		if (!(expr instanceof ArrayExpression))
			return false;
		else
			return ArrayUtils.matches(this, expr, c, e, undoBindings);
	}

	@Override
	public String getOperatorName() {
		return "array";
	}

	@Override
	public ClassInfo getMethods(Environment env) {
		return FUNCTIONS;
	}

	@Override
	public Accessor getInstanceFrame(Environment env) {
		// The SelfWrapper is created on the first request, and the same one is returned
		// afterwards.
		if (tableView == null)
			tableView = new SelfWrapper(this);

		return tableView;
	}

	@Override
	public boolean isInstanceOf(String type) {
		// Accepts both the generic array type and the specific name held in typeName.
		return "array".equals(type) || typeName.equals(type);
	}

	public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
		return new ArrayEnumerator(this);
	}

	/**
	 * All the methods available on ComplexArray2D objects.
	 */
	static class ComplexArray2DFunctions extends FunctionSource {
		/**
		 * Registers each method under its language name. Every anonymous method casts the receiver
		 * to ComplexArray2D in doMethod and forwards it to a typed helper, so a receiver of any
		 * other type fails the cast.
		 */
		ComplexArray2DFunctions() {
			super(typeName);
			addMethod("transpose", new UnaryMethod(true) {
				protected Expression transpose(Environment env, ComplexArray2D a) {
					return a.transpose();
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return transpose(env, (ComplexArray2D) a);
				}
			});
			addMethod("toMagnitudePhase", new UnaryMethod(true) {
				protected Expression toMagnitudePhase(Environment env, ComplexArray2D a) {
					return a.toMagnitudePhase();
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return toMagnitudePhase(env, (ComplexArray2D) a);
				}
			});
			addMethod("toRealImaginary", new UnaryMethod(true) {
				protected Expression toRealImaginary(Environment env, ComplexArray2D a) {
					return a.toRealImaginary();
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return toRealImaginary(env, (ComplexArray2D) a);
				}
			});
			addMethod("resize", new TwoArgMethod(true) {
				protected Expression resize(Environment env, ComplexArray2D a, Expression rows, Expression columns) throws ConversionException {
					try {
						// Both sizes must convert to int; a non-integer argument is reported as a
						// ConversionException that shows the formatted arguments.
						int rowCount = BuiltinFunctions.toInt(rows);
						int columnCount = BuiltinFunctions.toInt(columns);

						return new ComplexArray2D(a, rowCount, columnCount);
					} catch (InvalidNumberException inne) {
						throw new ConversionException("ComplexArray2D.resize[" + env.format(rows) + "," + env.format(columns) + "]:  Arguments must be integers.", this);
					}
				}

				@Override
				protected Expression doMethod(Environment env, Expression a, Expression arg1, Expression arg2) throws ExpressionException {
					return resize(env, (ComplexArray2D) a, arg1, arg2);
				}
			});
			addMethod("normalize", new FourArgMethod(true) {
				protected Expression normalize(Environment env, ComplexArray2D a, Expression xMin, Expression xMax, Expression yMin, Expression yMax)
						throws ConversionException {
					try {
						// All four bounds are converted to double in the order xMin, xMax, yMin,
						// yMax; a non-real argument becomes a ConversionException.
						return a.normalize(BuiltinFunctions.toDouble(xMin), BuiltinFunctions.toDouble(xMax), BuiltinFunctions.toDouble(yMin),
								BuiltinFunctions.toDouble(yMax));
					} catch (NonRealException inne) {
						throw new ConversionException("ComplexArray2D.normalize[]:  Arguments must be dimensionless real numbers.", this);
					}
				}

				@Override
				protected Expression doMethod(Environment env, Expression a, Expression arg1, Expression arg2, Expression arg3, Expression arg4)
						throws ExpressionException {
					return normalize(env, (ComplexArray2D) a, arg1, arg2, arg3, arg4);
				}
			});
			addMethod("getRowCount", new UnaryMethod(true) {
				protected Expression getRowCount(Environment env, ComplexArray2D c) {
					return NumericValue.valueOf(c.getRowCount());
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return getRowCount(env, (ComplexArray2D) a);
				}
			});
			addMethod("getColumnCount", new UnaryMethod(true) {
				protected Expression getColumnCount(Environment env, ComplexArray2D c) {
					return NumericValue.valueOf(c.getColumnCount());
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return getColumnCount(env, (ComplexArray2D) a);
				}
			});
			addMethod("getMinReal", new UnaryMethod(true) {
				protected Expression getMinReal(Environment env, ComplexArray2D c) {
					return NumericValue.of(c.getMinReal());
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return getMinReal(env, (ComplexArray2D) a);
				}
			});
			addMethod("getMaxReal", new UnaryMethod(true) {
				protected Expression getMaxReal(Environment env, ComplexArray2D c) {
					return NumericValue.of(c.getMaxReal());
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return getMaxReal(env, (ComplexArray2D) a);
				}
			});
			addMethod("getMinImaginary", new UnaryMethod(true) {
				protected Expression getMinImaginary(Environment env, ComplexArray2D c) {
					return NumericValue.of(c.getMinImaginary());
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return getMinImaginary(env, (ComplexArray2D) a);
				}
			});
			addMethod("getMaxImaginary", new UnaryMethod(true) {
				protected Expression getMaxImaginary(Environment env, ComplexArray2D c) {
					return NumericValue.of(c.getMaxImaginary());
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return getMaxImaginary(env, (ComplexArray2D) a);
				}
			});
			addMethod("toImage", new UnaryMethod(true) {
				protected Expression toImage(Environment env, ComplexArray2D a) throws EvaluationException {
					int rowCount = a.getRowCount();
					int columnCount = a.getColumnCount();
					// The column count is passed before the row count to createLinearImage;
					// toLogImage passes the same order to createLogImage.
					return new ImageExpression(GraphicsUtils.createLinearImage(a, columnCount, rowCount, env));
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return toImage(env, (ComplexArray2D) a);
				}
			});

			addMethod("toLogImage", new UnaryMethod(true) {
				protected Expression toLogImage(Environment env, ComplexArray2D a) throws EvaluationException {
					int rowCount = a.getRowCount();
					int columnCount = a.getColumnCount();
					return new ImageExpression(GraphicsUtils.createLogImage(a, columnCount, rowCount, env));
				}

				@Override
				protected Expression doMethod(Environment env, Object a) throws ExpressionException {
					return toLogImage(env, (ComplexArray2D) a);
				}
			});
		}
	}

}
