/*
 * Specializes PropertyMap so that add casts every value to UnitValue before passing it on, while
 * get simply delegates.
 */
package calrira.units;

public class UnitMap extends PropertyMap {
    public UnitMap(String name) {
        super(name);
    }

    public void add(String name, Object value) {
        super.add(name, (calrira.units.UnitValue) value);
    }

    public Object get(String name) {
        return super.get(name);
    }
}
