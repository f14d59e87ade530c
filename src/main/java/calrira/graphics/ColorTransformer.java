package calrira.graphics;

import calrira.expr.ArgumentIndexException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * This class provides utility methods for transforming only the colors
 * of a graphics expression, leaving the other elements unchanged.
 */

public class ColorTransformer {
	/**
	 * The result always begins with a background color entry and then a foreground color entry,
	 * each passed through xformer. Where no background is given, the defaults are used.
	 */
	public static GraphicsExpressionList transformColors( GraphicsExpressionList exp, BoundsTransformer xformer, Environment env ) {
		GraphicsExpressionList list = new GraphicsExpressionList(env);
		
		int argCount = exp.getArgumentCount();
		int firstArg = 0;
		try {
			// See if we have a background color
			if ((exp.getArgumentCount() > 0) && (exp.getArgument(0) instanceof BackgroundColorChangeExpression)) {
				// We have a background color.  Transform it.
				
				list.addChild(
					BackgroundColorChangeExpression.getInstance(
						xformer.apply(
							((BackgroundColorChangeExpression) exp.getArgument(0)).getColor(),
							env
						)
					)
				);

				// First actual elements start with one
				firstArg = 1;
			} else {
				// If we don't have a background color, transform the default background.
				list.addChild(
					BackgroundColorChangeExpression.getInstance(
						xformer.apply(
							ColorPalette.DEFAULT_BACKGROUND, 
							env
						)
					)
				);
			}
		} catch ( ArgumentIndexException e ) {
			// This should never happen
			System.err.println("ColorTransformer.transformColors:  Unexpected InvalidChildException:\n  " + e);
		}
			
		// Initial color
		list.addChild(
			ColorChange.getInstance(
				xformer.apply(
					ColorPalette.DEFAULT_FOREGROUND, 
					env
				)
			)
		);

		// Now add all the other elements
		for ( int i = firstArg; i < argCount; i++ ) {
			try {
				Expression arg = exp.getArgument(i);

				// Only color entries are replaced by transformed copies; every other element is
				// added as the same object.
				if ( arg instanceof ColorChange )
					arg = ColorChange.getInstance( xformer.apply( ((ColorChange) arg).getColor(), env ) );
				else if ( arg instanceof BackgroundColorChangeExpression )
					arg = BackgroundColorChangeExpression.getInstance( xformer.apply( ((BackgroundColorChangeExpression) arg).getColor(), env ) );

				list.addChild( arg );
			} catch ( ArgumentIndexException e ) {
				// This should never happen
				System.err.println("ColorTransformer.transformColors:  Unexpected InvalidChildException:\n  " + e);
			}
		}
		
		return list;
	}
}
