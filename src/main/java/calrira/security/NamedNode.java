package calrira.security;

/****************************************************************************
 *  A helper class which handles name behavior for all Targets.
 ****************************************************************************/
abstract public class NamedNode implements Target {

    /**
     * The name is the identity used for hashCode and for matching terminal children, so it should
     * not be null.
     */
    private String name;

    NamedNode(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public int hashCode() {
	return name.hashCode();
    }

    /** Returns false always. */
    public boolean isGroup() {
	return false;
    }

    /** Returns true iff this equals <code>target</code>. */
    public boolean implies(Target target) {
	return this.equals(target);
    }
}
