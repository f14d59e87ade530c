package calrira.expr;

import java.util.Vector;

/**
 *  A simple structure class that defines a function.
 */
public class FunctionDefinition {

	private String name;
	private Vector parameters;
	private Expression body;

	public FunctionDefinition(String name, Vector parameters,Expression body) {
		this.name = name;
		// The parameters Vector is stored by reference, so later changes to it show through
		// getParameters.
		this.parameters = parameters;
		this.body = body;
	}


	public String getName() {
		return name;
	}

	public Vector getParameters() {
		return parameters;
	}

	public Expression getBody() {
		return body;
	}

}  // End class FunctionDefinition
