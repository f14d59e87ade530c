package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.ConformanceExpressionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.MultiplyExpression;
import calrira.expr.NumericExpressionException;
import calrira.errors.ConformanceException;
import calrira.interval.NumericException;

/**
 * Multiplies out lists and enumerations and wraps conformance and numeric failures as expression
 * exceptions.
 */
public class Productator {
	/**
	 * Determines the product of all elements in a list or enumeration expression.
	 * Any other expression is returned unchanged.<br>
	 * <br>
	 * Returns the following results for a list:<br>
	 * <ul><li>When it has no elements, returns identity.</li>
	 * <li>When it has exactly one element, returns that element.</li>
	 * <li>Otherwise, returns the evaluated product of the elements.</li>
	 * </ul><br>
	 * An enumeration with no elements also returns identity.<br>
	 * <br>
	 * @param expr The expression to multiply out.
	 * @param identity The value returned when there is nothing to multiply.
	 * @param env The environment to use for the computation
	 * @return The product
	 */
	public static Expression product(Expression expr, Expression identity, Environment env)
		throws ExpressionException, ArgumentIndexException
	{
		if (expr instanceof ArrayExpression) {
			return productOfList((ArrayExpression) expr, identity, env);
		} else if (expr instanceof EnumerableExpression) {
			return productOfEnumeration((EnumerableExpression) expr, identity, env);
		} else {
			// A scalar or any other non-list is its own product.
			return expr;	// Not a list or enumeration; returned unchanged.
		}
	}
	
	private static Expression productOfList(ArrayExpression expr, Expression identity, Environment env)
		throws ExpressionException, ArgumentIndexException
	{
		int n = expr.getArgumentCount();

		// An empty list yields identity. A single element is returned without being evaluated or
		// simplified.
		if (n == 0)
			return identity;
		else if (n == 1)
			return expr.getArgument(0);

		try {
			// Just let the MultiplyExpression simplify this
			return MultiplyExpression.simplify(expr, env).evaluate(env);
		} catch (ConformanceException ce) {
			throw new ConformanceExpressionException("Productator.multiplyList: error in product", ce, expr, env);
		} catch (NumericException ne) {
			throw new NumericExpressionException(ne.getMessage(), expr);
		}
	}
	
		
	/**
	 * Do a product on an enumeration, in order.  Elements are collected in
	 * chunks of a constant size; each chunk is multiplied out and its product
	 * is carried over as the first element of the next chunk.
	 */
	private static Expression productOfEnumeration(EnumerableExpression expr, Expression identity, Environment env) 
		throws ExpressionException, ArgumentIndexException
	{
		ExpressionEnumerator enumerator = null;
		
		try {
			enumerator = expr.getEnumeration(env);

			// Bounding the chunk size keeps memory flat for long or unbounded enumerations; each
			// full chunk is reduced to a single value.
			final int MAX_CHUNK_SIZE = 1000;
			BasicListExpression chunk = null;
			int numAdded = 0;

			Expression current = null;
			Expression next;
			
			while ((next = enumerator.getNext(env)) != null) {
				if (chunk == null) {
					chunk = new BasicListExpression(1);
					if (current != null) {
						// The product so far leads the next chunk, so the running product stays in
						// its original left-to-right order, which matters when multiplication does
						// not commute.
						chunk.addChild(current);
						current = null;
					}
				}
				
				chunk.addChild(next);
				
				++numAdded;
				// numAdded counts only new elements, so a later chunk holds up to 1001 items, the
				// carried product included. For example, 2500 elements give chunks of 1000, 1001
				// and 501.
				if (numAdded == MAX_CHUNK_SIZE) {
					// Simplify as we've got a chunk set up.
					current = MultiplyExpression.simplify(chunk, env).evaluate(env);

					chunk = null;
					numAdded = 0;
				}
			}
			
			// Any partial chunk left over is multiplied out here. A lone element in it, even with
			// no carry, still goes through simplify and evaluate.
			if (chunk != null)
				current = MultiplyExpression.simplify(chunk, env).evaluate(env);

			// An empty enumeration never created a chunk, so it yields identity.
			if (current == null)
				current = identity;
			
			return current;
			
		} catch (ConformanceException ce) {
			throw new ConformanceExpressionException("Productator.multiplyEnum: error in product", ce, expr, env);
		} catch (NumericException ne) {
			throw new NumericExpressionException(ne.getMessage(), expr);
		} finally {
			// The enumerator is disposed even when multiplication throws.
			if (enumerator != null)
				enumerator.dispose();
		}
	}
}
