/*
 * Sits between a drawable and the renderer below it, multiplying incoming coordinates and sizes by
 * per-axis scales and adding per-axis offsets so the drawable's box is fitted inside the
 * renderer's box, shrunk by an insets factor. Scales and offsets are cached and recomputed lazily
 * behind two dirty flags, which drawableModified and rendererResized set. updateOffsets refreshes
 * the scales first because the centring offsets use them. Each draw call refreshes the caches,
 * transforms its arguments, then forwards them to the renderer stored by setChild. Failures in the
 * unit arithmetic are written to the environment's output, and the call then falls back or is
 * dropped.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.interval.Constants;
import calrira.interval.ConversionException;
import calrira.interval.CalriraRational;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.interval.NumericMath;
import calrira.units.UnitValueFactory;
import calrira.units.UnitRegistry;
import calrira.units.UnitValue2;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * This GraphicsView scales and offsets items to fit them onto the renderer.
 */
public class ScalingTranslatingGraphicsView
      extends GraphicsView {
   /**
    * Cleared only when updateScale completes, or when it meets non-comparable scales in the
    * uniform step. Early returns and numeric failures leave it set, so the next use tries again.
    */
   private boolean scaleDirty;
   /**
    * Cleared only at the end of a successful updateOffsets; early returns and every caught failure
    * leave it set.
    */
   private boolean offsetDirty;
   /**
    * Per-axis factors applied to incoming coordinates. They are null until updateScale first
    * assigns them, reset to ONE at the start of each computation, and set to the insets value
    * after a numeric failure.
    */
   private UnitValue horizontalScale;
   private UnitValue verticalScale;
   /**
    * Added after scaling. updateOffsets resets them to ZERO before computing, so an early return
    * or an error leaves zero shifts.
    */
   private UnitValue horizontalOffset;
   private UnitValue verticalOffset;
   /**
    * When false, the draw methods pass coordinates through without multiplying, although
    * updateScale still runs while translation is enabled.
    */
   private boolean scaleEnabled;
   /**
    * When true, both axes end up with the smaller of the two computed scales, so shapes keep their
    * aspect ratio.
    */
   private boolean uniformScale;
   private boolean translateEnabled;
   /**
    * Fraction of the target size the content may fill: the default of 95/100 leaves a total margin
    * of 5 percent per axis. It also becomes both scales when the scale computation fails.
    */
   private UnitValue insets;


   /**
    * Supplies the inch unit, the output channel for error messages, and the dimension manager used
    * when formatting diagnostics.
    */
   private Environment    environment;

   /** The renderer below this view (the same as next), set by setChild. */
   private Renderer graphics;

   /**
    * This caches the default insets in case a client doesn't specify
    * one programmatically.
    */
   private static UnitValue defaultInsets;

   static {
      try {
         // The static default is left null if construction throws, and views built with no
         // insets then take that null.
         defaultInsets = UnitValue2.construct(CalriraRational.construct(95, 100));
      } catch (ConversionException ce) {
      }
   }


   /**
    * Enables scaling, uniform scaling and translation, with the default insets.
    */
   public ScalingTranslatingGraphicsView(Environment env) {
      this(true, true, true, env);
   }

   /**
    * Same as the one-argument form, but with caller-supplied insets.
    */
   public ScalingTranslatingGraphicsView(Environment env, UnitValue insets) {
      this(true, true, true, env, insets);
   }

   public ScalingTranslatingGraphicsView(boolean scaleEnabled,
                                         boolean uniformScale,
                                         boolean translateEnabled,
                                         Environment env) {
      // Passing null insets here selects the shared default in the full constructor.
      this(scaleEnabled, uniformScale, translateEnabled, env, null);
   }

   public ScalingTranslatingGraphicsView(boolean scaleEnabled,
                                         boolean uniformScale,
                                         boolean translateEnabled,
                                         Environment env,
                                         UnitValue insets) {
      this.scaleEnabled = scaleEnabled;
      this.uniformScale = uniformScale;
      this.translateEnabled = translateEnabled;
      this.environment = env;
      // Both caches start stale, so the first draw or box query computes them.
      this.scaleDirty = true;
      this.offsetDirty = true;
      // A null argument, as passed by the shorter constructors, takes the shared default, which
      // may itself be null.
      if (insets == null)
         this.insets = defaultInsets;
      else
         this.insets = insets;
   }


   /**
    * Recomputes both scales as target size over source size times the insets, and after any
    * early return before the try block leaves them at ONE. It runs while scaling or translation
    * is enabled, since the offsets are computed from the scales.
    */
   private synchronized void updateScale() {
      // When neither scaling nor translation is enabled, this returns before the reset below, so
      // the fields keep whatever they held before.
      if (!scaleDirty || !(scaleEnabled || translateEnabled))
         return;

      horizontalScale = verticalScale = UnitValue2.ONE;

      // With no renderer linked yet, the scales stay at ONE and scaleDirty stays set, so the work
      // is redone once setChild supplies one.
      if (graphics == null)
         return;

      BoundingBox targetBox = graphics.getRendererBoundingBox();
      if (targetBox == null)
         return;

      // This calls the parent's box, not this class's override, so the source is measured before
      // this view's own scaling and the override is never fed its own output.
      BoundingBox box = super.getScaledBox();
      if (box == null)
         return;

      UnitValue horizontalSourceDim = box.getWidth();
      UnitValue verticalSourceDim = box.getHeight();

      UnitValue horizontalTargetDim = targetBox.getWidth();
      UnitValue verticalTargetDim = targetBox.getHeight();

      // An axis whose UnitsExist flag is true still needs a computed ratio. The flag is cleared
      // for axes already in inches and for axes handled by the unitless branch.
      boolean xUnitsExist = true;
      boolean yUnitsExist = true;

      // The unitless flags are set when the dimension's getUnitObject compares equal to ZERO, the
      // same test later treated as a zero width or height.
      boolean xIsUnitless = false;
      boolean yIsUnitless = false;

      UnitValue inch = GraphicsUtils.getInch(environment);

      // Dimensions that are already conformal to inches are not scaled.
      try {
         // An axis conformal to inches keeps the ONE assigned above.
         if (UnitMath.isConformal(horizontalSourceDim, inch))
            xUnitsExist = false;
         if (UnitMath.isConformal(verticalSourceDim, inch))
            yUnitsExist = false;
          if (NumericMath.compare(Constants.ZERO, horizontalSourceDim.getUnitObject())
               == 0) {
            xIsUnitless = true;
         }
         if (NumericMath.compare(Constants.ZERO, verticalSourceDim.getUnitObject())
               == 0) {
            yIsUnitless = true;
         }

         // A unitless axis gets a scale of one carrying the target's dimensions divided by the
         // source's, which only converts units and applies no shrink by the insets.
         if (xIsUnitless && xUnitsExist) {
            // Marking the axis done keeps the branches below from overwriting this unit-only
            // scale.
            xUnitsExist = false;
            horizontalScale = UnitValueFactory.construct(Constants.ONE,
                                           UnitFactory.divideDimensions(horizontalTargetDim.
                  getDimensions(), horizontalSourceDim.getDimensions()));
         }
         if (yIsUnitless && yUnitsExist) {
            yUnitsExist = false;
            verticalScale = UnitValueFactory.construct(Constants.ONE,
                                         UnitFactory.divideDimensions(verticalTargetDim.
                  getDimensions(), verticalSourceDim.getDimensions()));
         }

         // When x has zero size and y still needs a ratio, only y is computed, and the method
         // returns before the uniform step, so the two scales are not equalized. Example: a source
         // 10 high, a target 100 high and insets 0.95 give a vertical scale of 100 / 10 * 0.95 =
         // 9.5.
         if (yUnitsExist && xIsUnitless) {
            if (!yIsUnitless) {
               verticalScale = UnitMath.multiply(
                     UnitMath.divide(verticalTargetDim, verticalSourceDim), insets);
            }
            scaleDirty = false;
            return;
         }
         // Mirror of the case above: when y has zero size, only x is computed, and the uniform
         // step is skipped.
         if (xUnitsExist && yIsUnitless) {
            if (!xIsUnitless) {
               horizontalScale = UnitMath.multiply(
                     UnitMath.divide(horizontalTargetDim, horizontalSourceDim), insets);
            }
            scaleDirty = false;
            return;
         }

         // The ordinary case, target size over source size times insets. Example: a source 10
         // wide, a target 400 wide and insets 0.95 give 40 * 0.95 = 38.
         if (xUnitsExist) {
            horizontalScale = UnitMath.multiply(UnitMath.divide(horizontalTargetDim,
                  horizontalSourceDim), insets);
         }
         if (yUnitsExist) {
            verticalScale = UnitMath.multiply(UnitMath.divide(verticalTargetDim,
                  verticalSourceDim), insets);
         }

      } catch (IncomparableException ie) {
         environment.outputln("ScalingTranslatingGraphicsView:  Overlap exception in scaling:\n  " +
                               ie);
         // On failure both scales become the insets value and scaleDirty stays true, so the next
         // access retries.
         horizontalScale = verticalScale = insets;
         return;
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  Numeric exception in scaling:\n  " +
                               ne);
         horizontalScale = verticalScale = insets;
         return;
      }

      // Without uniform scaling, each axis keeps its own ratio, so the content is stretched to
      // fill both directions.
      if (!uniformScale) {
         scaleDirty = false;
         return;
      }

      try {
         // See which scale is smaller, and use it for both directions to keep
         // the scaling uniform.
         if (UnitMath.compareUnits(horizontalScale, verticalScale) < 1) {
            verticalScale = horizontalScale;
         } else {
            horizontalScale = verticalScale;
         }
      } catch (ConformanceException ce) {
         // Scales with non-conformal units cannot be compared, so each axis keeps its own value
         // and the result counts as final, unlike the numeric failures below, which leave
         // scaleDirty set.
         scaleDirty = false;
         return;
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  Numeric exception in scaling:\n  " +
                               ne);
         horizontalScale = verticalScale = insets;
         return;
      } catch (IncomparableException ie) {
         environment.outputln("ScalingTranslatingGraphicsView:  Overlap exception in scaling:\n  " +
                               ie);
         horizontalScale = verticalScale = insets;
         return;
      }

      scaleDirty = false;
   }

   /**
    * Computes per-axis shifts added after scaling. Axes in inches are moved so the source's left
    * or top edge lands on the target's edge; other axes are moved so the scaled source centre
    * lands on the target centre.
    */
   private synchronized void updateOffsets() {
      // The offsets are derived from the current scales, so the scales are refreshed first; with
      // scaling disabled, the scale fields are used as they stand.
      if (scaleDirty && scaleEnabled)
         updateScale();

      // With translation disabled, the offsets keep their previous values, which the draw methods
      // do not use in that case.
      if (!offsetDirty || !translateEnabled)
         return;

      // Any early return below leaves zero shifts, and offsetDirty stays set, so the computation
      // is retried on the next use.
      horizontalOffset = verticalOffset = UnitValue2.ZERO;

      if (graphics == null)
         return;

      BoundingBox targetBox = graphics.getRendererBoundingBox();
      // The device resolution is used only to convert a target edge whose units do not conform to
      // the source edge.
      UnitValue screenResolution = graphics.getDeviceResolution();
      if (targetBox == null)
         return;

      BoundingBox sourceBox = super.getScaledBox();
      if (sourceBox == null)
         return;

      UnitValue sourceLeft = sourceBox.getLeft();
      UnitValue sourceTop = sourceBox.getTop();

      // These flags are cleared for inch axes, so the centring step below is not applied to them.
      boolean xUnitsExist = true;
      boolean yUnitsExist = true;

      UnitValue inch = GraphicsUtils.getInch(environment);

      // Coordinates that are already conformal to inches are only shifted
      // to the left and top edges.
      try {
         if (UnitMath.isConformal(sourceLeft, inch)) {
            xUnitsExist = false;

            if (UnitMath.isConformal(targetBox.getLeft(), sourceLeft)) {
               // Source and target have conformal units.
               horizontalOffset = UnitMath.subtract(targetBox.getLeft(),
                     sourceLeft);
            } else {
               // Convert the target edge using the device resolution.
               horizontalOffset = UnitMath.subtract(UnitMath.divide(targetBox.
                     getLeft(),
                     screenResolution),
                                                    sourceLeft);
            }
         }
         if (UnitMath.isConformal(sourceTop, inch)) {
            yUnitsExist = false;

            if (UnitMath.isConformal(targetBox.getTop(), sourceTop)) {
               // Source and target have conformal units, as above.
               verticalOffset = UnitMath.subtract(targetBox.getTop(),
                     sourceTop);
            } else {
               // Convert the target edge using the device resolution.
               verticalOffset = UnitMath.subtract(UnitMath.divide(targetBox.
                     getTop(), screenResolution), sourceTop);
            }
         }

         if (xUnitsExist) {
            // The sum of the two target edges is twice the target centre, and the scaled source
            // edge sum is twice the scaled source centre, so half their difference moves one onto
            // the other. Example: target 0..400, source 2..12 and scale 38 give (400 - 14 * 38) /
            // 2 = -66, moving the scaled centre at 266 to 200.
            UnitValue horizontalTargetCenter = UnitMath.add(targetBox.getLeft(),
                  targetBox.getRight());
            UnitValue adjustedSourceRight = UnitMath.multiply(UnitMath.add(
                  sourceLeft,
                  sourceBox.getRight()), horizontalScale);
            if (NumericMath.compare(Constants.ZERO, sourceBox.getWidth().getUnitObject())
                  == 0) {
               // Zero source width:  center on the target.
               horizontalOffset = UnitMath.halve(horizontalTargetCenter);
            } else {
               horizontalOffset = UnitMath.halve(UnitMath.subtract(horizontalTargetCenter,
                     adjustedSourceRight));
            }
         }

         if (yUnitsExist) {
            // Same centring as the horizontal case, using the top, bottom and vertical scale.
            UnitValue verticalTargetCenter = UnitMath.add(targetBox.getTop(),
                  targetBox.getBottom());
            UnitValue adjustedSourceBottom = UnitMath.multiply(UnitMath.add(
                  sourceTop,
                  sourceBox.getBottom()), verticalScale);
            if (NumericMath.compare(Constants.ZERO, sourceBox.getHeight().getUnitObject())
                  == 0) {
               // Zero source height:  center on the target.
               verticalOffset = UnitMath.halve(verticalTargetCenter);
            } else {
               verticalOffset = UnitMath.halve(UnitMath.subtract(verticalTargetCenter,
                     adjustedSourceBottom));
            }
         }
      } catch (NumericException ne) {
         // Every failure resets both shifts to zero and leaves offsetDirty set, so the next draw
         // retries; the message prefix differs from the class name.
         environment.outputln("CenteringGraphicsView:  Numeric exception in offsets:\n  " +
                               ne);
         horizontalOffset = verticalOffset = UnitValue2.ZERO;
         return;
      } catch (ConformanceException ce) {
         environment.
               outputln("CenteringGraphicsView:  Conformance exception in offsets:\n  " +
                         ce);
         horizontalOffset = verticalOffset = UnitValue2.ZERO;
         return;
      } catch (IncomparableException ie) {
         environment.outputln("CenteringGraphicsView:  Overlap exception in offsets:\n  " +
                               ie);
         horizontalOffset = verticalOffset = UnitValue2.ZERO;
         return;
      }

      offsetDirty = false;
   }

   /**
    * Lazy accessors. While a previous attempt has failed, the flag stays set and each call
    * recomputes before returning the cached field.
    */
   private UnitValue getHorizontalScale() {
      if (scaleDirty)
         updateScale();

      return horizontalScale;
   }

   private UnitValue getVerticalScale() {
      if (scaleDirty)
         updateScale();

      return verticalScale;
   }

   private UnitValue getHorizontalOffset() {
      if (offsetDirty)
         updateOffsets();

      return horizontalOffset;
   }

   private UnitValue getVerticalOffset() {
      if (offsetDirty)
         updateOffsets();

      return verticalOffset;
   }

   public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2,
                        UnitValue y2) {
      // With no renderer linked, the call is dropped.
      if (graphics == null)
         return;

      // The caches are refreshed once up front; the getters below then just return the fields
      // unless a refresh failed.
      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         // The order is scale, then shift, because the offsets were computed for coordinates that
         // are already scaled. Example: x 5, scale 9.5 and offset -66 give 47.5 - 66 = -18.5.
         if (scaleEnabled) {
            x1 = UnitMath.multiply(x1, getHorizontalScale());
            y1 = UnitMath.multiply(y1, getVerticalScale());
            x2 = UnitMath.multiply(x2, getHorizontalScale());
            y2 = UnitMath.multiply(y2, getVerticalScale());
         }
         if (translateEnabled) {
            x1 = UnitMath.add(x1, getHorizontalOffset());
            y1 = UnitMath.add(y1, getVerticalOffset());
            x2 = UnitMath.add(x2, getHorizontalOffset());
            y2 = UnitMath.add(y2, getVerticalOffset());
         }
         graphics.drawLine(x1, y1, x2, y2);
      } catch (NumericException ne) {
         // An arithmetic failure on any endpoint drops the whole line after logging, and nothing
         // reaches the renderer.
         environment.outputln("ScalingTranslatingGraphicsView:  drawLine:\n  " +
                               ne);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawLine:\n  " +
                               ce);
      }
   }

   /**
    * @param x        The left coordinate for placing the rectangle
    * @param y        The top coordinate for placing the rectangle
    * @param width    The width of the rectangle
    * @param height   The height of the rectangle
    * @param filled   If true, draw filled
    */
   public void drawRectangle(UnitValue x, UnitValue y, UnitValue width,
                             UnitValue height, boolean filled) {
      // With no renderer linked, nothing is drawn.
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         if (scaleEnabled) {
            x = UnitMath.multiply(x, getHorizontalScale());
            y = UnitMath.multiply(y, getVerticalScale());
            // Width and height are extents, so they are scaled but never shifted; only the corner
            // is offset.
            width = UnitMath.multiply(width, getHorizontalScale());
            height = UnitMath.multiply(height, getVerticalScale());
         }
         if (translateEnabled) {
            x = UnitMath.add(x, getHorizontalOffset());
            y = UnitMath.add(y, getVerticalOffset());
         }
         graphics.drawRectangle(x, y, width, height, filled);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawRectangle:\n  " +
                               ne);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawRectangle:\n  " +
                               ce);
      }
   }
   /**
    * @param x        The left coordinate for placing the ellipse
    * @param y        The top coordinate for placing the ellipse
    * @param width    The width of the ellipse
    * @param height   The height of the ellipse
    * @param filled   If true, draw filled
    */
   public void drawEllipse(UnitValue x, UnitValue y, UnitValue width,
                           UnitValue height, boolean filled) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         if (scaleEnabled) {
            x = UnitMath.multiply(x, getHorizontalScale());
            y = UnitMath.multiply(y, getVerticalScale());
            // Extents are scaled only, as for rectangles.
            width = UnitMath.multiply(width, getHorizontalScale());
            height = UnitMath.multiply(height, getVerticalScale());
         }
         if (translateEnabled) {
            x = UnitMath.add(x, getHorizontalOffset());
            y = UnitMath.add(y, getVerticalOffset());
         }
         graphics.drawEllipse(x, y, width, height, filled);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawEllipse:\n  " +
                               ne);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawEllipse:\n  " +
                               ce);
      }
   }

   /**
    * @param poly     A PointList representing the polygon
    */
   public void drawPoly(PointList poly, boolean filled, boolean closed) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         // The points are written into a new list, and the input list is only read. A failure on
         // any point drops the whole polygon rather than drawing a partial one.
         int len = poly.size();
         PointList out = new PointList();
         for (int i = 0; i < len; i++) {
            Point2 pt = poly.getPoint(i);
            UnitValue x = pt.getX();
            UnitValue y = pt.getY();
            if (scaleEnabled) {
               x = UnitMath.multiply(x, getHorizontalScale());
               y = UnitMath.multiply(y, getVerticalScale());
            }
            if (translateEnabled) {
               x = UnitMath.add(x, getHorizontalOffset());
               y = UnitMath.add(y, getVerticalOffset());
            }
            out.addPoint(x, y);
         }

         graphics.drawPoly(out, filled, closed);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " +
                               ne);
      } catch (IncomparableException oe) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " +
                               oe);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawPoly:\n  " +
                               ce);
      }
   }

   public void drawGeneralPath(GeneralPath2 shape, boolean filled) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         // The scales and offsets are handed to the path's own transform whatever scaleEnabled and
         // translateEnabled are set to, unlike the other draw methods.
         GeneralPath2 trans = shape.transform(getHorizontalScale(),
                                                   getVerticalScale(),
                                                   getHorizontalOffset(),
                                                   getVerticalOffset());
         graphics.drawGeneralPath(trans, filled);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " +
                               ne);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " +
                               ce);
      } catch (IncomparableException ie) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " +
                               ie);
      }
   }

   /**
    *
    * @param inputImage The image to draw
    * @param x          The left coordinate to draw image
    * @param y          The top coordinate to draw image
    * @param width      The width to draw the image
    * @param height     The height to draw the image
    * @param srcRect    The region of the image to display
    */
   public void drawImage(RasterImage inputImage, UnitValue x, UnitValue y,
                         UnitValue width, UnitValue height, IntRect srcRect) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         if (scaleEnabled) {
            x = UnitMath.multiply(x, getHorizontalScale());
            y = UnitMath.multiply(y, getVerticalScale());
            // The destination size is scaled, while srcRect selects the image region and is passed
            // on unchanged.
            width = UnitMath.multiply(width, getHorizontalScale());
            height = UnitMath.multiply(height, getVerticalScale());
         }
         if (translateEnabled) {
            x = UnitMath.add(x, getHorizontalOffset());
            y = UnitMath.add(y, getVerticalOffset());
         }
         graphics.drawImage(inputImage, x, y, width, height, srcRect);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " +
                               ne);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawGeneralPath:\n  " +
                               ce);
      }
   }

   /**
    * Sizes that are not conformal to inches are multiplied by the vertical
    * scale.
    */
   public void setFont(String name, int type, UnitValue size) {
      if (graphics == null)
         return;

      // Only the scale is refreshed, because a font size is an extent and takes no offset.
      if (scaleDirty)
         updateScale();

      try {
         // Sizes conformal to inches pass through unchanged; others take the vertical scale, so a
         // size of 2 with a scale of 9.5 becomes 19.
         if (!UnitMath.isConformal(size, GraphicsUtils.getInch(environment)) &&
             scaleEnabled) {
            size = UnitMath.multiply(size, getVerticalScale());
         }
         graphics.setFont(name, type, size);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  setFont:\n  " +
                               ne);
      }
   }

   /**
    * Stroke widths that are not conformal to inches are multiplied by the
    * vertical scale, or by the horizontal scale if they are not conformal
    * to the vertical scale.
    */
   public void setStroke(UnitValue strokeWidth) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();

      try {
         if (!UnitMath.isConformal(strokeWidth, GraphicsUtils.getInch(environment)) &&
             scaleEnabled) {
            // When uniformScale is off, the two scales can carry different units, so the
            // horizontal one is tried when the width does not conform to the vertical one.
            UnitValue scale = getVerticalScale();
            if (!UnitMath.isConformal(strokeWidth, scale))
               scale = getHorizontalScale();
            strokeWidth = UnitMath.multiply(strokeWidth, scale);
         }
         graphics.setStroke(strokeWidth);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  setStroke:\n  " +
                               ne);
      }
   }

   public void setAlpha(double a) {
      // Alpha has no geometry and is forwarded as given.
      graphics.setAlpha(a);
   }

   /**
    * Draw text at the location specified by x and y.
    *
    * @param text         The text to draw
    * @param x            The horizontal location of the text
    * @param y            The vertical location of the text
    * @param anchorPointX The horizontal anchor point
    * @param anchorPointY The vertical anchor point
    * @param angle        angle that text should be rotated w.r.t. x direction
    */
   public void drawText(String text, UnitValue x, UnitValue y,
                        int anchorPointX, int anchorPointY, UnitValue angle) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         // Only the anchor position is scaled and moved. The angle passes through unchanged, and
         // the font size is adjusted separately in setFont.
         if (scaleEnabled) {
            x = UnitMath.multiply(x, getHorizontalScale());
            y = UnitMath.multiply(y, getVerticalScale());
         }
         if (translateEnabled) {
            x = UnitMath.add(x, getHorizontalOffset());
            y = UnitMath.add(y, getVerticalOffset());
         }
         graphics.drawText(text, x, y, anchorPointX, anchorPointY, angle);
      } catch (NumericException ne) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawText:\n  " +
                               ne);
      } catch (ConformanceException ce) {
         environment.outputln("ScalingTranslatingGraphicsView:  drawText:\n  " +
                               ce);
      }
   }

   public BoundingBox getRendererBoundingBox() {
      // A null box from the parent means there is no renderer area, and it is passed on as null.
      BoundingBox targetBox = super.getRendererBoundingBox();
      if (targetBox == null)
         return null;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         // The renderer's box is scaled by the reciprocal scales, then translated by the offsets,
         // expressing the target area in this view's incoming units; any arithmetic failure
         // returns the parent's box untouched.
         return targetBox.scale(UnitMath.reciprocal(horizontalScale),
                                 UnitMath.reciprocal(verticalScale)).
               translate(horizontalOffset, verticalOffset);
      } catch (NumericException ne) {
         return targetBox;
      } catch (IncomparableException ie) {
         return targetBox;
      } catch (ConformanceException ce) {
         return targetBox;
      }

   }

   public BoundingBox getScaledBox() {
      // The fields are read directly below, not through the getters, so the caches are refreshed
      // here first.
      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      BoundingBox box = super.getScaledBox();
      if (box == null)
         return box;

      try {
         // The parent's box is scaled by the per-axis scales, then translated by the negated
         // offsets; on any arithmetic failure, the unscaled box is returned.
         return box.scale(horizontalScale, verticalScale).
               translate(UnitMath.negate(horizontalOffset),
                  UnitMath.negate(verticalOffset));
      } catch (NumericException ne) {
         return box;
      } catch (IncomparableException ie) {
         return box;
      } catch (ConformanceException ce) {
         return box;
      }
   }


   public void transform(TransformMatrix matrix) {
      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      try {
         UnitValue a = matrix.getA();
         UnitValue b = matrix.getB();
         UnitValue c = matrix.getC();
         UnitValue d = matrix.getD();
         UnitValue e = matrix.getE();
         UnitValue f = matrix.getF();

         // Only the translation terms are rewritten; a, b, c and d pass through unchanged. For the
         // identity a = d = 1, b = c = 0, the offset terms cancel and e becomes e *
         // horizontalScale, e.g. 2 * 9.5 = 19. With a = 2, e = 0 and a horizontal offset of -66,
         // familiarX = (1 - 2) * -66 = 66.
         UnitValue familiarX = UnitMath.add(UnitMath.multiply(UnitMath.subtract(
               UnitValue2.ONE, a), horizontalOffset),
               UnitMath.multiply(
                     UnitMath.negate(c), verticalOffset));
         if (!UnitMath.equalsUnits(e, UnitValue2.ZERO))
            familiarX = UnitMath.add(familiarX, UnitMath.multiply(e, horizontalScale));

         // The vertical counterpart pairs d with the vertical offset and b with the horizontal
         // offset, then adds f times the vertical scale when f is non-zero.
         UnitValue familiarY = UnitMath.add(UnitMath.multiply(UnitMath.subtract(
               UnitValue2.ONE, d), verticalOffset),
               UnitMath.multiply(
                     UnitMath.negate(b), horizontalOffset));
         if (!UnitMath.equalsUnits(f, UnitValue2.ZERO))
            familiarY = UnitMath.add(familiarY, UnitMath.multiply(f, verticalScale));

         TransformMatrix trans = TransformMatrix.create(a,
               b, c, d, familiarX, familiarY, environment);
         graphics.transform(trans);
      } catch (ConformanceException ce) {
         // On failure, no transform reaches the renderer; the current scales, the offsets and all
         // six matrix entries are logged for diagnosis.
         environment.outputln("ScalingTranslatingGraphicsView.transform: ConformanceException " +
                               ce);
         UnitRegistry dimman = environment.getDimensionManager();

         environment.outputln("   horizontalScale: " +
                               UnitMath.formatValue(horizontalScale, dimman));
         environment.outputln("   horizontalOffset: " +
                               UnitMath.formatValue(horizontalOffset, dimman));
         environment.outputln("   verticalScale: " +
                               UnitMath.formatValue(verticalScale, dimman));
         environment.outputln("   verticalOffset: " +
                               UnitMath.formatValue(verticalOffset, dimman));

         environment.outputln("   a: " +
                               UnitMath.formatValue(matrix.getA(), dimman));
         environment.outputln("   b: " +
                               UnitMath.formatValue(matrix.getB(), dimman));
         environment.outputln("   c: " +
                               UnitMath.formatValue(matrix.getC(), dimman));
         environment.outputln("   d: " +
                               UnitMath.formatValue(matrix.getD(), dimman));
         environment.outputln("   e: " +
                               UnitMath.formatValue(matrix.getE(), dimman));
         environment.outputln("   f: " +
                               UnitMath.formatValue(matrix.getF(), dimman));

      } catch (NumericException ne) {
         // The same diagnostic dump as for the conformance failure.
         environment.outputln("ScalingTranslatingGraphicsView.transform: NumericException " +
                               ne);
         UnitRegistry dimman = environment.getDimensionManager();

         environment.outputln("   horizontalScale: " +
                               UnitMath.formatValue(horizontalScale, dimman));
         environment.outputln("   horizontalOffset: " +
                               UnitMath.formatValue(horizontalOffset, dimman));
         environment.outputln("   verticalScale: " +
                               UnitMath.formatValue(verticalScale, dimman));
         environment.outputln("   verticalOffset: " +
                               UnitMath.formatValue(verticalOffset, dimman));

         environment.outputln("   a: " +
                               UnitMath.formatValue(matrix.getA(), dimman));
         environment.outputln("   b: " +
                               UnitMath.formatValue(matrix.getB(), dimman));
         environment.outputln("   c: " +
                               UnitMath.formatValue(matrix.getC(), dimman));
         environment.outputln("   d: " +
                               UnitMath.formatValue(matrix.getD(), dimman));
         environment.outputln("   e: " +
                               UnitMath.formatValue(matrix.getE(), dimman));
         environment.outputln("   f: " +
                               UnitMath.formatValue(matrix.getF(), dimman));

      }
   }

   public void drawableModified() {
      // The flags are set before the parent is told, so any drawing reached from that call already
      // recomputes against the new drawable bounds.
      scaleDirty = true;
      offsetDirty = true;
      super.drawableModified();
   }

   public void rendererResized() {
      // A new renderer size changes the target box, so both the scales and the offsets are stale.
      scaleDirty = true;
      offsetDirty = true;
      super.rendererResized();
   }

   public void clip(ScalableShape shape) {
      if (graphics == null)
         return;

      if (scaleDirty)
         updateScale();
      if (offsetDirty)
         updateOffsets();

      // The clip shape receives the same scale-then-shift as the drawn items, whatever the enable
      // flags are set to. Failures are printed to standard error instead of the environment, and
      // no clip is applied.
      try {
         graphics.clip(shape.scaleAndTranslate(horizontalScale, verticalScale,
                                               horizontalOffset,
                                               verticalOffset));
      } catch (NumericException ne) {
         System.err.println("ScalingTranslatingGraphicsView.clip:  NumericException:\n  " +
                            ne);
      } catch (ConformanceException ce) {
         System.err.println("ScalingTranslatingGraphicsView.clip:  ConformanceException:\n  " +
                            ce);
      } catch (IncomparableException ie) {
         System.err.println("ScalingTranslatingGraphicsView.clip:  OverlapException:\n  " +
                            ie);
      }

   }


   public void setAntialiased(boolean antialias) {
      // Antialiasing has no geometry and is forwarded as given.
      graphics.setAntialiased(antialias);
   }

   public void setAntialiasedText(boolean antialias) {
      graphics.setAntialiasedText(antialias);
   }


   /**
    * Links the renderer below this view, which draws what this view has scaled and moved.
    */
   public void setChild(Renderer newNext) {
      // The parent call assigns next, so it must run before the copy below. Attempts made while no
      // renderer was linked left the dirty flags set, so the first draw after linking computes the
      // scales and offsets.
      super.setChild(newNext);
      graphics = next;
   }
}
