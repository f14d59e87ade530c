/*
 * Namespace of classes by name; add casts each element to UserClass, so any other value raises
 * ClassCastException.
 */
package calrira.userclass;

import calrira.units.PropertyMap;

/**
 *	A namespace for classes.
 */
public class ClassMap extends PropertyMap {

    public ClassMap(String name) {
    	super(name);
    }

	public void add(String name, Object element) {
		super.add(name, (UserClass) element);
	}

	public Object get(String key) {
		return super.get(key);
	}
}
