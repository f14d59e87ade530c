package calrira.security;

import java.util.Enumeration;

/****************************************************************************
 *  An expression group is an expression to which sub-expressions (either
 *  groups or terminal nodes) may be added.
 *
 *  A group's terminal children may not be duplicates of each other.
 ****************************************************************************/

public interface ExpressionGroup extends Target {
    /** Adds the specified node to this group. */
    public void addChild(Target child) throws PermissionException;

    /** Removes the specified node from this group. */
    public void removeChild(Target child) throws PermissionException;

    /** Returns enumeration over the group's container children. */
    public Enumeration getContainerChildren();

    /** Returns enumeration over the group's terminal children. */
    public Enumeration getTerminalChildren();
}
