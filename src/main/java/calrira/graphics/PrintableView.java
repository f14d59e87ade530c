package calrira.graphics;

import calrira.expr.Environment;
import calrira.units.UnitValue;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 *  An abstract class for a printable view of a graphic.
 *  Subclasses implement print() and updateBoundingBox().
 */
public abstract class PrintableView extends AWTGraphicsView implements Printable
{
	protected PageFormat pageFormat = null;
        protected Environment environment;

	// The device resolution of this printer.
	private UnitValue deviceResolution;

	// The current bounding box, set up in updateBoundingBox().
	protected BoundingBox rendererBoundingBox;

	// True if the bounding box needs to be updated, false if it is current.
	protected boolean boundingBoxStale;
	
	// The page format last chosen by the user, if any.
	private static PageFormat defaultPageFormat = null;
				
	public PrintableView(Environment env)
	{
		super(env);
                environment = env;
		rendererBoundingBox = null;
		boundingBoxStale = true;
						
		// The resolution starts at 72 units per inch, matching Java printing's coordinate space.
		deviceResolution = GraphicsUtils.get72PerInch(environment);
	}

	public abstract int print(Graphics pg, PageFormat pageFormat, int pageIndex)
		throws PrinterException;

	public UnitValue getDeviceResolution()
	{
		return deviceResolution;
	}


	/**
	 * This returns the current bounding box, recalculating it with
	 * updateBoundingBox() if it is stale.
	 */
	public BoundingBox getRendererBoundingBox()
	{
		// The bounding box is recomputed only when it is stale, which happens on first use or
		// after boundingBoxStale is set again.
		if (boundingBoxStale)
			updateBoundingBox();

		return rendererBoundingBox;
	}

	/**
	 * This is the function where the class actually calculates the
	 * bounding box.
	 */
	protected abstract void updateBoundingBox();


	/**
	 * Passes the notification on and shows the print dialogs.
	 */ 
	public void drawableModified()
	{
		// The notification is passed along the chain first, and then the dialogs are shown.
		if (next != null) next.drawableModified();
		
		showPrintDialog();
	}

	/**
	 * Prepares a printing job and shows a print dialog for the user.
	 */
	private void showPrintDialog()
	{
		PrinterJob pjob = PrinterJob.getPrinterJob();
		PageFormat pf;
		
		// Get the default page format if there is none already defined
		pf = defaultPageFormat;
		if (pf == null) pf = pjob.defaultPage();

		// Show a dialog to get page settings
		pf = pjob.pageDialog(pf);

		// Save this back for later use.
		defaultPageFormat = pf;
		
		// The printable must be set before printDialog so the dialog can reflect the job.
		pjob.setPrintable(this, pf);
		
		// Give the user a chance to cancel the printing
		boolean doPrint = pjob.printDialog();
		// Cancelling the dialog skips printing, but the chosen page format is still kept.
		if (! doPrint) return;

		try
		{
			pjob.print();
		}
		catch (PrinterException pe)
		{
			// Print failures are only written to standard output; the caller is not told.
			System.out.println(pe);
		}
	}

	public void rendererResized()
	{
		// Size changes are passed toward the previous view, the opposite direction from
		// drawableModified.
		if (previous != null) previous.rendererResized();
	}
	
}
