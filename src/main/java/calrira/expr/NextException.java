/*
 * Quiet exception raised for a next statement, optionally carrying a label or a numeric index.
 */
package calrira.expr;

/**
 *  A next statement was executed.
 */


public class NextException extends QuietException {

	private String label;
	/**
	 * -1 marks that no index was given.
	 */
	private int index;
	
	public NextException(Expression culprit) {
		this(null, -1, culprit);
	}
	
	public NextException(String label, Expression culprit) {
		this(label, -1, culprit);
	}

	public NextException(int index, Expression culprit) {
		this(null, index, culprit);
	}

	
	public NextException(String label, int index, Expression culprit) {
		// A null label appears as the text null in this message.
		super("No corresponding loop for \"next " + label + "\" statement.", culprit);
		this.label = label;
		this.index = index;
	}


	public String getLabel() {
		return label;
	}


	public int getIndex() {
		return index;
	}

}
