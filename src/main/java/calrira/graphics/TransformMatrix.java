package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NonRealException;
import calrira.expr.Environment;
import calrira.interval.ConversionException;
import calrira.interval.IncomparableException;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitRegistry;
import calrira.units.UnitValue2;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * A transform matrix represents a matrix of the form:
 * <p/>
 * <pre>
 * / a c e \
 * | b d f |
 * \ 0 0 1 /
 * </pre>
 * <p/>
 * It combines rotations, shears, translations, and
 * scales into one operation.  Points are represented like this:
 * <p/>
 * <pre>
 * /x\
 * |y|
 * \1/
 * </pre>
 * <p/>
 * Transforming a point by the matrix computes:
 * <code>M*P = <xp, yp, 1></code>
 * <p/>
 * Each element of the matrix can have units associated with it.  The order
 * of of multiplication to combine two matrices A and B is: A*B. <p>
 *
 * @see Renderer#transform
 */
public class TransformMatrix {
  /**
   * Row 1 Column 1.
   */
  private UnitValue elementA;
  /**
   * Row 2 Column 1.
   */
  private UnitValue elementB;
  /**
   * Row 1 Column 2.
   */
  private UnitValue elementC;
  /**
   * Row 2 Column 2.
   */
  private UnitValue elementD;
  /**
   * Row 1 Column 3.
   */
  private UnitValue elementE;
  /**
   * Row 2 Column 3.
   */
  private UnitValue elementF;

  /**
   * Each array is filled once and never cleared, because the elements never change after
   * construction. cachedUnits holds the unscaled elements of getUnits(); the double and float
   * forms keep the scale from their first call and ignore later values.
   */
  private UnitValue[] cachedUnits;
  private double[] cachedDoubles;
  private float[] cachedFloats;
  private float[] cachedMatrixFloats;

  /**
   * Bit flags describing the kinds of transformation this matrix contains.
   */
  private int flags;

  /**
   * Only a matrix with no flags counts as the identity, so a general matrix equal to the identity
   * still goes through the full transform.
   */
  private static final int IDENTITY_FLAG = 0;

  /**
   * Set by translations.
   */
  private static final int TRANSLATE_FLAG = 1;

  /**
   * Set by scalings.
   */
  private static final int SCALE_FLAG = 2;

  /**
   * Set by rotations.
   */
  private static final int CLIP_FLAG = 4;

  /**
   * Set by matrices built from general elements.
   */
  private static final int GENERAL_FLAG = TRANSLATE_FLAG | SCALE_FLAG | CLIP_FLAG;

  /**
   * A constant representing the identity matrix.
   */
  public static final TransformMatrix IDENTITY = new TransformMatrix(0, UnitValue2.ONE, null, null, UnitValue2.ONE, null, null);

  /**
   * Zero elements are stored as null, and every accessor reads null as zero. This lets the *OrNull
   * helpers skip terms without doing any arithmetic.
   */
  private TransformMatrix(int flags, UnitValue a, UnitValue b, UnitValue c, UnitValue d, UnitValue e, UnitValue f) {
    this.flags = flags;
    elementA = nullIfZero(a);
    elementB = nullIfZero(b);
    elementC = nullIfZero(c);
    elementD = nullIfZero(d);
    elementE = nullIfZero(e);
    elementF = nullIfZero(f);
    cachedUnits = null;
    cachedDoubles = null;
    cachedFloats = null;
  }

  /**
   * Multiplies <code>existingUnit</code> by <code>factor</code>, unless
   * <code>existingUnit</code> is <code>null</code> or dimensionless, in which
   * case it is returned unchanged.
   */
  public UnitValue multiplyUnlessDimensionless(UnitValue existingUnit, UnitValue factor) throws NumericException {
    // A null element means zero, which stays zero when scaled.
    if (existingUnit == null) {
      return existingUnit;
    }

    if (UnitMath.isDimensionless(existingUnit)) {
      return existingUnit;
    }

    return UnitMath.multiply(existingUnit, factor);
  }

  /**
   * Returns the values in the matrix, as the units that each represents.  Specifically,
   * it is a six element vector:
   * <p/>
   * <code>[units(a), units(b), units(c), units(d), units(e), units(f)]</code>
   */
  public UnitValue[] getUnits() {
    if (cachedUnits == null) {
      cachedUnits = new UnitValue[]{valueOrDefault(elementA), valueOrDefault(elementB), valueOrDefault(elementC), valueOrDefault(elementD),
          valueOrDefault(elementE), valueOrDefault(elementF),};
    }

    return cachedUnits;
  }

  /**
   * Returns the values in the matrix, as the units that each represents.  Specifically,
   * it is a six element vector:
   * <p/>
   * <code>[units(a), units(b), units(c), units(d), units(e), units(f)]</code>
   * <p/>
   * This method takes a scale which is applied to the e and f elements except
   * if they are dimensionless.
   */
  public UnitValue[] getUnits(UnitValue scale) throws NumericException {
    // This builds a new array on each call and does not share cachedUnits with getUnits().
    return new UnitValue[]{valueOrDefault(elementA), valueOrDefault(elementB), valueOrDefault(elementC), valueOrDefault(elementD),
        multiplyUnlessDimensionless(valueOrDefault(elementE), scale), multiplyUnlessDimensionless(valueOrDefault(elementF), scale),};
  }

  /**
   * Returns the values in the matrix as doubles.  Specifically,
   * it is a six element vector:  <code>[a, b, c, d, e, f]</code>.
   * <p/>
   * This method takes a scale which is applied to the e and f elements
   * unless they are dimensionless, in which case they are used as is.
   * <p/>
   * This method might throw an {@link NonRealException} if elements of the
   * matrix would need to be translated to the complex plane.
   */
  public double[] getDoubleValues(UnitValue scale) throws NonRealException, NumericException {
    if (cachedDoubles == null) {
      cachedDoubles = new double[]{UnitMath.toDouble(valueOrDefault(elementA)), UnitMath.toDouble(valueOrDefault(elementB)),
          UnitMath.toDouble(valueOrDefault(elementC)), UnitMath.toDouble(valueOrDefault(elementD)),
          UnitMath.toDouble(multiplyUnlessDimensionless(valueOrDefault(elementE), scale)),
          UnitMath.toDouble(multiplyUnlessDimensionless(valueOrDefault(elementF), scale))};
    }

    return cachedDoubles;
  }

  /**
   * Returns the values in the matrix as floats.  Specifically,
   * it is a six element vector:  <code>[a, b, c, d, e, f]</code>.
   * <p/>
   * This method takes a scale which is applied to the e and f elements
   * unless they are dimensionless, in which case they are used as is.
   * <p/>
   * This method might throw an {@link NonRealException} if elements of the
   * matrix would need to be translated to the complex plane.
   */
  public float[] getFloats(UnitValue scale) throws NonRealException, NumericException {
    if (cachedFloats == null) {
      cachedFloats = new float[]{UnitMath.toFloat(valueOrDefault(elementA)), UnitMath.toFloat(valueOrDefault(elementB)),
          UnitMath.toFloat(valueOrDefault(elementC)), UnitMath.toFloat(valueOrDefault(elementD)),
          UnitMath.toFloat(multiplyUnlessDimensionless(valueOrDefault(elementE), scale)),
          UnitMath.toFloat(multiplyUnlessDimensionless(valueOrDefault(elementF), scale))};
    }

    return cachedFloats;
  }

  /**
   * Returns the values in the matrix as floats, with three rows and three
   * columns.  Specifically,
   * it is an array of nine elements :  <code>[a, c, e, b, d, f, 0, 0, 1]</code>.
   * <p/>
   * This method takes a scale which is applied to the e and f elements
   * unless they are dimensionless, in which case they are used as is.
   * <p/>
   * This method might throw an {@link NonRealException} if elements of the
   * matrix would need to be translated to the complex plane.
   */
  public float[] getMatrixFloats(UnitValue scale) throws NonRealException, NumericException {
    if (cachedMatrixFloats == null) {
      // Row-major 3x3 order, so e and f come third and sixth and the bottom row is fixed at 0, 0,
      // 1.
      cachedMatrixFloats = new float[]{UnitMath.toFloat(valueOrDefault(elementA)), UnitMath.toFloat(valueOrDefault(elementC)),
          UnitMath.toFloat(multiplyUnlessDimensionless(valueOrDefault(elementE), scale)), UnitMath.toFloat(valueOrDefault(elementB)),
          UnitMath.toFloat(valueOrDefault(elementD)),
          UnitMath.toFloat(multiplyUnlessDimensionless(valueOrDefault(elementF), scale)), 0, 0, 1};
    }

    return cachedMatrixFloats;
  }

  /**
   * Returns the value of the <code>a</code> item of the matrix.
   */
  public UnitValue getA() {
    return valueOrDefault(elementA);
  }

  /**
   * Returns the value of the <code>b</code> item of the matrix.
   */
  public UnitValue getB() {
    return valueOrDefault(elementB);
  }

  /**
   * Returns the value of the <code>c</code> item of the matrix.
   */
  public UnitValue getC() {
    return valueOrDefault(elementC);
  }

  /**
   * Returns the value of the <code>d</code> item of the matrix.
   */
  public UnitValue getD() {
    return valueOrDefault(elementD);
  }

  /**
   * Returns the value of the <code>e</code> item of the matrix.
   */
  public UnitValue getE() {
    return valueOrDefault(elementE);
  }

  /**
   * Returns the value of the <code>f</code> item of the matrix.
   */
  public UnitValue getF() {
    return valueOrDefault(elementF);
  }

  /**
   * Creates a matrix that moves to a point.
   */
  public static TransformMatrix translation(UnitValue x, UnitValue y, Environment env) {
    return new TransformMatrix(TRANSLATE_FLAG, UnitValue2.ONE, null, null, UnitValue2.ONE, x, y);
  }

  /**
   * Creates a matrix that scales an object.  It does not translate the object.
   */
  public static TransformMatrix scaling(UnitValue scalex, UnitValue scaley, Environment env) {
    return new TransformMatrix(SCALE_FLAG, scalex, null, null, scaley, null, null);
  }

  /**
   * Creates a matrix that scales and then translates an object.
   */
  public static TransformMatrix scaleAndTranslate(UnitValue scalex, UnitValue scaley, UnitValue translateX, UnitValue translateY, Environment env) {
    return new TransformMatrix(TRANSLATE_FLAG | SCALE_FLAG, scalex, null, null, scaley, translateX, translateY);
  }

  /**
   * Creates a matrix that scales an object about the point <code>aroundX, aroundY</code>.
   */
  public static TransformMatrix scaleAboutPoint(UnitValue scalex, UnitValue scaley, UnitValue aroundX, UnitValue aroundY, Environment env)
      throws NumericException, ConformanceException {
    // Translation is around*(1-scale), which leaves the point fixed. With around 10 and scale 3 it
    // is -20, and 3*10-20 = 10.
    UnitValue translateX = UnitMath.multiply(aroundX, UnitMath.subtract(UnitValue2.ONE, scalex));
    UnitValue translateY = UnitMath.multiply(aroundY, UnitMath.subtract(UnitValue2.ONE, scaley));

    return new TransformMatrix(TRANSLATE_FLAG | SCALE_FLAG, scalex, null, null, scaley, translateX, translateY);
  }

  /**
   * Creates a matrix that transforms the rectangle
   * <code>[fromX, fromY, fromW, fromH]</code>
   * to the rectangle:
   * <code>[toX, toY, toW, toH]</code>
   * <p/>
   * If <code>keepAspectRatio</code> is <code>true</code>, the smaller
   * of the two scales is used for both axes.
   * <p/>
   * If <code>rotation</code> is not <code>null</code>, the result is
   * also rotated by that angle about <code>toX, toY</code>.
   */
  public static TransformMatrix fitRectangle(UnitValue fromX, UnitValue fromY, UnitValue fromW, UnitValue fromH, UnitValue toX, UnitValue toY, UnitValue toW,
      UnitValue toH, UnitValue rotation, boolean keepAspectRatio, Environment env) throws NumericException, ConformanceException, IncomparableException {
    UnitValue scalex = UnitMath.divide(toW, fromW);
    UnitValue scaley = UnitMath.divide(toH, fromH);

    if (keepAspectRatio) {
      // Both axes take the smaller scale so the whole source fits inside the target.
      if (UnitMath.compareUnits(scalex, scaley) < 0) {
        scaley = scalex;
      } else {
        scalex = scaley;
      }
    }

    TransformMatrix rotationMatrix = null;

    if (rotation != null) {
      rotationMatrix = rotationAboutPoint(rotation, toX, toY, env);
    }

    // Translation is to - from*scale, so the corner (fromX, fromY) lands on (toX, toY).
    TransformMatrix matrix = fromElements(scalex, null, null, scaley, UnitMath.subtract(toX, UnitMath.multiply(fromX, scalex)), UnitMath.subtract(toY, UnitMath
        .multiply(fromY, scaley)), env);

    if (rotationMatrix != null) {
      // The rotation comes last, turning the fitted rectangle about its new corner.
      return concatenate(rotationMatrix, matrix);
    } else {
      return matrix;
    }
  }

  /**
   * Creates a matrix that rotates an object about the origin.
   */
  public static TransformMatrix rotation(UnitValue theta, Environment env) throws NumericException, ConformanceException {
    // Divide by the proper radian object for the current calculator mode.
    Numeric radian = GraphicsUtils.divideByRadian(theta, env);

    UnitValue2 cosine = UnitValue2.fromNumeric(NumericMath.cosine(radian));
    UnitValue2 sine = UnitValue2.fromNumeric(NumericMath.sine(radian));

    // Column-major layout: a=cos, b=sin, c=-sin, d=cos, the usual counterclockwise rotation.
    return new TransformMatrix(TransformMatrix.CLIP_FLAG, cosine, sine, UnitMath.negate(sine), cosine, null, null);
  }

  /**
   * Creates a matrix that rotates an object about the point <code>aroundX, aroundY</code>.
   */
  public static TransformMatrix rotationAboutPoint(UnitValue theta, UnitValue aroundX, UnitValue aroundY, Environment env) throws NumericException,
      ConformanceException {
    // Divide by the proper radian object for the current calculator mode.
    Numeric radian = GraphicsUtils.divideByRadian(theta, env);

    UnitValue2 cosine = UnitValue2.fromNumeric(NumericMath.cosine(radian));
    UnitValue2 sine = UnitValue2.fromNumeric(NumericMath.sine(radian));

    // Translation that keeps the point (aroundX, aroundY) fixed.
    UnitValue temp2 = UnitMath.subtract(UnitValue2.ONE, cosine);
    // Translation equal to P - R*P, which keeps (aroundX, aroundY) fixed under the rotation.
    UnitValue translateX = UnitMath.add(UnitMath.multiply(aroundX, temp2), UnitMath.multiply(aroundY, sine));

    UnitValue translateY = UnitMath.subtract(UnitMath.multiply(aroundY, temp2), UnitMath.multiply(aroundX, sine));

    return new TransformMatrix(TransformMatrix.CLIP_FLAG, cosine, sine, UnitMath.negate(sine), cosine, translateX, translateY);
  }

  /**
   * Returns a transform matrix with the six given elements.
   */
  public static TransformMatrix fromElements(UnitValue a, UnitValue b, UnitValue c, UnitValue d, UnitValue e, UnitValue f, Environment env)
      throws NumericException, ConformanceException {
    return new TransformMatrix(GENERAL_FLAG, a, b, c, d, e, f);
  }

  /**
   * Returns the transform matrix which is the inverse of the given transformation.
   *
   * @throws NumericException if the transform matrix is singular and has no inverse.
   */
  public static TransformMatrix invert(TransformMatrix A) throws NumericException, ConformanceException {
    // This holds 1/(ad-bc). A determinant stored as null, meaning zero, makes divideOrNull throw.
    UnitValue det = divideOrNull(UnitValue2.ONE, subtractOrNull(multiplyOrNull(A.elementA, A.elementD), multiplyOrNull(A.elementB, A.elementC)));

    UnitValue temp1 = subtractOrNull(multiplyOrNull(A.elementC, A.elementF), multiplyOrNull(A.elementD, A.elementE));

    UnitValue temp2 = subtractOrNull(multiplyOrNull(A.elementB, A.elementE), multiplyOrNull(A.elementA, A.elementF));

    // Uses the standard affine inverse, scaling the adjugate by 1/det.
    return new TransformMatrix(GENERAL_FLAG, multiplyOrNull(A.elementD, det), multiplyOrNull(negateOrNull(A.elementB), det), multiplyOrNull(negateOrNull(A.elementC),
        det), multiplyOrNull(A.elementA, det), multiplyOrNull(temp1, det), multiplyOrNull(temp2, det));
  }

  /**
   * Transforms a point with this matrix and returns the transformed point.
   */
  public Point2 transformPoint(Point2 p) throws NumericException, ConformanceException {
    if (isIdentity()) {
      return p;
    } else {
      return transformCoordinates(p.getX(), p.getY());
    }
  }

  /**
   * Transforms the coordinates <code>x, y</code> with this matrix and returns the transformed point.
   */
  public Point2 transformCoordinates(UnitValue x, UnitValue y) throws NumericException, ConformanceException {
    UnitValue x1 = addOrNull(addOrNull(multiplyOrNull(elementA, x), multiplyOrNull(elementC, y)), elementE);

    UnitValue y1 = addOrNull(addOrNull(multiplyOrNull(elementB, x), multiplyOrNull(elementD, y)), elementF);

    // Null results mean zero, so the point gets real zero values.
    return new Point2(valueOrDefault(x1), valueOrDefault(y1));
  }

  /**
   * Returns <code>true</code> if this is the identity matrix.
   */
  public boolean isIdentity() {
    return flags == IDENTITY_FLAG;
  }

  /**
   * Returns <code>true</code> if the flags include <code>CLIP_FLAG</code>.
   */
  public boolean hasClip() {
    return (flags & CLIP_FLAG) != 0;
  }

  /**
   * Concatenates this matrix with another transform.  <code>M_1*M_0</code>
   * transforms <code>M_0.transformPoint(P)</code>.
   */
  public TransformMatrix concatenate(TransformMatrix o) throws ConformanceException, NumericException {
    return concatenate(this, o);
  }

  /**
   * Concatenates one matrix with another transform.  <code>M_1*M_0</code>
   * transforms <code>M_0.transformPoint(P)</code>.
   */
  public static TransformMatrix concatenate(TransformMatrix One, TransformMatrix Two) throws ConformanceException, NumericException {
    // Computes One*Two, so Two is applied to a point first. The result's flags are the union of
    // both sets of flags.
    UnitValue a = addOrNull(multiplyOrNull(One.elementA, Two.elementA), multiplyOrNull(Two.elementB, One.elementC));
    UnitValue b = addOrNull(multiplyOrNull(Two.elementA, One.elementB), multiplyOrNull(Two.elementB, One.elementD));
    UnitValue c = addOrNull(multiplyOrNull(One.elementA, Two.elementC), multiplyOrNull(One.elementC, Two.elementD));
    UnitValue d = addOrNull(multiplyOrNull(One.elementB, Two.elementC), multiplyOrNull(One.elementD, Two.elementD));

    UnitValue e = addOrNull(addOrNull(multiplyOrNull(One.elementA, Two.elementE), multiplyOrNull(One.elementC, Two.elementF)), One.elementE);

    UnitValue f = addOrNull(addOrNull(multiplyOrNull(One.elementB, Two.elementE), multiplyOrNull(One.elementD, Two.elementF)), One.elementF);

    int flags = One.flags | Two.flags;

    return new TransformMatrix(flags, a, b, c, d, e, f);
  }

  private UnitValue nullIfZero(UnitValue in) {
    if (in == null) {
      return null;
    }

    // Only a value equal to dimensionless zero becomes null.
    if (UnitMath.equalsUnits(in, UnitValue2.ZERO)) {
      return null;
    } else {
      return in;
    }
  }

  private UnitValue valueOrDefault(UnitValue in) {
    if (in == null) {
      return UnitValue2.ZERO;
    } else {
      return in;
    }
  }

  private static UnitValue addOrNull(UnitValue A, UnitValue B) throws NumericException, ConformanceException {
    if (A == null) {
      if (B == null) {
        return null;
      } else {
        return B;
      }
    } else if (B == null) {
      return A;
    } else {
      return UnitMath.add(A, B);
    }
  }

  private static UnitValue subtractOrNull(UnitValue A, UnitValue B) throws NumericException, ConformanceException {
    if (A == null) {
      if (B == null) {
        return null;
      } else {
        return UnitMath.negate(B);
      }
    } else if (B == null) {
      return A;
    } else {
      return UnitMath.subtract(A, B);
    }
  }

  private static UnitValue negateOrNull(UnitValue A) throws NumericException {
    if (A == null) {
      return null;
    } else {
      return UnitMath.negate(A);
    }
  }

  private static UnitValue multiplyOrNull(UnitValue A, UnitValue B) throws NumericException {
    if (A == null || B == null) {
      return null;
    } else {
      return UnitMath.multiply(A, B);
    }
  }

  private static UnitValue divideOrNull(UnitValue A, UnitValue B) throws NumericException {
    if (B == null) {
      // Division by a null value, meaning zero, throws.
      throw ConversionException.INSTANCE;
    } else if (A == null) {
      return null;
    } else {
      return UnitMath.divide(A, B);
    }
  }

  public String describe(Environment env) {
    StringBuffer sb = new StringBuffer();
    UnitRegistry dm = env.getDimensionManager();
    sb.append("  a: " + UnitMath.formatValue(getA(), dm) + "\t  c: " + UnitMath.formatValue(getC(), dm) + "\t  e: " + UnitMath.formatValue(getE(), dm) + "\n");
    sb.append("  b: " + UnitMath.formatValue(getB(), dm) + "\t  d: " + UnitMath.formatValue(getD(), dm) + "\t  f: " + UnitMath.formatValue(getF(), dm) + "\n");

    return new String(sb);
  }
  /**
   * Creates a matrix that maps the box <code>[fromLeft, fromTop, fromRight, fromBottom]</code> so
   * that its center lands on <code>centerX, centerY</code> and its size becomes
   * <code>width, height</code>.  If <code>keepAspectRatio</code> is <code>true</code>, the scale
   * of smaller magnitude is used for both axes.  If <code>rotation</code> is not
   * <code>null</code>, the result is also rotated by that angle about the center.
   */
  public static TransformMatrix makeTransform(UnitValue fromLeft, UnitValue fromTop, UnitValue fromRight, UnitValue fromBottom,
      UnitValue centerX, UnitValue centerY, UnitValue width, UnitValue height, UnitValue rotation, boolean keepAspectRatio,
      Environment env) throws NumericException, ConformanceException, IncomparableException {
    UnitValue scalex = UnitMath.divide(width, UnitMath.subtract(fromRight, fromLeft));
    UnitValue scaley = UnitMath.divide(height, UnitMath.subtract(fromBottom, fromTop));

    if (keepAspectRatio) {
      // Both axes take the scale of smaller magnitude, keeping each axis's own sign.
      UnitValue absx = UnitMath.abs(scalex);
      UnitValue absy = UnitMath.abs(scaley);
      if (UnitMath.compareUnits(absx, absy) < 0) {
        scaley = UnitMath.isNegative(scaley) ? UnitMath.negate(absx) : absx;
      } else {
        scalex = UnitMath.isNegative(scalex) ? UnitMath.negate(absy) : absy;
      }
    }

    // Translation is center - fromCenter*scale, so the source center lands on the target center.
    UnitValue fromCenterX = UnitMath.average(fromLeft, fromRight);
    UnitValue fromCenterY = UnitMath.average(fromTop, fromBottom);
    TransformMatrix matrix = fromElements(scalex, null, null, scaley,
        UnitMath.subtract(centerX, UnitMath.multiply(fromCenterX, scalex)),
        UnitMath.subtract(centerY, UnitMath.multiply(fromCenterY, scaley)), env);

    if (rotation != null) {
      return concatenate(rotationAboutPoint(rotation, centerX, centerY, env), matrix);
    } else {
      return matrix;
    }
  }

  /**
   * Creates a matrix that maps the box <code>[fromX, fromY, fromW, fromH]</code> onto the box of
   * size <code>width, height</code> centered on <code>centerX, centerY</code>, rotated about the
   * center by <code>rotation</code> (may be <code>null</code>).
   */
  public static TransformMatrix createSizeRotate(UnitValue fromX, UnitValue fromY, UnitValue fromW, UnitValue fromH,
      UnitValue centerX, UnitValue centerY, UnitValue width, UnitValue height, UnitValue rotation, boolean keepAspectRatio,
      Environment env) throws NumericException, ConformanceException, IncomparableException {
    return makeTransform(fromX, fromY, UnitMath.add(fromX, fromW), UnitMath.add(fromY, fromH), centerX, centerY, width,
        height, rotation, keepAspectRatio, env);
  }

  /** The same as {@link #rotation(UnitValue, Environment)}. */
  public static TransformMatrix createRotation(UnitValue theta, Environment env) throws NumericException, ConformanceException {
    return rotation(theta, env);
  }

  /** The same as {@link #rotationAboutPoint}. */
  public static TransformMatrix rotation(UnitValue theta, UnitValue aroundX, UnitValue aroundY, Environment env)
      throws NumericException, ConformanceException {
    return rotationAboutPoint(theta, aroundX, aroundY, env);
  }

  /** The same as {@link #rotationAboutPoint}. */
  public static TransformMatrix makeRotate(UnitValue theta, UnitValue aroundX, UnitValue aroundY, Environment env)
      throws NumericException, ConformanceException {
    return rotationAboutPoint(theta, aroundX, aroundY, env);
  }

  /** The same as {@link #scaling}. */
  public static TransformMatrix createScale(UnitValue scalex, UnitValue scaley, Environment env) {
    return scaling(scalex, scaley, env);
  }

  /** The same as {@link #scaleAboutPoint}. */
  public static TransformMatrix makeScale(UnitValue scalex, UnitValue scaley, UnitValue aroundX, UnitValue aroundY, Environment env)
      throws NumericException, ConformanceException {
    return scaleAboutPoint(scalex, scaley, aroundX, aroundY, env);
  }

  /** The same as {@link #translation}. */
  public static TransformMatrix createTranslation(UnitValue x, UnitValue y, Environment env) {
    return translation(x, y, env);
  }

  /** The same as {@link #fromElements}. */
  public static TransformMatrix createTransform(UnitValue a, UnitValue b, UnitValue c, UnitValue d, UnitValue e, UnitValue f, Environment env)
      throws NumericException, ConformanceException {
    return fromElements(a, b, c, d, e, f, env);
  }

  /** The same as {@link #fromElements}. */
  public static TransformMatrix create(UnitValue a, UnitValue b, UnitValue c, UnitValue d, UnitValue e, UnitValue f, Environment env)
      throws NumericException, ConformanceException {
    return fromElements(a, b, c, d, e, f, env);
  }

  /** The same as {@link #transformCoordinates}. */
  public Point2 transformPoint(UnitValue x, UnitValue y) throws NumericException, ConformanceException {
    return transformCoordinates(x, y);
  }

  /** The six elements <code>[a, b, c, d, e, f]</code>; the same as {@link #getUnits()}. */
  public UnitValue[] toArray() {
    return getUnits();
  }

  /** The six elements with e and f scaled; the same as {@link #getUnits(UnitValue)}. */
  public UnitValue[] getMatrixValues(UnitValue scale) throws NumericException {
    return getUnits(scale);
  }

  /**
   * The six elements <code>[a, b, c, d, e, f]</code> as doubles, in the order of
   * java.awt.geom.AffineTransform's flat matrix; the same as {@link #getDoubleValues}.
   */
  public double[] toFlatMatrix(UnitValue scale) throws NonRealException, NumericException {
    return getDoubleValues(scale);
  }

  /** The same as {@link #describe}. */
  public String format(Environment env) {
    return describe(env);
  }
}
