package calrira.expr;

/**
 * A part of a transformation rule (a pattern or the rule itself).  Such
 * parts format themselves in the syntax of rules.
 */
public interface Rewritable extends SelfFormattingExpression {
}
