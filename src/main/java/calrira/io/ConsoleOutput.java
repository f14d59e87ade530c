package calrira.io;

import java.io.OutputStream;

/**
 * An output manager that writes to standard output.
 */

public class ConsoleOutput implements OutputManager {

	public static final ConsoleOutput INSTANCE = new ConsoleOutput();
	
	/**
	 * Use INSTANCE.
	 */
	private ConsoleOutput() {
		// Singleton, just use existing instance.
	}

	// Messages
  public void output(String s) {
    System.out.print(s);
  }
  
  public void outputln(String s) {
    System.out.println(s);
  }

	/**
	 * The raw System.out; callers should not close it.
	 */
	public OutputStream getRawOutputStream() {
		return System.out;
	}
}
