package calrira.security;

/****************************************************************************
 *  A permission which can be implied by a user to permit the use of the 
 *  unsafeEval[] function.
 *
 *  This is implemented as a singleton since it represents a common
 *  authorization which may be granted to many users.
 ****************************************************************************/
public class UnsafeEvalPermission extends NamedNode implements EvalPermission {

    /**
     * The fixed name lets policies that look permissions up by name find the singleton.
     */
    private static final String UNSAFE_EVAL_NAME = "UnsafeEval";

    public static final UnsafeEvalPermission INSTANCE = 
	new UnsafeEvalPermission();

    private UnsafeEvalPermission() {
	super(UNSAFE_EVAL_NAME);
    }
}
