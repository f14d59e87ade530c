/*
 * Describes an interface by its name and the method definitions added to it. getMethods returns
 * them in insertion order, keeps duplicates and never returns null.
 */
package calrira.userclass;

import calrira.function.Definition;

import java.util.Enumeration;
import java.util.Vector;

public class InterfaceDeclaration implements InterfaceDescription {

	private String name;
	private Vector methods;


	public InterfaceDeclaration(String name) {
		this.name=name;
		methods=new Vector();
	}

	public void addMethod(Definition declaration) {
		methods.addElement(declaration);
	}

	public String getName() {
		return name;
	}

	public Enumeration getMethods() {
		return methods.elements();
	}
}
