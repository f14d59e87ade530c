package calrira.userclass;

import calrira.expr.Constraint;
import calrira.expr.EnumerationStacker;
import calrira.expr.Expression;
import calrira.expr.AssignmentException;
import calrira.units.CurrencyProvider;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *	This provides constraints for Calrira class definitions, requiring a value
 *	to be an object of a given class or interface.
 */

public class ClassConstraintSource implements CurrencyProvider {

	private ClassManager classManager;
	private InterfaceSource interfaceSource;
	/**
	 * Caches one constraint per name; a name that resolved once is not looked up again.
	 */
	private Hashtable constraints;

	public ClassConstraintSource (ClassManager classManager, InterfaceSource interfaceSource) {
		this.classManager = classManager;
		this.interfaceSource = interfaceSource;
		this.constraints = new Hashtable();
	}

	public String getName() {
		return "CalriraClassConstraintSource";
	}

	/**
	 * Gets the constraint with the given name.
	 */
	public Constraint getConstraint(String name) {
		ObjectTypeConstraint a;
		a = (ObjectTypeConstraint) constraints.get(name);
		if (a != null) return a;
		// Classes are checked before interfaces; both give the same kind of constraint.
		UserClass clazz = classManager.findClass(name);
		if (clazz != null) {
			a = new ObjectTypeConstraint(name);
			constraints.put(name, a);
			return a;
		}
		InterfaceDescription iface = interfaceSource.getInterface(name);
		if (iface != null) {
			a = new ObjectTypeConstraint(name);
			constraints.put(name, a);
			return a;
		}
		// Unknown names are not cached, so a class defined later can still be found.
		return null;
	}

	/**
	 * Gets an enumeration of all the names of available constraints.
	 */
	public Enumeration getNames() {
		// Class names are pushed before interface names.
		EnumerationStacker c = new EnumerationStacker();
		c.push(classManager.getNames());
		c.push(interfaceSource.getNames());
		return c;
	}

	/**
	 * The names of the constraints; the same as getNames.
	 */
	public Enumeration keys() {
		return getNames();
	}

	/**
	 * @see #getConstraint(String)
	 */
	public Object get(String name) {
		return getConstraint(name);
	}

	/**
	 *	A constraint that really just checks to make sure an object is
	 * 	a part of a certain type.
	 */
	public static class ObjectTypeConstraint implements Constraint {
		private String typeName;

		public ObjectTypeConstraint(String name) {
			typeName = name;
		}

		public boolean matches(Expression value) {
			if (value instanceof ObjectValue)
				return ((ObjectValue) value).isInstanceOf(typeName);
			else return false;
		}

		/**
		 * Unlike matches, this reports which of the two checks failed.
		 */
		public void validate(Expression value) throws AssignmentException {
			if (value instanceof ObjectValue) {
				if (! ((ObjectValue) value).isInstanceOf(typeName))
					throw new AssignmentException(
						"ConstraintException: Object is not a " + typeName,
							value);
			} else {
				throw new AssignmentException(
						"ConstraintException: Expression is not an object, much less a " + typeName,
							value);
			}
		}

		public String getDescription() {
			return "Object must be of type " + typeName;
		}
	}
}
