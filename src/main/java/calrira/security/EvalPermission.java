package calrira.security;

/**************************************************************************** 
 * A permission which can be implied by a user to permit the evaluation of 
 * some strings, such as via the unsafeEval[] function.
 ****************************************************************************/
public interface EvalPermission extends Permission {
}
