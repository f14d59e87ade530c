/*
 * Helpers for the graphics layer that check at run time which platform image classes exist (AWT,
 * ImageIO, Swing, Android) and create or wrap images by reflection, so this class still loads
 * where those classes are missing. An image starts as a raw platform object from createImageObject
 * and is then wrapped into a RasterImage by createImageFromObject, which tries several loader
 * classes in turn. createRenderedImage adds a last step that draws a graphics expression into that
 * image through the environment's view factory. Unit lookups for inch, second, radian and degree
 * are cached in static fields on first use by synchronized initializers, and the remaining helpers
 * pack and unpack ARGB ints, pick a file format, rotate points, base64-encode images and convert
 * between complex 2D arrays and gray images.
 */
package calrira.graphics;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;
import calrira.expr.GraphicsExpression;
import calrira.expr.NumericValue;
import calrira.expr.OutputException;
import calrira.function.ComplexArray2D;
import calrira.function.ComplexArray;
import calrira.interval.Approximation;
import calrira.interval.Constants;
import calrira.interval.ConversionException;
import calrira.interval.CalriraRational;
import calrira.interval.Numeric;
import calrira.interval.NumericException;
import calrira.io.Base64Encoder;
import calrira.io.CalriraIOException;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class GraphicsUtils {

    /**
     * Cached Class for java.awt.Graphics2D; it stays null when that class cannot be loaded.
     */
    private static Class graphics2DClass = null;

    /**
     * Set after a failed lookup, so later calls return false at once instead of calling
     * Class.forName again.
     */
    private static boolean graphics2DMissing = false;

    /**
     * Tests o against Graphics2D by reflection, so no AWT type is linked into this class. The
     * result is false when AWT is absent, and also for a null o, because isInstance(null) is
     * false.
     */
    public static boolean isGraphics2D(Object o) {
        if (graphics2DMissing) {
            return false;
        }

        try {
            graphics2DClass = Class.forName("java.awt.Graphics2D");
        } catch (ClassNotFoundException e) {
            graphics2DMissing = true;
            return false;
        }

        return graphics2DClass != null && graphics2DClass.isInstance(o);
    }

    /**
     * Cached BufferedImage Class, shared by isBufferedImage, getBufferedImageClass and
     * createBufferedImageObject.
     */
    private static Class bufferedImageClass = null;

    private static boolean bufferedImageMissing = false;

    /**
     * Same reflective test as isGraphics2D, but for BufferedImage. A successful lookup also fills
     * bufferedImageClass for getBufferedImageClass.
     */
    public static boolean isBufferedImage(Object o) {
        if (bufferedImageMissing) {
            return false;
        }

        try {
            bufferedImageClass = Class.forName("java.awt.image.BufferedImage");
        } catch (ClassNotFoundException e) {
            bufferedImageMissing = true;
            return false;
        }

        return bufferedImageClass != null && bufferedImageClass.isInstance(o);
    }

    /**
     * Returns the BufferedImage Class, or null when it cannot be loaded. Once the missing flag is
     * set and no class is cached, it returns null without a new lookup.
     */
    public static Class getBufferedImageClass() {
        if (bufferedImageMissing && bufferedImageClass == null) {
            return null;
        }

        // Otherwise the class is looked up. A failed lookup sets the missing flag, so the early
        // return above handles every later call.
        if (bufferedImageMissing == false || bufferedImageClass == null) {
            try {
                bufferedImageClass = Class.forName("java.awt.image.BufferedImage");
            } catch (ClassNotFoundException e) {
                bufferedImageMissing = true;
                return null;
            }
        }
        return bufferedImageClass;
    }

    /**
     * Makes a color (not grayscale) image whose size comes from imageArgs width and height,
     * converted to int by UnitMath.toInt, and then draws the expression into it. Failures from
     * either step reach the caller.
     */
    public static RasterImage createRenderedImage(GraphicsExpression imageExpression, ImageFileArguments imageArgs, String originalFilename, Environment env) throws EvaluationException,  InvalidNumberException, EvaluationException2{
        RasterImage image = createImage(UnitMath.toInt(imageArgs.width), UnitMath.toInt(imageArgs.height), false, originalFilename, env);

        renderToImage(imageExpression, image, imageArgs, env);

        return image;
    }

    public static void renderToImage(GraphicsExpression imageExpression, RasterImage image, ImageFileArguments imageArgs, Environment env) throws EvaluationException2 {
        try {
            // The source is set before render is called, so the image object is already inside
            // imageArgs when the renderer gets them and the drawing goes into this image.
            imageArgs.source = image.getImage();
            env.getGraphicsViewFactory().render("ImageRenderer", imageExpression.getGraphics(), env,
                                                "Calrira graphics", imageArgs);
        } catch (EvaluationException2 e) {
            // Prints a message and then rethrows the same exception, so callers still see the
            // failure.
            env.outputln("GraphicsUtils.renderToImage:  unexpected security exception when rendering in-memory.");
            throw e;
        }
    }

    /**
     * Builds the platform image and wraps it. The result is null whenever createImageFromObject
     * cannot build any wrapper.
     */
    public static RasterImage createImage(int w, int h, boolean grayscale, String original, Environment env) throws  EvaluationException {
        return createImageFromObject(createImageObject(w,h,grayscale),original,env);
    }

    /**
     * Uses an Android Bitmap whenever android.graphics.Bitmap can be loaded, and an AWT
     * BufferedImage otherwise. The result is the raw platform object, not yet a RasterImage.
     */
    public static Object createImageObject(int w, int h, boolean grayscale) throws  EvaluationException {
        if (hasAndroidBitmap()) {
            return createAndroidBitmap(w,h,grayscale);
        } else {
            return createBufferedImageObject(w,h,grayscale);
        }
    }

    /**
     * Calls the static Bitmap.createBitmap(int, int, Bitmap.Config) by reflection with the
     * ARGB_8888 config. androidBitmapClass is already set here, because this is reached only after
     * hasAndroidBitmap returned true. Any reflective failure becomes an EvaluationException that
     * carries the text of the original exception.
     */
    private static Object createAndroidBitmap(int w, int h, boolean grayscale) throws EvaluationException {
        try {
            // getClass().forName is just the static Class.forName reached through an instance. The
            // '$' in the name selects the nested Config class.
            Class configClass = androidBitmapClass.getClass().forName("android.graphics.Bitmap$Config");
            Object config = configClass.getField("ARGB_8888").get(null);
            Class[] argsT = new Class[]{Integer.TYPE, Integer.TYPE, configClass};
            Object[] args = new Object[]{new Integer(w), new Integer(h), config};
            return androidBitmapClass.getMethod("createBitmap", argsT).invoke(null, args);
        } catch (Exception e) {
            throw new EvaluationException("Error when trying to construct Android bitmap:\n  "+e, null);
        }
    }

    /**
     * Calls new BufferedImage(w, h, type) through the three-int constructor. The type is read from
     * the TYPE_BYTE_GRAY or TYPE_INT_ARGB field, so no AWT constant is compiled in. An absent
     * class or a failed construction, for example a width or height of zero or less, becomes an
     * EvaluationException.
     */
    private static Object createBufferedImageObject(int w, int h, boolean grayscale) throws  EvaluationException {
        Class bufferedImageClassAtt = getBufferedImageClass();
        if (bufferedImageClassAtt == null) {
            throw new EvaluationException("Your Java platform does not support the BufferedImage class.", null);
        }

        try {
            Class[] argsT = new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE};

            Integer type = null;
            if (grayscale) {
                type =(Integer)(bufferedImageClassAtt.getField("TYPE_BYTE_GRAY").get(null));
            } else {
                type =(Integer)(bufferedImageClassAtt.getField("TYPE_INT_ARGB").get(null));
            }

            Object[] args = new Object[]{new Integer(w), new Integer(h), type};
            return bufferedImageClassAtt.getConstructor(argsT).newInstance(args);
        } catch (Exception e) {
            throw new EvaluationException("Error when constructing buffered image:\n  "+e, null);
        }
    }

    /**
     * A null value after the check means javax.imageio is unavailable. imageIOChecked keeps the
     * lookup to a single run.
     */
    private static Class imageIOClass;

    private static boolean imageIOChecked = false;

    /**
     * Synchronized, so the one-time lookup and the two fields it sets are seen together by all
     * threads; later calls answer from the cache. The has* methods below repeat this pattern for
     * their own classes.
     */
    public static synchronized boolean hasImageIO() {
        if (imageIOChecked) {
            return imageIOClass != null;
        }
        else {
            try {
                imageIOClass = Class.forName("javax.imageio.ImageIO");
                imageIOChecked = true;
                return true;
            } catch (ClassNotFoundException e) {
                imageIOChecked = true;
                return false;
            }
        }
    }

    private static Class imageClass;
    private static boolean imageChecked = false;

    public static synchronized boolean hasImage() {
        if (imageChecked) {
            return imageClass != null;
        }
        else {
            try {
                imageClass = Class.forName("java.awt.Image");
                imageChecked = true;
                return true;
            } catch (ClassNotFoundException e) {
                imageChecked = true;
                return false;
            }
        }
    }

    private static Class androidBitmapClass;
    private static boolean androidBitmapChecked = false;

    /**
     * This result decides whether the Android paths run in createImageObject, getSupportedFormats,
     * createImageFromObject and resolveImageFile. It also fills androidBitmapClass, which those
     * paths use for reflection.
     */
    public static synchronized boolean hasAndroidBitmap() {
        if (androidBitmapChecked) {
            return androidBitmapClass != null;
        }
        else {
            try {
                androidBitmapClass = Class.forName("android.graphics.Bitmap");
                androidBitmapChecked = true;
                return true;
            } catch (ClassNotFoundException e) {
                androidBitmapChecked = true;
                return false;
            }
        }
    }

    private static Class frameClass;
    private static boolean frameChecked = false;

    public static synchronized boolean hasFrame() {
        if (frameChecked) {
            return frameClass != null;
        }
        else {
            try {
                frameClass = Class.forName("java.awt.Frame");
                frameChecked = true;
                return true;
            } catch (ClassNotFoundException e) {
                frameChecked = true;
                return false;
            }
        }
    }

    private static Class printableClass;
    private static boolean printableChecked = false;

    public static synchronized boolean hasPrintable() {
        if (printableChecked) {
            return printableClass != null;
        }
        else {
            try {
                printableClass = Class.forName("java.awt.print.Printable");
                printableChecked = true;
                return true;
            } catch (ClassNotFoundException e) {
                printableChecked = true;
                return false;
            }
        }
    }

    private static Class jFrameClass;
    private static boolean jFrameChecked = false;

    public static synchronized boolean hasJFrame() {
        if (jFrameChecked) {
            return jFrameClass != null;
        }
        else {
            try {
                jFrameClass = Class.forName("javax.swing.JFrame");
                jFrameChecked = true;
                return true;
            } catch (ClassNotFoundException e) {
                jFrameChecked = true;
                return false;
            }
        }
    }




    /**
     * Cached inch unit. inchLoaded records that the lookup took place, even when it left this
     * field null.
     */
    private static UnitValue inchUnit = null;
    private static boolean inchLoaded = false;

    /**
     * Reads inchLoaded without a lock. The first call runs initInch under the class lock, and the
     * result is null when neither "inch" nor "m" is defined.
     */
    public static UnitValue getInch(Environment env) {
        if (inchLoaded == false) {
            // Try to get unit "inch" and if that fails, derive it from meters
            initInch(env);
        }

        return inchUnit;
    }

    /**
     * Static synchronized, so it locks on the class and concurrent first calls run the lookup only
     * once. The check of inchLoaded at the top covers a thread that was waiting for the lock.
     */
    private synchronized static void initInch(Environment env) {
        if (inchLoaded) return; // in case another thread loaded it while this
                                //  thread was waiting on the "synchronized"

        // No need to copy because we don't change them
        inchUnit = env.getUnitManager().getUnit("inch");

        if (inchUnit == null) {
            UnitValue meterUnit = env.getUnitManager().getUnit("m");
            if (meterUnit == null) {
                env.outputln("GraphicsUtils.getInch:  Can't get unit 'inch' or 'm'.  Graphics may not work correctly.");
            } else {
                try {
                    // Falls back to 254/10000 of a metre, that is 0.0254 m per inch. If the
                    // multiplication throws, inchUnit stays null and nothing is printed.
                    inchUnit = UnitMath.multiplyByUnit(
                                                               CalriraRational.fromInts(254, 10000), meterUnit);
                } catch (ConversionException e) {
                } catch (NumericException e) {
                }
            }
        }
        // Set even when the lookup failed, so the lookup and any warning happen only once.
        inchLoaded = true;
    }


    private static UnitValue secondUnit = null;
    private static boolean secondLoaded = false;

    /**
     * Uses the same once-only caching as the inch unit, for unit "s" and with no fallback. A
     * missing unit is reported once, and null is returned from then on.
     */
    public static UnitValue getSecond(Environment env) {
        if (secondLoaded == false) {
            initSecond(env);
        }

        return secondUnit;
    }

    private synchronized static void initSecond(Environment env) {
        if (secondLoaded) return; // in case another thread loaded it while this
                                  //  thread was waiting on the "synchronized"

        // No need to copy because we don't change them
        secondUnit = env.getUnitManager().getUnit("s");

        if (secondUnit == null) {
            env.outputln("GraphicsUtils.getSecond:  Can't get unit 's'.  Animations may not work correctly.");
        }
        secondLoaded = true;
    }


    private static UnitValue radianUnit = null;
    private static boolean radianLoaded = false;

    /**
     * Uses the same once-only caching for unit "radian". The result is null if that unit is not
     * defined.
     */
    public static UnitValue getRadian(Environment env) {
        if (radianLoaded == false) {
            initRadian(env);
        }

        return radianUnit;
    }

    /**
     * Dividing an angle by the radian unit leaves a plain number, so an angle of 2 radian gives 2.
     */
    public static Numeric divideByRadian(UnitValue n, Environment env) throws ConformanceException, NumericException {
        return UnitMath.divideUnits(n, GraphicsUtils.getRadian(env));
    }

    private synchronized static void initRadian(Environment env) {
        if (radianLoaded) return; // in case another thread loaded it while this
                                //  thread was waiting on the
                                //  "synchronized"

        // No need to copy because we don't change them
        radianUnit = env.getUnitManager().getUnit("radian");

        if (radianUnit == null) {
            env.outputln("GraphicsUtils.getRadian:  Can't get unit 'radian'.  Graphics may not work correctly.");
        }
        radianLoaded = true;
    }

    private static UnitValue degreeUnit = null;
    private static boolean degreeLoaded = false;

    /**
     * Uses the same once-only caching for unit "degree", with a one-time warning when it is
     * missing.
     */
    public static UnitValue getDegree(Environment env) {
        if (degreeLoaded == false) {
            initDegree(env);
        }

        return degreeUnit;
    }

    private synchronized static void initDegree(Environment env) {
        if (degreeLoaded) {
            return; // in case another thread loaded it while this
                    //  thread was waiting on the
                    //  "synchronized"
        }

        // No need to copy because we don't change them
        degreeUnit = env.getUnitManager().getUnit("degree");

        if (degreeUnit == null) {
            env.outputln("GraphicsUtils.getDegree:  Can't get unit 'degree'.  Graphics may not work correctly.");
        }
        degreeLoaded = true;
    }

    /**
     * Multiplies Constants.METERS_PER_INCH by the inch unit and returns null if the multiplication
     * throws.
     */
    public static UnitValue getMetersPerInch(Environment env) {
        try {
            return (UnitMath.multiplyByUnit(Constants.METERS_PER_INCH, getInch(env)));
        } catch (NumericException e) {
            return null;
        }
    }

    public static UnitValue getInchDividedBy72(Environment env) {
        try {
            // Gives one inch divided by 72. On a NumericException it prints the error and returns
            // null.
            return(UnitMath.divide(getInch(env), UnitFactory.fromInt(72)));
        }
        catch (NumericException e) {
            env.outputln("GraphicsUtils.getSeventySecondInch: problem dividing:\n  "
                         + e);
            return null;
        }
    }


    public static UnitValue get72PerInch(Environment env) {
        try {
            UnitValue inch = getInch(env);
            // Gives 72 divided by one inch, the reverse of the helper above, and returns null
            // after a message on failure.
            return (UnitMath.divide(UnitFactory.fromInt(72), inch));
        }
        catch (NumericException e) {
            env.outputln("GraphicsUtils.get72PerInch: problem dividing:\n  "
                         + e);
            return null;
        }
    }

    //================== Color Conversions

    public static int makeArgb(int r, int g, int b, int a) {
        // Packs the channels from the top byte down as alpha, red, green, blue; for example r=255,
        // g=128, b=0, a=255 gives 0xFFFF8000. Inputs are not masked, so each must lie in 0..255 or
        // it spills into the next channel.
        return (a << 24) | (r << 16) | (g << 8) | b ;
    }

    public static int makeRgb(int r, int g, int b) {
        // Alpha is fixed at 0xFF, so the color is opaque; for example makeRgb(0, 0, 255) gives
        // 0xFF0000FF.
        return 0xFF000000 | (r << 16) | (g << 8) | b ;
    }

    public static int makeRgb(double r, double g, double b) {
        // Fractions in 0..1 are scaled by 255 and truncated, so 0.5 gives 127 and 1.0 gives 255.
        return makeRgb((int)(r * 255), (int)(g * 255),
                       (int)(b * 255));
    }

    public static int makeArgb(double r, double g, double b, double a) {
        return makeArgb((int)(r * 255), (int)(g * 255),
                        (int)(b * 255), (int)(a * 255));
    }

    public static double getByteFraction(Color2 c) {
        // Gives alpha as a fraction of 255; an alpha of 51 gives 0.2.
        return (c.getAlpha() / 255.0);
    }

    public static Color2 scaleAlpha(Color2 c, double f) {
        // Keeps the RGB values and multiplies alpha by f, truncating the result; alpha 200 with f
        // 0.5 gives 100.
        return new ColorPalette(c.getRed(), c.getGreen(), c.getBlue(),
                                (int) (c.getAlpha()*f));
    }

    public static String formatColor(Color2 c) {
        // Formats the alpha fraction only, not the RGB values; an alpha of 128 gives "0.502".
        return formatNumber(getByteFraction(c));
    }

    private static final DecimalFormat decimalFormat;
    static {
        // The decimal separator is fixed to '.', so output does not depend on the default locale.
        // "#.###" keeps at most three decimals and drops trailing zeros, so 0.25 gives "0.25" and
        // 1.0 gives "1".
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("#.###", s);
    }

    public static String formatNumber(double x) {
        return decimalFormat.format(x);
    }

    public static ArrayExpression argbToByteList(int argb) {
        // Gives [red, green, blue, alpha] as integers in 0..255, with alpha last even though it is
        // the top byte. Using >>> together with the mask avoids sign extension, so 0x80FF0000
        // gives [255, 0, 0, 128].
        BasicListExpression list = new BasicListExpression(4);
        list.addChild(NumericValue.valueOf((argb >>> 16) & 0xFF));
        list.addChild(NumericValue.valueOf((argb >>> 8) & 0xFF));
        list.addChild(NumericValue.valueOf((argb) & 0xFF));
        list.addChild(NumericValue.valueOf((argb >>> 24) & 0xFF));

        return list;
    }

    public static ArrayExpression argbToNumberList(int argb) {
        // Uses the same order as argbToByteList, but each entry is an exact rational over 255, so
        // a blue value of 51 gives 51/255. If a conversion throws, the returned list holds only
        // the entries added before it.
        BasicListExpression list = new BasicListExpression(4);
        try {
            list.addChild(NumericValue.of(CalriraRational.fromInts((argb >>> 16) & 0xFF, 255)));
            list.addChild(NumericValue.of(CalriraRational.fromInts((argb >>> 8) & 0xFF, 255)));
            list.addChild(NumericValue.of(CalriraRational.fromInts((argb) & 0xFF, 255)));
            list.addChild(NumericValue.of(CalriraRational.fromInts((argb >>> 24) & 0xFF, 255)));
        } catch (ConversionException e) {
        }

        return list;
    }

    public static byte toGrayByte(int rgb) {
        // Takes the plain mean of the three color channels and ignores alpha; r=48, g=96, b=144
        // gives 96. The byte cast makes means above 127 negative, so 255 becomes -1.
        return (byte)((((rgb >>> 16) & 0xFF) + ((rgb >>> 8) & 0xFF) +
                      ((rgb) & 0xFF)) / 3);
    }

    public static double toGrayLevel(int rgb) {
        // Takes the same mean as a double, without integer truncation, so a pixel with channel sum
        // 1 gives 0.333.
        return (double)(((rgb >>> 16) & 0xFF) + ((rgb >>> 8) & 0xFF) +
                        ((rgb) & 0xFF)) / 3.0;
    }

    public static int makeGray(int gray) {
        // Gives an opaque gray with three equal channels; gray must lie in 0..255.
        return makeRgb(gray, gray, gray);
    }

    public static int makeGrayFromFraction(double gray) {
        // Uses the same fraction for each channel, so 0.5 gives 0xFF7F7F7F.
        return makeRgb(gray, gray, gray);
    }


    /**
     * Calls ImageIO.getWriterFormatNames by reflection when ImageIO is present. If that call
     * fails, the error is printed and the Android list is tried next. The result is null when
     * neither platform is available.
     */
    private static String[] getSupportedFormats(Environment env) {
        if (hasImageIO()) {
            try {
                return (String[]) imageIOClass.getMethod("getWriterFormatNames", (Class[])null).invoke((Object)null, (Object[])null);
            } catch (Exception e) {
                env.outputln("GraphicsUtils:getWriterFormatNames:\n  "+e);
            }
        }
        if (hasAndroidBitmap()) {
            return new String[] {"JPEG", "JPG", "PNG", "WEBP"};
        }
        return null;
    }


    // Compares just the extension of the file name.
    public static String getImageFormat(Object o, Environment env) {
        // Only a File target has a format; any other object gives null and an error message. For a
        // file, the text after the last dot is returned, even when no supported format matches it.
        // "plot.PNG" returns "PNG" because the match ignores case, and "a.tar.gz" is checked as
        // "gz".
        if (o instanceof File) {
            String filename = ((File) o).getName();

            // Try to find an extension
            int lastDotPos = filename.lastIndexOf('.');
            // A name without a dot gives null and lists the formats. A name such as ".png" has its
            // dot at position 0, so it still yields "png".
            if (lastDotPos == -1) {  // No extension
                env.outputln("Warning:  No extension specified on image file '" +
                             filename + "'.  Image file will probably not render"+
                             " correctly.");
                printSupportedFormats(env);
                return null;
            } else {
                String extension = filename.substring(lastDotPos+1);
                String[] supportedFormats = getSupportedFormats(env);
                if (supportedFormats != null) {
                    for (String thisFormat : supportedFormats) {
                        if (thisFormat.equalsIgnoreCase(extension)) {
                            return extension;
                        }
                    }
                }
                env.outputln("Warning:  unknown extension '" + extension +
                             "' when writing image file '" +
                             ((File) o).getName() +
                             "'.  Image file will probably not render "+
                             "correctly.");
                printSupportedFormats(env);
                // An unknown extension is still returned after the warning, so writing is
                // attempted with it.
                return extension;
            }
        } else {
            env.outputln("Error:  No format specified when writing image.  " +
                         "Image file will probably not render correctly.");
            printSupportedFormats(env);
            return null;
        }

    }

    /**
     * Prints the supported formats in quotes on one line, then a hint about writeFormat. If the
     * list is null, only the surrounding text is printed.
     */
    private static void printSupportedFormats(Environment env) {
        env.outputln("The file formats supported for writing by your Java" +
                     " platform are: ");

        String[] supportedFormats = getSupportedFormats(env);

        if (supportedFormats != null) {
            for (String thisFormat : supportedFormats) {
                env.output("\"" + thisFormat + "\" ");
            }
        }
        env.outputln(".");
        env.outputln("To force writing to a file without a " +
                     "recognized extension, instead use the method:");
        env.outputln("   g.writeFormat[\"filename\", \"format\" ... ]");
        env.outputln("      where \"format\" is one of the format strings " +
                     "listed above.");
    }


    // Cached java.lang.String class, loaded on first use.
    static Class stringClass;

    /**
     * Wraps a raw platform image in a RasterImage by reflection. It tries CalriraBufferedImage for
     * a BufferedImage, then CalriraBitmap when Android is present, then BasicCalriraImage built
     * from a java.awt.Image. Each step looks for a constructor taking (platform type, String); a
     * failed step prints a message and moves to the next. The result is null when every step fails
     * or when awtImage is null.
     */
    public static RasterImage createImageFromObject(Object awtImage, String originalSpecification, Environment env) {
        if (awtImage == null) {
            return null;
        }


        // First try the buffered image loader
        if(GraphicsUtils.isBufferedImage(awtImage)) {
            try {
                Class imageLoaderClass = awtImage.getClass().getClass().
                        forName(
                                "calrira.graphics.CalriraBufferedImage");

                if (imageLoaderClass != null) {
                    // The constructor is found by exact parameter types, so the wrapper class must
                    // declare (BufferedImage, String). stringClass is filled on first use and
                    // reused afterward.
                    Class[] argTypes = new Class[] {getBufferedImageClass(), stringClass == null ? (stringClass = GraphicsUtils.loadClass("java.lang.String")) : stringClass};
                    Object[] args = new Object[] {awtImage, originalSpecification};
                    Constructor constructor = imageLoaderClass.getConstructor(argTypes);
                    return (RasterImage)constructor.newInstance(args);
                }

            } catch (Exception e) {
                env.outputln("Couldn't find calrira.graphics.ImageIOImageLoader:\n  " + e);
            }
        }

        if (hasAndroidBitmap()) {
            try {
                Class imageLoaderClass = awtImage.getClass().getClass().
                        forName(
                                "calrira.android.CalriraBitmap");

                if (imageLoaderClass != null) {
                    // androidBitmapClass is set here, because hasAndroidBitmap, called just above,
                    // loaded it.
                    Class[] argTypes = new Class[] {androidBitmapClass, stringClass == null ? (stringClass = GraphicsUtils.loadClass("java.lang.String")) : stringClass};
                    Object[] args = new Object[] {awtImage, originalSpecification};
                    Constructor constructor = imageLoaderClass.getConstructor(argTypes);
                    return (RasterImage)constructor.newInstance(args);
                }

            } catch (Exception e) {
                env.outputln("Couldn't find calrira.android.CalriraBitmap:\n  " + e);
            }
        }



        // Otherwise, try the basic image loader
        try {
            Class imageLoaderClass = awtImage.getClass().getClass().
            forName(
            "calrira.graphics.BasicCalriraImage");

            // Loading java.awt.Image throws on a platform without AWT. The catch below then prints
            // a message, and the method returns null.
            Class imageClass = awtImage.getClass().getClass().
            forName(
                    "java.awt.Image");
            if (imageLoaderClass == null) {
                return null;
            } else {
                Class[] argTypes = new Class[] {imageClass, stringClass == null ? (stringClass = GraphicsUtils.loadClass("java.lang.String")) : stringClass};
                Object[] args = new Object[] {awtImage, originalSpecification};
                Constructor constructor = imageLoaderClass.getConstructor(argTypes);
                return (RasterImage)constructor.newInstance(args);
            }

        } catch (Exception e) {
            env.outputln("Couldn't find calrira.graphics.CalriraBitmap:\n  " + e);
        }

        return null;
    }

    /**
     * On Android, a relative name such as "out.png" becomes calrira/out.png under external
     * storage. Absolute names, and all names on other platforms, are returned unchanged. A failed
     * reflective lookup also leaves the name unchanged.
     */
    public static File resolveImageFile(File filename) {
        // On Android, resolve a relative file name against the "calrira"
        // directory on external storage.
        if (hasAndroidBitmap() && !filename.isAbsolute()) {
            try {
                Class environmentClass = filename.getClass().getClass().forName("android.os.Environment");
                if (environmentClass != null) {
                    File externalDir = (File)environmentClass.getMethod("getExternalStorageDirectory", (Class[])null).invoke((Object)null, (Object[])null);
                    File imageDir = new File(externalDir, "calrira");
                    // Using toString() keeps any subdirectories of the relative path under the
                    // calrira directory.
                    filename = new File(imageDir, filename.toString());
                }
            } catch (Exception e) {
            }
        }

        return filename;
    }

    /** Rotates a point by the given angle in radians.
      */
    public static UnitValue rotatePoint(UnitValue x_in, UnitValue y_in, UnitValue centerX, UnitValue centerY, double theta) throws ConformanceException, NumericException {
         // Returns only the rotated x coordinate, centerX + cos θ·dx + sin(−θ)·dy, where dx = x_in
         // − centerX and dy = centerY − y_in is measured upward. With center (0,0), point (0,−1)
         // and θ = π/2: c = 0, s = −1, dy = 1, so the result is −1.
         Approximation c = new Approximation(Math.cos(theta));
         Approximation s = new Approximation(Math.sin(-theta));
         UnitValue x_trans = UnitMath.subtract(x_in, centerX);
         UnitValue y_trans = UnitMath.subtract(centerY, y_in);

         return UnitMath.add(UnitMath.add(centerX, UnitMath.multiplyByUnit(c, x_trans)),
                             UnitMath.multiplyByUnit(s, y_trans));
    }

    /**
     * Returns a y value, centerY + sin(−θ)·dx − cos θ·dy, using the same dx and dy as rotatePoint.
     * With center (0,0), point (1,0) and θ = π/2: s = −1, dx = 1, dy = 0, so the result is −1.
     */
    public static UnitValue rotatePointInverse(UnitValue x_in, UnitValue y_in,
                                               UnitValue centerX, UnitValue centerY,
                                               double theta)
                                                throws ConformanceException, NumericException {
         Approximation c = new Approximation(Math.cos(theta));
         Approximation s = new Approximation(Math.sin(-theta));
         UnitValue x_trans = UnitMath.subtract(x_in, centerX);
         UnitValue y_trans = UnitMath.subtract(centerY, y_in);

         return UnitMath.subtract(UnitMath.add(centerY,
                                               UnitMath.multiplyByUnit(s, x_trans)),
                                  UnitMath.multiplyByUnit(c, y_trans));
    }

    /**
     * Writes the image into an in-memory buffer in the given format and base64-encodes the bytes.
     * The format string goes straight to image.write. An IOException becomes a CalriraIOException
     * that carries its message.
     */
    public static String toBase64(RasterImage image, String format, Environment env)
      throws EvaluationException2, OutputException, EvaluationException, CalriraIOException, calrira.expr.ConversionException {

        String retval = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            image.write(baos, format, env);
            byte[] rawData = baos.toByteArray();
            retval = Base64Encoder.encode(rawData);
        } catch (IOException ioe) {
            throw new CalriraIOException("Animation.toBase64:  IO Exception:\n  "+ioe.getMessage(), null);
        }

        return retval;
    }

    /**
     * Turns element x of array row y into the gray pixel at (x, y) through makeGrayFromFraction,
     * so 0 gives black, 0.5 gives 0xFF7F7F7F and 1 gives white. If either the real or the
     * imaginary range falls outside [0,1], the data is first rescaled with normalize(0,1,0,1). The
     * image is created with the grayscale type.
     */
    public static RasterImage createLinearImage(calrira.function.ComplexArray2D a, int w, int h, Environment env) throws EvaluationException {
        RasterImage image = createImage(w, h, true, "<<From ComplexArray2D>>", env);

        // The default color is the palette index of ColorPalette.DEFAULT, written as a packed
        // pixel value.
        int defaultColor = ColorPalette.DEFAULT.getIndex();

        int rowCount = a.getRowCount();
        int columnCount = a.getColumnCount();

        // Rescale the data into the unit range if it falls outside it.
        if ((a.getMinReal() < 0) || (a.getMaxReal() > 1) ||
            (a.getMinImaginary() < 0) || (a.getMaxImaginary() > 1)) {
            a = a.normalize(0, 1, 0, 1);
        }

        // The default-color fill happens only when the array is smaller than the image; the loop
        // below then overwrites the pixels that the array covers.
        if ((rowCount < h) || (columnCount < w)) {
            // Fill with default color
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setPixelPacked(x, y, defaultColor);
                }
            }
        }

            ComplexArray row = null;

        for (int y = 0; y < Math.min(h, rowCount); y++) {
            // Rows are indexed by image y and values by image x; only the part of the image that
            // the array covers is drawn.
            row = a.getRow(y);
            for (int x = 0; x < Math.min(w, columnCount); x++) {
                image.setPixelPacked(x, y, makeGrayFromFraction(row.getValue(x)));
            }
        }

        return image;
    }



    /**
     * Converts to magnitude and phase, normalizes magnitudes to [0,1] and phases to [−π, π], and
     * then shades each pixel by the log of its magnitude. Areas of the image that the array does
     * not cover get the default color.
     */
    public static RasterImage createLogImage(calrira.function.ComplexArray2D a, int w, int h, Environment env) throws EvaluationException {
        // Convert to polar
        a = a.toMagnitudePhase();
        RasterImage image = createImage(w, h, true, "<<From ComplexArray2D>>", env);

        int defaultColor = ColorPalette.DEFAULT.getIndex();

        // Sets the log floor: logs from −maxLog up to 0 map onto gray levels 0..1 through a square
        // root.
        double maxLog = 11.0;

        int rowCount = a.getRowCount();
        int columnCount = a.getColumnCount();

        a = a.normalize(0, 1, -Math.PI, Math.PI);

        if ((rowCount < h) || (columnCount < w)) {
            // Fill with default color
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setPixelPacked(x, y, defaultColor);
                }
            }
        }

        ComplexArray row = null;
        for (int y = 0; y < Math.min(h, rowCount); y++) {
            row = a.getRow(y);
            for (int x = 0; x < Math.min(w, columnCount); x++) {
                // The magnitude in complex polar coords should always be positive
                //  already.
                double mag = Math.log(row.getValue(x));

                // Magnitudes whose log is below -maxLog get the default color.
                int col;   
                // A magnitude of 0 has a log of −infinity, which lies below the floor, so that
                // pixel gets the default color.
                if (mag < -maxLog) {
                    col = defaultColor;
                }
                else {
                    // For example, mag 0 (magnitude 1) gives 1, which is white; mag −11 gives 0,
                    // which is black; mag −2.75 gives sqrt(8.25/11) = sqrt(0.75), about 0.866.
                    double op = Math.pow ((mag + maxLog) / maxLog, 0.5);
                    col = makeGrayFromFraction(op);
                }
                image.setPixelPacked(x, y, col);
            }
        }

        return image;
    }


    /**
     * Builds one ComplexArray per image row, where each value is the unweighted gray mean from
     * toGrayLevel. Values therefore lie in 0..255 rather than 0..1, and alpha is dropped. An image
     * with zero height gives an empty row array.
     */
    public static calrira.function.ComplexArray2D imageToComplexArray(RasterImage image) throws EvaluationException {
        int w = image.getWidth();
        int h = image.getHeight();

        calrira.function.ComplexArray[] rows = new calrira.function.ComplexArray[h];

        for (int y=0; y<h; y++) {
            calrira.function.ComplexArray row = new calrira.function.ComplexArray(w);
            rows[y] = row;
            for (int x=0; x<w; x++) {
                int rgb = image.getPixelPacked(x, y);
                double used = toGrayLevel(rgb);
                row.setValue(x, used);
            }
        }

        calrira.function.ComplexArray2D ca = new calrira.function.ComplexArray2D(rows);
        return ca;
    }


    // Loads a class by name, turning a missing class into a NoClassDefFoundError.
    static Class loadClass(String classname) {
        // A NoClassDefFoundError is an Error, so the catch (Exception) blocks in
        // createImageFromObject do not catch it, and it reaches the caller.
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
