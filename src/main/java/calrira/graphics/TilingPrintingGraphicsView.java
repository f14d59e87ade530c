/*
 * Prints one drawing across a grid of columns by rows pages. Each page index maps to a row and a
 * column, and the page is filled with the background color. The graphics are then shifted by that
 * tile's offset before painting. Tiles step by 95% of the imageable size, so neighbouring pages
 * overlap. The bounding box covers the whole grid and is rebuilt only after print marks it stale.
 */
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

public class TilingPrintingGraphicsView extends PrintableView implements Printable {
  private int columns;
  private int rows;
  private double overlapScale;

  public TilingPrintingGraphicsView(Environment env, int columns, int rows) {
    super(env);

    this.columns = columns;
    this.rows = rows;

    overlapScale = 0.95f;
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
    if (pageIndex >= columns * rows) {
      return Printable.NO_SUCH_PAGE;
    }

    boundingBoxStale = true;
    setGraphics(g);
    this.pageFormat = pf;

    // Pages are numbered row by row: with 3 columns, page 4 is row 1, column 1, and page 2 is row
    // 0, column 2.
    int dY = pageIndex / columns;
    int dX = pageIndex % columns;

    // Fill the page with the background color, if any.
    Color2 col = getBackgroundColor();
    if (col != null) {
      Color oldColor = g.getColor();
      g.setColor(new Color(col.getARGB(), true));
      g.fillRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
      g.setColor(oldColor);
    }

    // Move left and up to this page's tile.
    g.translate((int) (-pf.getImageableWidth() * dX * overlapScale), (int) (-pf.getImageableHeight() * dY * overlapScale));

    paintRequested();

    return Printable.PAGE_EXISTS;
  }

  protected synchronized void updateBoundingBox() {
    if (!boundingBoxStale) {
      return;
    }

    if (pageFormat == null) {
      System.out.println("TilingPrintingGraphicsView.recalculateBoundingBox: no PageFormat object.");
      return;
    }

    try {
      double pageWidth = pageFormat.getImageableWidth();
      double pageHeight = pageFormat.getImageableHeight();

      // The width is one full page plus (columns - 1) overlapped steps. For 2 columns and a
      // 500-wide page this is 500*0.95+500 = 975.
      rendererBoundingBox = new BoundingBox(UnitValue2.fromDouble(pageFormat.getImageableX()), UnitValue2.fromDouble(pageFormat.getImageableY()), UnitValue2
          .fromDouble(pageWidth * (columns - 1) * overlapScale + pageWidth), UnitValue2.fromDouble(pageHeight * (rows - 1) * overlapScale + pageHeight));
    } catch (ConformanceException e) {
      rendererBoundingBox = null;
    } catch (NumericException e) {
      rendererBoundingBox = null;
    } catch (IncomparableException e) {
      rendererBoundingBox = null;
    }

    boundingBoxStale = false;
  }
}
