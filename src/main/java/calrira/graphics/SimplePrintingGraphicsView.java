package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.units.UnitValue2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * A printable view that prints the graphics on one page, inside the page's imageable area.
 */
public class SimplePrintingGraphicsView extends PrintableView implements Printable {

  public SimplePrintingGraphicsView(Environment env) {
    super(env);
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
    // Everything goes on the first page.
    if (pageIndex > 0) {
      return Printable.NO_SUCH_PAGE;
    }

    // The box depends on the page format just passed in.
    boundingBoxStale = true;
    // The graphics and page format must be set before painting so that updateBoundingBox uses this
    // page.
    setGraphics(g);
    this.pageFormat = pf;

    // Fill the page with the background color, if any.
    Color2 col = getBackgroundColor();
    if (col != null) {
      Color oldColor = g.getColor();
      // The true flag keeps the alpha from getARGB instead of forcing the color opaque.
      g.setColor(new Color(col.getARGB(), true));
      // Fills the whole page, not only the imageable area; the casts drop fractional points.
      g.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
      // Restoring the color means painting starts with the caller's color.
      g.setColor(oldColor);
    }

    paintRequested();

    return Printable.PAGE_EXISTS;
  }

  /**
   * The box is the imageable area of the page, in points.
   */
  protected synchronized void updateBoundingBox() {
    if (!boundingBoxStale) {
      return;
    }

    // Without a page format the box stays stale, so the next call tries again.
    if (pageFormat == null) {
      return;
    }

    try {
      double x = pageFormat.getImageableX();
      double y = pageFormat.getImageableY();

      // For an imageable area at (72, 72), 468 by 648 points wide and high, the box spans x 72 to
      // 540 and y 72 to 720.
      rendererBoundingBox = new BoundingBox(UnitValue2.fromDouble(x),
                                            UnitValue2.fromDouble(y),
                                            UnitValue2.fromDouble(x + pageFormat.getImageableWidth()),
                                            UnitValue2.fromDouble(y + pageFormat.getImageableHeight()));
    } catch (ConformanceException e) {
      // A failed conversion leaves no box yet still clears the stale flag, so it is not retried
      // until the next print.
      rendererBoundingBox = null;
    } catch (NumericException e) {
      rendererBoundingBox = null;
    } catch (IncomparableException e) {
      rendererBoundingBox = null;
    }

    boundingBoxStale = false;
  }
}
