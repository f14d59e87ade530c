package calrira.security;

/****************************************************************************
 * A Collection that implies all possible permissions related to all
 * Java content.  This class is implemented as a singleton.
 ****************************************************************************/
public class JavaContentCollection extends NamedCollection {

    public static final JavaContentCollection INSTANCE = 
	new JavaContentCollection();

    static {
	// The children are added after INSTANCE exists. A PermissionException is only printed, and the
	// collection is then left with fewer children.
	try {
	    INSTANCE.addChild(NewJavaCollection.INSTANCE);
	    INSTANCE.addChild(JavaObjectCollection.INSTANCE);
	    INSTANCE.addChild(JavaClassCollection.INSTANCE);
	} catch (PermissionException e) {
	    System.out.println("Huh? " + e);
	}
    }

    private JavaContentCollection() {
	super("JavaContentCollection");
    }
}
