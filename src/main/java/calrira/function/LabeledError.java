package calrira.function;

import calrira.expr.Expression;

/**
 * A FunctionException that also carries a label.
 */
public class LabeledError extends FunctionException {
	private String label;

	public LabeledError(String label, String message, Expression expr) {
		super(message, expr);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
