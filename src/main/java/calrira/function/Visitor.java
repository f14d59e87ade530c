/*
 * Callback interface whose visit method receives a Function target.
 */
package calrira.function;

public interface Visitor
{
  public void visit(Function target);
}
