package calrira.function;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;

/**
 * Turns a list of values into a string of their formatted values with a
 * separator between terms.
 */
public class Joiner {
	/**
	 * Join the values in the expression with a separator between each formatted
	 * value.
	 */
	public static String join(Expression list, String separator, Environment env) throws ConversionException, ArgumentIndexException, ExpressionException {
		StringBuffer sb = new StringBuffer();

		// Indexed arrays are walked by position; anything else that is enumerable is consumed
		// through its enumerator.
		if (list instanceof ArrayExpression) {
			ArrayExpression listExpr = (ArrayExpression) list;
			int count = listExpr.getArgumentCount();
			for (int i = 0; i < count; i++) {
				Expression v = listExpr.getArgument(i);

				// The separator goes only between terms, so an empty list gives "" and one item
				// gives its format alone.
				if (i > 0)
					sb.append(separator);

				sb.append(env.format(v));
			}

			return new String(sb);
		} else if (list instanceof EnumerableExpression) {
			ExpressionEnumerator ee = ((EnumerableExpression) list).getEnumeration(env);
			try {
				boolean first = true;
				Expression v;

				// A null from getNext marks the end of the enumeration.
				while ((v = ee.getNext(env)) != null) {
					if (!first)
						sb.append(separator);

					sb.append(env.format(v));
					first = false;
				}
			} finally {
				// The enumerator is always disposed, even if formatting a value throws.
				ee.dispose();
			}

			return new String(sb);
		} else {
			throw new ConversionException("Second argument to join must be a list.", list);
		}
	}
}
