package calrira.io;

import java.io.OutputStream;

/** This interface defines objects that can be used to render output for a given
 *  calrira {@link calrira.expr.Environment}.
 *
*/
public interface OutputManager {

	/** Output plain text to the given output buffer/stream,
     *  WITH NO NEWLINE APPENDED.
	*/
	public void output(String s);


	/** Output a full line of plain text to the given output buffer/stream.  This will append a newline.
	*/
	public void outputln(String s);


	/** Gets an actual OutputStream for rendering raw output, bypassing
	 *  the {@link #output} and {@link #outputln} functions.
	*/
	public OutputStream getRawOutputStream();
}
