package calrira.graphics;

import calrira.expr.Environment;
import calrira.errors.ConformanceException;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.ImageObserver;

/** This class can be used to render to a java.awt.Graphics object. */

public class GraphicsRenderingDelegate implements RenderingDelegate {

	/** The current Graphics object. */
	private Graphics graphics;


	/** The view containing info about the output. */
	private AWTGraphicsView view;

	/** The clip stack */
	private SaveStack clipStack;


	/** The current environment */
	private Environment environment;

	
	/** Create a GraphicsRenderingDelegate with a specific view.
    @param view The view containing info about the output. */
	public GraphicsRenderingDelegate(AWTGraphicsView view, Graphics graphics,
					Environment env)
	{
		// The view is read again on every draw call, so bounding box and resolution changes take
		// effect without rebuilding this delegate.
		this.view = view;
		this.environment = env;
		// Clip saves and restores go through this stack, not through copies of the Graphics
		// object, so they carry over when setGraphics swaps the target.
		this.clipStack = new SaveStack(env);

		setGraphics(graphics);
	}
	
	/** Set the Graphics object that this delegate will draw to.  This
    may change during the life of the delegate. */
	public void setGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/** Draw a line from (x1, y1) to (x2, y2). */
	public void drawLine(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2)
	{
		// Convert coordinate system and resolution to internal format

		BoundingBox bbox = view.getRendererBoundingBox();

		// With no bounding box there is nothing to convert against, so the line is silently
		// skipped rather than drawn at a guessed position.
		if (bbox == null)
			return;

		UnitValue bbbottom = bbox.getBottom();
		UnitValue bbright = bbox.getRight();
		UnitValue res = view.getDeviceResolution();
			
		// A conversion failure on any endpoint drops the whole line; nothing is partially drawn,
		// and the error is reported to the environment instead of thrown.
		try {
			int graphicsx1 = CoordinateConverter.toDevice(x1, bbright, res);
			int graphicsy1 = CoordinateConverter.toDevice(y1, bbbottom, res);

			int graphicsx2 = CoordinateConverter.toDevice(x2, bbright, res);
			int graphicsy2 = CoordinateConverter.toDevice(y2, bbbottom, res);


			graphics.drawLine(graphicsx1, graphicsy1, graphicsx2, graphicsy2);
		} catch (NumericException e) {
			environment.outputln("GraphicsRenderingDelegate.drawLine:  NumericException:\n  " + e);
		}

	}

	/** Draw a rectangle at (x1, y1), using x2 and y2 as its width and
    height.  If fill is true, the rectangle is filled. */
	public void drawRectangle(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2, boolean fill)
	{
		// Convert coordinate system and resolution to internal format

		BoundingBox bbox = view.getRendererBoundingBox();

		if (bbox == null)
			return;

		UnitValue bbbottom = bbox.getBottom();
		UnitValue bbright = bbox.getRight();
		UnitValue res = view.getDeviceResolution();
			
		try {
		
			int x = CoordinateConverter.toDevice(x1, bbright, res);
			int y = CoordinateConverter.toDevice(y1, bbbottom, res);

			// Width and height go through the same converter as positions, scaled against the
			// right and bottom edges like any coordinate.
			int width = CoordinateConverter.toDevice(x2, bbright, res);
			int height = CoordinateConverter.toDevice(y2, bbbottom, res);


			if (fill)
				graphics.fillRect(x,y,width, height);
			else
				graphics.drawRect(x,y,width,height);
		} catch (NumericException e) {
			environment.outputln("GraphicsRenderingDelegate.drawRectangle:  NumericException:\n  " + e);
		}
	}


	/** Draw an ellipse at (x1, y1), using x2 and y2 as the width and
    height of its bounding box.  If fill is true, the ellipse is filled. */
	public void drawEllipse(UnitValue x1, UnitValue y1, UnitValue x2, UnitValue y2, boolean fill)
	{
		// Convert coordinate system and resolution to internal format

		BoundingBox bbox = view.getRendererBoundingBox();

		if (bbox == null)
			return;

		UnitValue bbbottom = bbox.getBottom();
		UnitValue bbright = bbox.getRight();
		UnitValue res = view.getDeviceResolution();
			
		try {
		
			int x = CoordinateConverter.toDevice(x1, bbright, res);
			int y = CoordinateConverter.toDevice(y1, bbbottom, res);

			int width = CoordinateConverter.toDevice(x2, bbright, res);
			int height = CoordinateConverter.toDevice(y2, bbbottom, res);


			if (fill)
				graphics.fillOval(x,y,width, height);
			else
				graphics.drawOval(x,y,width,height);
		} catch (NumericException e) {
			environment.outputln("GraphicsRenderingDelegate.drawEllipse:  NumericException:\n  " + e);
		}

	}

	/** Draw a polygon, filled or outlined, or a polyline if it is not
    closed. */
	public void drawPoly(PointList list, boolean isClosed, boolean fill)
	{
		// Convert coordinate system and resolution to internal format

		BoundingBox bbox = view.getRendererBoundingBox();

		if (bbox == null)
			return;

		UnitValue bbbottom = bbox.getBottom();
		UnitValue bbright = bbox.getRight();
		UnitValue res = view.getDeviceResolution();

		try {
			
			// An empty list gives zero-length arrays, which the AWT polygon and polyline calls
			// accept and draw nothing for.
			int size = list.size();

			int xpoints[] = new int[size];
			int ypoints[] = new int[size];

			for (int i=0; i<size; i++)
			{
				Point2 p = list.getPoint(i);
				xpoints[i] = CoordinateConverter.toDevice(p.getX(), bbright, res);
				ypoints[i] = CoordinateConverter.toDevice(p.getY(), bbbottom, res);
			}

			// The fill flag only matters for closed shapes; an open polyline is always outlined.
			if (isClosed)
			{
				if (fill)
					graphics.fillPolygon(xpoints, ypoints, size);
				else
					graphics.drawPolygon(xpoints, ypoints, size);
			} else {
				graphics.drawPolyline(xpoints, ypoints, size);
			}
		} catch (NumericException e) {
			environment.outputln("GraphicsRenderingDelegate.drawPoly:  NumericException:\n  " + e);
		}
	}


	/** Draw a general path.  Not supported here; a message is printed
	    instead. */
	public void drawGeneralPath(GeneralPath2 path, boolean closePath)
	{
		environment.outputln("GeneralPath not implemented in this version of Java.");
	}


	/** Draw the image to the coordinates (x, y) to (x+width, y+height).
	If srcClip is not null, then it specifies the source pixel coordinates
	of the clip region of the image source.  If it is null, then the
	entire source image is used. */
	public void drawImage(RasterImage image, UnitValue x, UnitValue y, UnitValue width, UnitValue height,
						  IntRect srcClip)
	{
		// Convert coordinate system and resolution to internal format
		BoundingBox bbox = view.getRendererBoundingBox();

		if (bbox == null)
			return;

		UnitValue bbbottom  = bbox.getBottom();
		UnitValue bbright = bbox.getRight();
		UnitValue res = view.getDeviceResolution();

		try {
			// Images that are not observers pass null, so AWT gives no progress callbacks while
			// they load asynchronously.
			ImageObserver obs = null;
			if (image instanceof ImageObserver)
				obs = (ImageObserver) image;
			
			// Without a clip the AWT call takes a width and height; with a clip it takes corner
			// coordinates, which is why x2 and y2 are added up below.
			if (srcClip == null)
				graphics.drawImage((Image)image.getImage(),
								   CoordinateConverter.toDevice(x, bbright, res),
								   CoordinateConverter.toDevice(y, bbbottom, res),
								   CoordinateConverter.toDevice(width, bbright, res),
								   CoordinateConverter.toDevice(height, bbbottom, res),
								   obs);
			else {
				// Adding units can throw ConformanceException if x and width have incompatible
				// dimensions, which is caught separately below.
				UnitValue x2 = UnitMath.add(x, width);
				UnitValue y2 = UnitMath.add(y, height);
				graphics.drawImage((Image)image.getImage(),
								   CoordinateConverter.toDevice(x, bbright, res),
								   CoordinateConverter.toDevice(y, bbbottom, res),
								   CoordinateConverter.toDevice(x2, bbright, res),
								   CoordinateConverter.toDevice(y2, bbbottom, res),
								   srcClip.left,
								   srcClip.top,
								   srcClip.right,
								   srcClip.bottom,
								   obs);
			}
		} catch (NumericException e) {
			environment.outputln("GraphicsRenderingDelegate.drawImage:  NumericException:\n  " + e);
		} catch (ConformanceException e) {
			environment.outputln("GraphicsRenderingDelegate.drawImage:  ConformanceException:\n  " + e);
		}
	}


	/** Draw the text at (x, y), aligned according to horizontalAlign
    and verticalAlign.  fontSize is not used here. */ 
	public void drawText(String s, UnitValue x, UnitValue y,
						 int horizontalAlign, int verticalAlign,
						 UnitValue fontSize)
	{
		// Convert coordinate system and resolution to internal format
		BoundingBox bbox = view.getRendererBoundingBox();

		if (bbox == null)
			return;

		UnitValue bbbottom  = bbox.getBottom();
		UnitValue bbright = bbox.getRight();
		UnitValue res = view.getDeviceResolution();
			

		try {
			int x1 = CoordinateConverter.toDevice(x, bbright, res);
			int y1 = CoordinateConverter.toDevice(y, bbbottom, res);

			FontMetrics fm = graphics.getFontMetrics();
			int width = fm.stringWidth(s);
			// Only the ascent counts as the text height; the descent is kept apart because AWT
			// draws strings from the baseline.
			int height = fm.getAscent();
			int descent = fm.getDescent();

			// Align codes 1 and 2 are left and right; any other value, including 0, centers.
			switch (horizontalAlign)
			{
			case 1: // left
				break;
			case 2: // right
				x1 -= width;
				break;
			default: // center
				// Integer division rounds toward zero, so odd widths shift by one pixel less; for
				// example, a width of 7 moves left by 3.
				x1 -= width / 2;
				break;
			}

			// Code 3 draws on the baseline unchanged; 1 and 2 move the baseline so the top or the
			// bottom of the glyphs sits at y; other values center.
			switch (verticalAlign)
			{
			case 1: // top
				y1 += height;
				break;
			case 2: // bottom
				y1 -= descent;
				break;
			case 3: // baseline
				break;
			default: // center
				// With an ascent of 12 and a descent of 4, the baseline moves down by 4, centering
				// the span from the ascent line to the descent line on y.
				y1 += (height - descent) / 2;
				break;
			}
			
			graphics.drawString(s, x1, y1);
		} catch (NumericException e) {
			environment.outputln("GraphicsRenderingDelegate.drawText:  NumericException:\n  " + e);
		}
	}


	/** Set the stroke width of the pen used to draw lines. */
	public void setStroke(UnitValue strokeWidth)
	{
		// Not supported.
	}

	/** Set the alpha value for subsequent draw operations. */
	public void setAlpha(double alpha)
	{
		// Not supported.
	}


	/** Transform the current coordinate space.  Not supported here; a
	message is printed instead. */
	public void transform(TransformMatrix m)
	{
		environment.outputln("GraphicsRenderingDelegate.transform:  " +
				"This version of Java does not support transforming graphics coordinates.");
	}

	/** Push the current transformation. */
	public void saveTransform()
	{
		// Not supported.
	}

	/** Pop the current transformation. */
	public void restoreTransform()
	{
		// Not supported.
	}

	/** Clip to the specified shape.
    <p>Only rectangle shapes are supported; for other shapes a message is
    printed.
    */
	public void clip(ScalableShape shape)
	{
		// Only rectangles map onto the AWT clipRect; other shapes leave the clip unchanged.
		if (shape instanceof RectangleShape)
		{
			BoundingBox bbox = view.getRendererBoundingBox();
			
			if (bbox == null)
				return;
			
			UnitValue bbbottom  = bbox.getBottom();
			UnitValue bbright = bbox.getRight();
			UnitValue res = view.getDeviceResolution();
			
			try {
				BoundingBox rect = shape.getBounds();
				int left   = CoordinateConverter.toDevice(rect.getLeft(), bbright, res);
				int top    = CoordinateConverter.toDevice(rect.getTop(), bbbottom, res);
				int right  = CoordinateConverter.toDevice(rect.getRight(), bbright, res);
				int bottom = CoordinateConverter.toDevice(rect.getBottom(), bbbottom, res);
				
				// clipRect intersects with the existing clip, so successive clip calls only ever
				// shrink the region until restoreClip is called.
				graphics.clipRect(left, top, right - left, bottom - top);
			} catch (NumericException e) {
				environment.outputln("GraphicsRenderingDelegate.clip:  NumericException:\n  " + e);
			}
		} else {
			environment.outputln("Could not clip to " + shape.getOperatorName());
		}
	}

	/** Save the current clip shape. */
	public void saveClip()
	{
		// The current clip is pushed before save() so that restore() can make it the top element
		// again; swapping these two steps would store the wrong state.
		clipStack.push(graphics.getClip());
		clipStack.save();
	}

	/** Restore the clip shape to the state from the last saveClip() call. */
	public void restoreClip()
	{
		// The restored top element is assumed to be the Shape pushed by saveClip; a null clip
		// restores an unclipped Graphics.
		clipStack.restore();
		graphics.setClip((Shape) clipStack.getTopElement());
	}


    /** Turn antialiasing on or off. */
	public void setAntialiased(boolean aa)
	{
		// Not supported.
	}

    /** Turn antialiasing on or off for text only. */
	public void setAntialiasedText(boolean aa)
	{
		// Not supported.
	}
}
