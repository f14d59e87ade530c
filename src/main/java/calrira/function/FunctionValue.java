package calrira.function;

/**
 * A function definition that can be held and passed around as a value, for example a comparison
 * function handed to a sort or a permutation.
 */
public interface FunctionValue extends FunctionDefinition {
}
