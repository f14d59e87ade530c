/*
 * Wraps a raster image as a Calrira value that can be drawn, shown, printed, saved and edited
 * pixel by pixel from Calrira code. The constructors set the image and an optional bounding box,
 * and getBounds fills that box in from the pixel size the first time it is needed. draw2 passes
 * the image, that box and the draw options to a Renderer. Calrira method calls go through
 * getMethods, which hands back one static FunctionTable for all instances, and each table entry
 * casts its receiver back to ImageExpression and reads or changes the shared RasterImage through
 * the image field.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;
import calrira.expr.Accessor;
import calrira.expr.BasicListExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.function.BuiltinFunctions;
import calrira.function.ClassInfo;
import calrira.function.FiveArgMethod;
import calrira.function.FourArgMethod;
import calrira.function.FunctionSource;
import calrira.function.InstanceFunction;
import calrira.function.SixArgMethod;
import calrira.function.ThreeArgMethod;
import calrira.function.TwoArgMethod;
import calrira.function.UnaryMethod;
import calrira.interval.CalriraNumber;
import calrira.interval.IncomparableException;
import calrira.interval.IntegerValue;
import calrira.interval.NumericException;
import calrira.interval.RealMath;
import calrira.rewrite.Context;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An expression wrapping a raster image, with methods that can be called
 * on it from Calrira code.
 */
public class ImageExpression extends SingleGraphicsExpression implements ObjectValue  {
   
   /**
    * The raster being wrapped; package-visible, so the table entries in FunctionTable read it
    * directly as image.image, and a copy made by the unit-box constructors refers to this same
    * object.
    */
   RasterImage           image;
   /**
    * Placement of the image in drawing units, as corners, not width and height; stays null until
    * getBounds computes it when the raster-only constructor was used.
    */
   private BoundingBox   boundingBox;
   
   //  Options passed to the renderer when drawing the image; may be null.
   private IntRect       drawOptions = null;
   /**
    * Created in every constructor and returned as the instance frame, so Calrira code sees this
    * object as its own frame.
    */
   private SelfWrapper   evaluator;

   /**
    * The table of methods supported by this class, including the
    * pixel-access methods.
    */
   private static final FunctionTable functionTable = new FunctionTable(true);
   
   /**
    * Constructor wrapping the given image.  The bounding box is computed
    * lazily from the image size.
    */
   public ImageExpression(RasterImage image) {
      // A null bounding box here is the signal getBounds uses to build a box from the raster's
      // pixel size on first use.
      this.image = image;
      this.boundingBox = null;
      this.evaluator = new SelfWrapper(this);
   }

   /**
    * Constructor using unit quantities for bounding box.
    * 
    * @param that          image whose raster is shared
    * @param topLeftX      x coordinate of upper left corner
    * @param topLeftY      the y coordinate of the upper left corner
    * @param width         the width of the drawn image
    * @param height        the height of the drawn image
    */
   public ImageExpression(ImageExpression that, UnitValue topLeftX, UnitValue topLeftY, UnitValue width,
                          UnitValue height) throws ConformanceException, NumericException, IncomparableException {
      // Takes the other expression's raster reference as is, so pixel writes made through either
      // expression show in both.
      this.image = that.image;
      // BoundingBox takes corner coordinates, so the far corner is the top-left plus the size; for
      // top-left (10, 20) and size 100 by 50 the corners become (10, 20) and (110, 70), in
      // whatever units the arguments carry.
      this.boundingBox = new BoundingBox(topLeftX, topLeftY,
                                         UnitMath.add(topLeftX, width), 
                                         UnitMath.add(topLeftY, height));
      evaluator = new SelfWrapper(this);
   }

   /**
    * Constructor using unit quantities for bounding box.
    * 
    * @param that          image whose raster is shared
    * @param topLeftX      x coordinate of upper left corner
    * @param topLeftY      the y coordinate of the upper left corner
    * @param width         the width of the drawn image
    * @param height        the height of the drawn image
    * @param drawOptions   the options used for drawing the image
    */
   public ImageExpression(ImageExpression that, UnitValue topLeftX, UnitValue topLeftY, UnitValue width,
                          UnitValue height, IntRect drawOptions) 
                            throws ConformanceException, NumericException, IncomparableException {
      // Same as the previous constructor, but it also keeps the options that draw2 hands to the
      // renderer.
      this.image = that.image;
      this.boundingBox = new BoundingBox(topLeftX, topLeftY,
                                         UnitMath.add(topLeftX, width), 
                                         UnitMath.add(topLeftY, height));
      // May be null, as in the other constructors; draw2 passes it along either way.
      this.drawOptions = drawOptions;
      evaluator = new SelfWrapper(this);
   }

 
   /**
    * Builds the new expression with the raster-only constructor, so the copy has no custom
    * bounding box and no draw options; its box is made again from the raster's pixel size by
    * getBounds.
    */
   public ImageExpression copy() throws EvaluationException {
      return new ImageExpression(image.copy());
   }
   
   /**
    * Returns the rasterized image.
    */
   public RasterImage getImage() {
      return image;
   }
      
   @Override
   public boolean matches(Expression o, Context context, Environment env,
                          boolean undoBindings) {
      // Only the very same object matches; a different ImageExpression over the same raster does
      // not, and no bindings are made or undone.
      if (this == o) {
         return true;
      }
      
      return false;
   }

   /**
    * Returns the name of this expression type.
    */
   public String getOperatorName() {
      // The same string is used as the function table name prefix and as one of the names accepted
      // by isInstanceOf.
      return "CalriraImageExpression";
   }

   public void draw2(Renderer renderer) {
      // getBounds can return null if building the default box fails; the renderer then receives
      // the box's position and size in drawing units.
      BoundingBox myBox = getBounds();
      // The renderer scales the raster into the box, so a box of 100 by 50 units for a 200 by 100
      // pixel raster draws two pixels per unit along each side.
      renderer.drawImage(image, myBox.getX(), myBox.getY(), myBox.getWidth(), myBox.getHeight(), drawOptions);
   }

   /**
    * Synchronized so two threads cannot both see a null box and both build one; the first caller's
    * result is stored and reused by all later calls.
    */
   public synchronized BoundingBox getBounds() {
      if (boundingBox == null) {
         try {
            // The default box starts at the origin and is exactly as wide and tall as the raster
            // in pixels, so one drawing unit covers one pixel.
            boundingBox = new BoundingBox(UnitFactory.ZERO, UnitFactory.ZERO, UnitFactory.fromInt(image.getWidth()), UnitFactory.fromInt(image.getHeight()));
         } catch (ConformanceException ce) {
            // Each failure is printed to standard error and null is returned, with the field left
            // null so the next call tries again.
            System.err.println("CalriraImageExpression.getBoundingBox:\n  " + ce);
            return null;
         } catch (NumericException ne) {
            System.err.println("CalriraImageExpression.getBoundingBox:\n  " + ne);
            return null;
         } catch (IncomparableException ne) {
            System.err.println("CalriraImageExpression.getBoundingBox:\n  " + ne);
            return null;
         }
      }
      return boundingBox;
   }

   /**
    * Every instance shares the one static table, so methods are looked up by name in the same set
    * no matter which image receives the call.
    */
   public ClassInfo getMethods(Environment env) {
      return functionTable;
   }

   /**  
    * Returns the accessor for this object's instance frame.
    */
   public Accessor getInstanceFrame(Environment env) throws ExpressionException {
      // Returns the wrapper made in the constructor, so repeated calls give the same accessor
      // object.
      return evaluator;
   }

   /**
    * Accepts two names: the short one for Calrira code and the operator name returned by
    * getOperatorName; comparison is exact and case-sensitive.
    */
   public boolean isInstanceOf(String s) {
      return s.equals("image") || s.equals("CalriraImageExpression");
   }

   /**
    * Returns this node as GraphicNode
    */
   public GraphicNode getGraphics() {
      // The expression is its own graphic node, which is what show and the print methods pass to
      // the graphics view factory.
      return this;
   }

   /**
    * Holds the Calrira-callable methods; each entry is an anonymous method object whose doMethod
    * casts the receiver to ImageExpression and forwards the arguments to a typed helper.
    */
   static class FunctionTable extends FunctionSource {

      // The pixel-access methods are only registered when getBufferedAccess is true.
      FunctionTable(final boolean getBufferedAccess) {
         // The table name records the flag, giving "CalriraImageExpression(Buffered)" for the
         // shared table, which is built with true.
         super("CalriraImageExpression" + (getBufferedAccess ? "(Buffered)" : "(Unbuffered)"));
         // The show method displays the image in a graphics view.
         addMethod("show", new UnaryMethod(false) {
               // Opens a new graphics view on this image and returns whatever expression the
               // factory returns.
               protected Expression show(Environment env,
                                        ImageExpression image)
               throws ExpressionException, SecurityException {
                   // The window takes the image's pixel width and height, and insets of one let
                   // the image fill it, at one unit per pixel.
                   GraphicsState g = new GraphicsState();
                   g.insets = UnitFactory.ONE;
                   // The window size comes from the raster as it is now; later resizing of the
                   // raster does not change an open view.
                   g.width = new Integer(image.image.getWidth());
                   g.height = new Integer(image.image.getHeight());
                   g.antialiased = true;
                   // The window title is the image's source text followed by " - Calrira".
                   return env.getGraphicsViewFactory().createGraphicsView(image.getGraphics(),
                                               env,
                                               image.image.getSource() + " - Calrira",
                                               g);
               }

               // Entry point used by the method machinery; the cast assumes the receiver is an
               // ImageExpression, which holds because the table is only returned by getMethods on
               // this class.
               protected Expression doMethod(Environment env, Object obj)
               throws ExpressionException {
                  return show(env, (ImageExpression) obj);
               }
            });
         // Reports the raster's pixel width, not the drawn width from the bounding box.
         addMethod("getWidth", new UnaryMethod(false) {
               protected Expression getWidth(Environment env,
                                               ImageExpression image)
               throws ExpressionException, SecurityException {
                  // Reads the width live, so after makeARGB, makeMono or pixel writes it is still
                  // the raster's current width.
                  return NumericValue.valueOf(image.image.getWidth());
               }

               protected Expression doMethod(Environment env, Object obj)
               throws ExpressionException {
                  return getWidth(env, (ImageExpression) obj);
               }
            });
         // Reports the raster's pixel height, not the drawn height from the bounding box.
         addMethod("getHeight", new UnaryMethod(false) {
               protected Expression getHeight(Environment env,
                                               ImageExpression image)
               throws ExpressionException, SecurityException {
                  return NumericValue.valueOf(image.image.getHeight());
               }

               protected Expression doMethod(Environment env, Object obj)
               throws ExpressionException {
                  return getHeight(env, (ImageExpression) obj);
               }
            });
         // Returns both pixel dimensions in one call, in the same units as getWidth and getHeight.
         addMethod("getSize", new UnaryMethod(false) {
               protected Expression getSize(Environment env,
                                               ImageExpression image)
               throws ExpressionException, SecurityException {
                  // The list is filled in order width then height, so a 640 by 480 image gives the
                  // list {640, 480}.
                  NonterminalExpression res = new BasicListExpression(2);
                  res.addChild(NumericValue.valueOf(image.image.getWidth()));
                  res.addChild(NumericValue.valueOf(image.image.getHeight()));
                  return res;
               }

               protected Expression doMethod(Environment env, Object obj)
               throws ExpressionException {
                  return getSize(env, (ImageExpression) obj);
               }
            });

          // The getPixelInt method returns the packed pixel at [x,y] as a list of byte values.
         if (getBufferedAccess) {
            // Registered only when the table flag is true, as are the other getPixel and setPixel
            // entries below.
            addMethod("getPixelInt", new TwoArgMethod(false) {
                  protected Expression getPixelInt(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye)
                  throws ExpressionException, SecurityException {
                     try {
                        // Both coordinates must convert to whole numbers; a non-integer makes
                        // toInt throw InvalidNumberException, which is turned into the
                        // ConversionException below.
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // Reads the packed ARGB int at (x, y) and turns it into a list of separate
                        // channel values through GraphicsUtils.
                        return GraphicsUtils.argbToByteList(image.image.getPixelPacked(x, y));
                     } catch (InvalidNumberException ine) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to getPixelInt[x,y] must be integers.",
                                	  xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2)
                  throws ExpressionException {
                     return getPixelInt(env, (ImageExpression) obj, arg1, arg2);
                  }
               });
         }

          // The getPixel method returns the packed pixel at [x,y] as a list of numbers.
         if (getBufferedAccess) {
            // Like getPixelInt, but the channels come back as a list of numbers from
            // argbToNumberList rather than byte values.
            addMethod("getPixel", new TwoArgMethod(false) {
                  protected Expression getPixel(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye)
                  throws ExpressionException, SecurityException {
                     try {
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // Coordinates go straight to the raster; what happens outside the image is
                        // left to RasterImage.getPixelPacked.
                        return GraphicsUtils.argbToNumberList(image.image.getPixelPacked(x, y));
                     } catch (InvalidNumberException ine) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to getPixel[x,y] must be integers.",
                                	  xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2)
                  throws ExpressionException {
                     return getPixel(env, (ImageExpression) obj, arg1, arg2);
                  }
               });
         }

          // The getPixelAsColor method returns a color object for the pixel.
         if (getBufferedAccess) {
            // Returns the pixel as a Calrira color object, which setPixel[x,y,color] accepts back.
            addMethod("getPixelAsColor", new TwoArgMethod(false) {
                  protected Expression getPixelAsColor(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye)
                  throws ExpressionException, SecurityException {
                     try {
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // The packed int holds alpha, red, green and blue in its four bytes, from
                        // high to low, as averagePixels also reads it.
                        int c = image.image.getPixelPacked(x, y);
                        // A ColorPalette is made from the packed value and wrapped as a
                        // ColorChange expression.
                        return ColorChange.of(new ColorPalette(c));
                     } catch (InvalidNumberException ine) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to getPixelAsColor[x,y] must be integers.",
                                	  xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2)
                  throws ExpressionException {
                     return getPixelAsColor(env, (ImageExpression) obj, arg1, arg2);
                  }
               });
         }

          // The averagePixels method averages the pixels in the rectangle [left, top, right, bottom],
          // weighting the edge pixels, and returns a list of red, green, blue and alpha values
          // each limited to at most 1.
         if (getBufferedAccess) {
            // Averages the channels of the pixels that fall inside a rectangle given in pixel
            // coordinates, each pixel weighted by a factor computed from the rectangle edges.
            addMethod("averagePixels", new FourArgMethod(false) {
                  protected Expression averagePixels(Environment env,
                                                  ImageExpression image,
                                                  Expression lefte, Expression tope,
                                                  Expression righte, Expression bottome)
                  throws ExpressionException, SecurityException {
                     try {
                        // Convert the arguments to numbers.
                        CalriraNumber left = BuiltinFunctions.toQuantity(lefte);
                        // Each bound goes through toQuantity, and a NumericException from any of
                        // them ends in the ConversionException at the bottom.
                        CalriraNumber top = BuiltinFunctions.toQuantity(tope);
                        CalriraNumber right = BuiltinFunctions.toQuantity(righte);
                        CalriraNumber bottom = BuiltinFunctions.toQuantity(bottome);

                        // Swapping makes the method accept corners in either order, so [5, 0, 1,
                        // 4] is handled like [1, 0, 5, 4].
                        if (RealMath.compare(left, right) > 0) {
                           CalriraNumber temp = left;
                           left = right;
                           right = temp;
                        }
                        // Same reordering for the vertical bounds, so top is never greater than
                        // bottom after this point.
                        if (RealMath.compare(top, bottom) > 0) {
                           CalriraNumber temp = top;
                           top = bottom;
                           bottom = temp;
                        }

                        // Get integer floor top and left, integer ceiling right and bottom.
                        IntegerValue floorleft = RealMath.floor(left);
                        // With whole-number bounds the floor and ceiling versions are equal, which
                        // makes every edge difference below come out 0.
                        IntegerValue floortop = RealMath.floor(top);
                        IntegerValue ceilright = RealMath.ceil(right);
                        IntegerValue ceilbottom = RealMath.ceil(bottom);

                        // downleft, downtop, upright, upbottom define the loop bounds for X and Y.
                        IntegerValue downleft = RealMath.ceil(left);
                        IntegerValue downtop = RealMath.ceil(top);
                        IntegerValue upright = RealMath.floor(right);
                        IntegerValue upbottom = RealMath.floor(bottom);

                        // The loops run from the ceiling of the low edge up to one less than the
                        // floor of the high edge, so with left 0 and right 4 the columns visited
                        // are 0, 1, 2 and 3.
                        int startx = downleft.intValue();
                        // The minus one makes right an exclusive bound, so a rectangle from 0 to 4
                        // covers four pixels and not five.
                        int endx = upright.intValue() - 1;
                        int starty = downtop.intValue();
                        int endy = upbottom.intValue() - 1;

                        // leftf, rightf, topf and bottomf are the weights of the edge pixels.
                        // A difference of 0 is treated as a full weight of 1.
                        double leftf = RealMath.subtract(floorleft, left).doubleValue();
                        // Each zero difference is replaced by 1 so a bound on an exact pixel edge
                        // gives its row or column full weight; for bounds 0, 0, 4, 4 all four
                        // factors become 1 and every pixel counts equally.
                        if (leftf == 0) {
                           leftf = 1;
                        }
                        double rightf = RealMath.subtract(right, ceilright).doubleValue();
                        if (rightf == 0) {
                           rightf = 1;
                        }
                        double topf = RealMath.subtract(floortop, top).doubleValue();
                        if (topf == 0) {
                           topf = 1;
                        }
                        double bottomf = RealMath.subtract(bottom, ceilbottom).doubleValue();
                        if (bottomf == 0) {
                           bottomf = 1;
                        }

                        // Running sums of the weights and of each weighted channel; the totals are
                        // divided by totFactors at the end, so the result is a weighted mean.
                        double totFactors = 0;
                        double totRed = 0, totGreen = 0, totBlue = 0, totAlpha = 0;

                        // When the rectangle spans no whole column or row (for example left and
                        // right both 2, giving startx 2 and endx 1), the loops do not run and
                        // totFactors stays 0.
                        for (int x = startx; x <= endx; x++) {
                           double xfactor = 1;
                           if (x == startx) {
                              xfactor = leftf;
                           }
                           if (x == endx) {
                              // A column that is both first and last gets the left factor reduced
                              // by one minus the right factor; with both factors 1 this leaves 1.
                              xfactor = xfactor - (1 - rightf); 
                           }
                           for (int y = starty; y <= endy; y++) {
                              double yfactor = 1;
                              if (y == starty) {
                                 yfactor = topf;
                              }
                              if (y == endy) {
                                 yfactor = yfactor - (1 - bottomf);
                              }
                              // A pixel's weight is the product of its column and row factors, so
                              // interior pixels weigh 1.
                              double currFactor = yfactor * xfactor;

                              // Pixels are read one by one straight from the raster, so the
                              // coordinates must lie inside it for the reads to succeed.
                              int c = image.image.getPixelPacked(x, y);

                              totFactors += currFactor;
                              // Shifting and masking pulls one byte per channel; for the packed
                              // value 0x80FF4020, red is 0xFF, green 0x40, blue 0x20 and alpha
                              // 0x80.
                              totRed += currFactor * ((c >>> 16) & 0xff);
                              totGreen += currFactor * ((c >>> 8) & 0xff);
                              totBlue += currFactor * ((c) & 0xff);
                              totAlpha += currFactor * ((c >>> 24) & 0xff);
                           }
                        }

                        // The list order is red, green, blue, alpha, unlike the alpha-first order
                        // of the packed int.
                        NonterminalExpression n = new BasicListExpression(4);
                        // Dividing by 255 maps a channel byte to the range 0 to 1, so an average
                        // red of 255 gives 1.0 and one of 51 gives 0.2; Math.min keeps results at
                        // most 1, and a 0/0 from an empty rectangle is NaN, which Math.min returns
                        // unchanged.
                        n.addChild(NumericValue.of(Math.min(totRed / totFactors / 255.0,1)));
                        n.addChild(NumericValue.of(Math.min(totGreen / totFactors / 255.0,1)));
                        n.addChild(NumericValue.of(Math.min(totBlue / totFactors / 255.0,1)));
                        n.addChild(NumericValue.of(Math.min(totAlpha / totFactors / 255.0,1)));
                        return n;
                     } catch (NumericException ne) {
                        // The error names the method object itself, not the argument that failed
                        // to convert.
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to averagePixels[left, top, right, bottom] must be dimensionless numbers.",
                                	  this);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2,
                                                Expression arg3, Expression arg4)
                  throws ExpressionException {
                     return averagePixels(env, (ImageExpression) obj, arg1, arg2, arg3, arg4);
                  }
               });
         }

          // The setPixelInt methods set a pixel from integer color components.
         if (getBufferedAccess) {
            // Six-argument form: position plus red, green, blue and alpha as whole numbers packed
            // with makeArgb.
            addMethod("setPixelInt", new SixArgMethod(false) {
                  protected Expression setPixelInt(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye,
                                                  Expression red, Expression green, Expression blue, Expression alpha)
                  throws ExpressionException, SecurityException {
                     try {
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // All four channel arguments must be integers; any one that is not makes
                        // toInt throw and reach the ConversionException below.
                        int c = GraphicsUtils.makeArgb(BuiltinFunctions.toInt(red), BuiltinFunctions.toInt(green), 
                                                       BuiltinFunctions.toInt(blue), BuiltinFunctions.toInt(alpha));
                        // Writes into the shared raster in place, so other expressions built on it
                        // and any open view of it see the change.
                        image.image.setPixelPacked(x, y, c);
                        return VoidExpression.INSTANCE;
                     } catch (InvalidNumberException ine) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to setPixelInt[x,y,r,g,b,a] must be integers.",
                                	  xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2, Expression arg3,
                                                Expression arg4, Expression arg5, Expression arg6)
                  throws ExpressionException {
                     return setPixelInt(env, (ImageExpression) obj, arg1, arg2, arg3, arg4, arg5, arg6);
                  }
               });
         }

         if (getBufferedAccess) {
            // Five-argument form without alpha; the channels are packed with makeRgb instead of
            // makeArgb.
            addMethod("setPixelInt", new FiveArgMethod(false) {
                  protected Expression setPixelInt(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye,
                                                  Expression red, Expression green, Expression blue)
                  throws ExpressionException, SecurityException {
                     try {
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // The packing of the alpha byte is left to GraphicsUtils.makeRgb, since no
                        // alpha value is passed.
                        int c = GraphicsUtils.makeRgb(BuiltinFunctions.toInt(red), BuiltinFunctions.toInt(green), BuiltinFunctions.toInt(blue));
                        image.image.setPixelPacked(x, y, c);
                        return VoidExpression.INSTANCE;
                     } catch (InvalidNumberException ine) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to setPixelInt[x,y,r,g,b] must be integers.", xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2, Expression arg3,
                                                Expression arg4, Expression arg5)
                  throws ExpressionException {
                     return setPixelInt(env, (ImageExpression) obj, arg1, arg2, arg3, arg4, arg5);
                  }
               });
         }

          // The setPixel methods set a pixel from real-valued color components or from a color object.
         if (getBufferedAccess) {
            addMethod("setPixel", new SixArgMethod(false) {
                  protected Expression setPixel(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye, 
                                                  Expression red, Expression green, Expression blue, Expression alpha)
                  throws ExpressionException, SecurityException {
                     try {
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // The double overload of makeArgb does the scaling of real channel values
                        // to bytes.
                        int c = GraphicsUtils.makeArgb(BuiltinFunctions.toDouble(red), BuiltinFunctions.toDouble(green), 
                                                       BuiltinFunctions.toDouble(blue), BuiltinFunctions.toDouble(alpha));
                        image.image.setPixelPacked(x, y, c);
                        return VoidExpression.INSTANCE;
                     } catch (InvalidNumberException ine) {
                        // Two kinds of failure are split: InvalidNumberException comes from the
                        // coordinates, NonRealException from a channel that is not a real number.
                        throw new ConversionException(
                                     "CalriraImageExpression:  The first two arguments to setPixel[x,y,r,g,b,a] must be integers.",
                                	  xe);
                     } catch (NonRealException ne) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  Arguments to setPixel[x,y,r,g,b,a] must be real numbers",
                                	  xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2, Expression arg3,
                                                Expression arg4, Expression arg5, Expression arg6)
                  throws ExpressionException {
                     return setPixel(env, (ImageExpression) obj, arg1, arg2, arg3, arg4, arg5, arg6);
                  }
               });
         }
         if (getBufferedAccess) {
             // Five-argument real-valued form: same as the six-argument one with alpha passed as
             // 1.0.
             addMethod("setPixel", new FiveArgMethod(false) {
                   protected Expression setPixel(Environment env,
                                                   ImageExpression image,
                                                   Expression xe, Expression ye,
                                                   Expression red, Expression green, Expression blue)
                   throws ExpressionException, SecurityException {
                      try {
                         int x = BuiltinFunctions.toInt(xe);
                         int y = BuiltinFunctions.toInt(ye);
                         // Alpha is fixed at 1.0 here, the same value the six-argument form would
                         // receive when called with alpha 1.0.
                         int c = GraphicsUtils.makeArgb(BuiltinFunctions.toDouble(red), BuiltinFunctions.toDouble(green), 
                                                       BuiltinFunctions.toDouble(blue), 1.0);
                         image.image.setPixelPacked(x, y, c);
                         return VoidExpression.INSTANCE;
                      } catch (InvalidNumberException ine) {
                         throw new ConversionException(
                                      "CalriraImageExpression:  The first two arguments to setPixel[x,y,r,g,b] must be integers.",
                                	   xe);
                      } catch (NonRealException ne) {
                         throw new ConversionException(
                                      "CalriraImageExpression:  Arguments to setPixel[x,y,r,g,b] must be real numbers",
                                	   xe);
                      }
                   }

                   protected Expression doMethod(Environment env, Expression obj,
                                                 Expression arg1, Expression arg2, Expression arg3,
                                                 Expression arg4, Expression arg5)
                   throws ExpressionException {
                      return setPixel(env, (ImageExpression) obj, arg1, arg2, arg3, arg4, arg5);
                   }
                });
          }
         if (getBufferedAccess) {
            // Three-argument form taking a color object, such as one returned by getPixelAsColor.
            addMethod("setPixel", new ThreeArgMethod(false) {
                  protected Expression setPixel(Environment env,
                                                  ImageExpression image,
                                                  Expression xe, Expression ye, 
                                                  Expression colore) 
                  throws ExpressionException, SecurityException {
                     try {
                        int x = BuiltinFunctions.toInt(xe);
                        int y = BuiltinFunctions.toInt(ye);
                        // The color check comes after the coordinate conversion, so bad
                        // coordinates are reported first even if the color is also wrong.
                        if (!(colore instanceof ColorChange)) {
                           throw new ConversionException(
                                     "CalriraImageExpression:  Third argument to setPixel[x,y,color] must be a color object.",
                                     xe);
                        }
                        ColorChange color = (ColorChange)colore;
                        // The color object's own packed value is written as is, with no channel
                        // conversion in this method.
                        int c = color.getColor().getRgb();
                        image.image.setPixelPacked(x, y, c);
                        return VoidExpression.INSTANCE;
                     } catch (InvalidNumberException ine) {
                        throw new ConversionException(
                                     "CalriraImageExpression:  The first two arguments to setPixel[x,y,color] must be integers.",
                                     xe);
                     }
                  }

                  protected Expression doMethod(Environment env, Expression obj,
                                                Expression arg1, Expression arg2, Expression arg3)
                  throws ExpressionException {
                     return setPixel(env, (ImageExpression) obj, arg1, arg2, arg3);
                  }
               });
         }

          // The makeARGB method converts the image to ARGB format.
         addMethod("makeARGB", new UnaryMethod(false) {
               // Asks the raster to change itself to the ARGB pixel layout in place; the
               // expression and its bounding box stay the same.
               protected Expression makeARGB(Environment env,
                                                  ImageExpression image)
               throws ExpressionException {
                   // Since the raster is shared, every expression made from it by the unit-box
                   // constructors sees the new layout.
                   image.image.makeARGB();
                return VoidExpression.INSTANCE;               
               }

               protected Expression doMethod(Environment env, Object obj)
               throws ExpressionException {
                  return makeARGB(env, (ImageExpression) obj);
               }
            });

          // The makeMono method converts the image to monochrome.
         addMethod("makeMono", new UnaryMethod(false) {
               // Changes the shared raster to monochrome in place and returns no value.
               protected Expression makeMono(Environment env,
                                                  ImageExpression image)
               throws ExpressionException {
                   // The conversion is left entirely to RasterImage.makeMono.
                   image.image.makeMono();
                return VoidExpression.INSTANCE;               
               }

               protected Expression doMethod(Environment env, Object obj)
               throws ExpressionException {
                  return makeMono(env, (ImageExpression) obj);
               }
            });

          // The write method writes the image to the named file.  The image format is
          // determined from the file.
         addMethod("write", new InstanceFunction(false) {
               // Saves the raster to a file named by a string argument; any other argument type is
               // rejected.
               protected Expression write(Environment env, ImageExpression image,
                                          Expression filenameExpression)
               throws ExpressionException, SecurityException {
                   // Only a StringValue is accepted as the name; anything else, including a
                   // non-string expression that prints as a path, reaches the ConversionException
                   // at the end.
                   if (filenameExpression instanceof StringValue) {
                       String filename = ((StringValue)(filenameExpression)).getString();

                       File file = new File(filename);
                       // The format is worked out before the security check and before the file is
                       // opened.
                       String format = GraphicsUtils.getImageFormat(file, env);
                       
                       // The write permission is checked before the stream is opened, so a refused
                       // write leaves the file untouched.
                       env.getSecurityHelper().checkWriteFile(file);

                       // Kept outside the try so the finally block can tell whether the stream was
                       // ever opened.
                       FileOutputStream fos = null;
                       try {
                           fos = new FileOutputStream(file);
                           image.image.write(fos, format, env);
                       } catch (IOException ioe) {
                           // Errors from opening or writing both become evaluation errors that
                           // carry the filename expression.
                           throw new calrira.io.EvaluationException("image.write:  IO Exception:\n  " 
                                                                  + ioe.getMessage(), filenameExpression);
                       } finally {
                           // Ensure stream is closed on function exit.
                           try {
                               // Closing in finally runs after success and after a write error; if
                               // close also fails, its exception replaces the one thrown from the
                               // try, as Java does for an exception thrown in finally.
                               if (fos != null)
                                   fos.close();
                           } catch (IOException e) {
                               // A failure on close is reported with its own message so it can be
                               // told apart from a write failure.
                               throw new calrira.io.EvaluationException("image.write:  IO Exception on close:\n  " 
                                                                  + e.getMessage(), filenameExpression);
                           }
                       }

                       return VoidExpression.INSTANCE;
                   }
                   else
                       throw new ConversionException("Argument to image.write should be a filename.", filenameExpression);
               }

               protected Expression doMethod(Environment env, Expression obj, Expression arg1)
               throws ExpressionException {
                  return write(env, (ImageExpression) obj, arg1);
               }
            });

          // The print methods send the image to a scaling printer.  The optional argument
          // is a unit.
         addMethod("print", new UnaryMethod(false) {
                // Prints the image through the scaling-and-translating printer view with default
                // settings.
                protected Expression print(Environment env,
                                                 ImageExpression image)
                throws ExpressionException, SecurityException {
                   // The print permission is checked before any view or print job is created.
                   env.getSecurityHelper().checkPrint();

                   // A ValueHolder made with no unit is the one difference from the two-argument
                   // print below.
                   ValueHolder g = new ValueHolder();
                   env.getGraphicsViewFactory().createGraphicsView(
                                             "ScalingTranslatingPrinter",
                                             image.getGraphics(),
                                             env,
                                             "Print Job",
                                             g);
                   return VoidExpression.INSTANCE;
                }

                protected Expression doMethod(Environment env, Object obj)
                throws ExpressionException {
                   return print(env, (ImageExpression) obj);
                }
            });
         addMethod("print", new InstanceFunction(false) {
                protected Expression print(Environment env,
                                                 ImageExpression image, Expression unitExp)
                throws ExpressionException, SecurityException {
                   env.getSecurityHelper().checkPrint();

                   // The argument must be a unit; requireUnit is what enforces that.
                   UnitValue unit = BuiltinFunctions.requireUnit(unitExp);

                   // Passing the unit in the holder is what sets this form apart from the
                   // one-argument print.
                   ValueHolder g = new ValueHolder(unit);
                   env.getGraphicsViewFactory().createGraphicsView(
                                             "ScalingTranslatingPrinter",
                                             image.getGraphics(),
                                             env,
                                             "Print Job",
                                             g);
                   return VoidExpression.INSTANCE;
                }

                protected Expression doMethod(Environment env, Expression obj, Expression arg1)
                throws ExpressionException {
                   return print(env, (ImageExpression) obj, arg1);
                }
            });

          // The printTiled methods send the image to a tiling printer, split into the given
          // numbers of horizontal and vertical pieces.  The optional third argument is a unit.
         addMethod("printTiled", new TwoArgMethod(false) {
                // Splits the printout over horizPieces by vertPieces pages using the tiling
                // printer view.
                protected Expression printTiled(Environment env,
                                                 ImageExpression image, Expression sizeHoriz, Expression sizeVert)
                throws ExpressionException, SecurityException {
                   env.getSecurityHelper().checkPrint();

                   try {
                      // Both piece counts must be integers; if either is not, the catch below
                      // returns null instead of a void result.
                      int horizPieces = BuiltinFunctions.toInt(sizeHoriz);
                      int vertPieces = BuiltinFunctions.toInt(sizeVert);
                      // The job object carries the piece counts to the printer view, which
                      // receives it as its settings argument.
                      TilingPrintJob job = new TilingPrintJob(horizPieces, vertPieces);
                      env.getGraphicsViewFactory().createGraphicsView(
                                                "TilingPrinter",
                                                image.getGraphics(),
                                                env,
                                                "Print Job",
                                                job);
                      return VoidExpression.INSTANCE;
                   } catch (InvalidNumberException ine) {
                	  return null;
                   }
                }

                protected Expression doMethod(Environment env, Expression obj,
                                              Expression arg1, Expression arg2)
                throws ExpressionException {
                   return printTiled(env, (ImageExpression) obj, arg1, arg2);
                }
            });
         // Same as the two-argument printTiled, plus a unit passed to the TilingPrintJob.
         addMethod("printTiled", new ThreeArgMethod(false) {
                protected Expression printTiled(Environment env,
                                                 ImageExpression image, Expression sizeHoriz, Expression sizeVert,
                                                 Expression unit)
                throws ExpressionException, SecurityException {
                   env.getSecurityHelper().checkPrint();

                   try {
                      // The unit is checked before the page counts are converted.
                      UnitValue unitval = BuiltinFunctions.requireUnit(unit);
                      int horizPages = BuiltinFunctions.toInt(sizeHoriz);
                      int vertPages = BuiltinFunctions.toInt(sizeVert);
                      // The page counts and unit are handed to the job in that order, matching the
                      // two-count constructor used above.
                      TilingPrintJob job = new TilingPrintJob(horizPages, vertPages, unitval);
                      env.getGraphicsViewFactory().createGraphicsView(
                                                "TilingPrinter",
                                                image.getGraphics(),
                                                env,
                                                "Print Job",
                                                job);
                      return VoidExpression.INSTANCE;
                   } catch (InvalidNumberException ine) {
                	  return null;
                   }
                }

                protected Expression doMethod(Environment env, Expression obj,
                                              Expression arg1, Expression arg2, Expression arg3)
                throws ExpressionException {
                   return printTiled(env, (ImageExpression) obj, arg1, arg2, arg3);
                }
            });
         
          // Encodes the image in the given format and returns it as a base64 string.
          addMethod("toBase64", new InstanceFunction(false) {
               // Encodes the raster into an image format named by a string and returns the encoded
               // text as a Calrira string.
               protected Expression toBase64(Environment env,
                                        ImageExpression image, Expression format)
               throws ExpressionException, SecurityException {
                   // A non-string format argument goes to the ConversionException below, which
                   // names the method object rather than the argument.
                   if (format instanceof StringValue) {
                       // The format name is taken as given, with no check here against known
                       // formats.
                       String formatString = ((StringValue)(format)).getString();

                       // The result is a plain Calrira string. The format name is passed through as
                       // given.
                       return new StringExpression(GraphicsUtils.toBase64(image.image, formatString, env));
                   }
                   else
                       throw new ConversionException("Argument 1 to image.toBase64 should be a format string.", this);
               }

               protected Expression doMethod(Environment env, Expression obj, Expression arg1)
               throws ExpressionException {
                  return toBase64(env, (ImageExpression) obj, arg1);
               }
            });
         
          // Converts the image to an array of complex values.
         addMethod("toComplexArray", new UnaryMethod(false) {
                // Passes the raster, fetched through getImage, to GraphicsUtils for conversion
                // into a complex-valued array expression.
                protected Expression toComplexArray(Environment env,
                                 ImageExpression image)
                throws ExpressionException, SecurityException {
                    // The array's layout and values are decided by imageToComplexArray.
                    return GraphicsUtils.imageToComplexArray(image.getImage());
                }

                protected Expression doMethod(Environment env, Object obj)
                throws ExpressionException {
                   return toComplexArray(env, (ImageExpression) obj);
                }
             });

          // This function resizes the image and returns a new image.  If one of the two dimensions is specified to
          // be undef this indicates that the aspect ratio should be preserved.
         addMethod("resize", new TwoArgMethod(false) {
                // Returns a new image at the requested pixel size and leaves the old one as it
                // was; the new image gets the default pixel-sized box and no draw options.
                protected Expression resize(Environment env,
                                                 ImageExpression oldImage, Expression widthExp, 
                                                 Expression heightExp)
                throws ExpressionException {
                   // Zero marks a size still to be worked out; an undef argument or one that does
                   // not convert to an integer leaves it at zero.
                   int width = 0;
                   int height = 0;

                   try {
                       // undef is recognized by identity with the NullValue singleton.
                       if (widthExp != NullValue.INSTANCE) {
                           width = BuiltinFunctions.toInt(widthExp);
                       }
                   } catch (InvalidNumberException ine) {}

                   try {
                       if (heightExp != NullValue.INSTANCE) {
                           height = BuiltinFunctions.toInt(heightExp);
                       }
                   } catch (InvalidNumberException ine) {}

                   // At least one size must be positive; resize[undef, undef] and resize[0, -3]
                   // both stop here.
                   if (width <= 0 && height <= 0)
                       throw new ConversionException("Invalid arguments to image.resize[" +
                               env.format(widthExp) + ", " + 
                               env.format(heightExp) +
                               "].  Arguments must both be positive integers," +
                               " or one may be undef to allow preserving aspect ratio.", this);

                   RasterImage oldRi = oldImage.getImage();

                   // If undef is specified, that means to preserve the aspect ratio.
                   if (width == 0) {
                      // Width follows the old aspect ratio: for a 200 by 100 image and height 50,
                      // rat is 2.0 and width becomes round(100.0), which is 100.
                      float rat = (float)oldRi.getWidth() / (float)oldRi.getHeight();
                      width = Math.round(rat * height);
                      // Keeps at least one pixel, so a very wide request such as height 1 for a 1
                      // by 1000 image still gives width 1.
                      if (width < 1)
                         width = 1;
                   }

                   // If undef is specified, that means to preserve the aspect ratio.
                   if (height == 0) {
                      // Same rule for height: for a 200 by 100 image and width 50, rat is 0.5 and
                      // height becomes 25.
                      float rat = (float)oldRi.getHeight() / (float)oldRi.getWidth();
                      height = Math.round(rat * width);
                      // As with width, a result that rounds to zero is raised to one pixel.
                      if (height < 1)
                         height = 1;
                   }

                   // The new raster from resize is wrapped with the raster-only constructor, so
                   // its bounding box is built from its own pixel size.
                   return new ImageExpression(oldRi.resize(width, height));
                }

                protected Expression doMethod(Environment env, Expression obj,
                                              Expression arg1, Expression arg2)
                throws ExpressionException {
                   return resize(env, (ImageExpression) obj, arg1, arg2);
                }
             });
      }
   }               

}
