/*
 * Clips a graphics object to an arbitrary shape passed as the second argument. doMethod casts the
 * first argument to GraphicsExpressionList, and clipToShape appends a ClipObject built from the
 * shape when the argument is a ScalableShape.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.InstanceFunction;

class ClipToShapeFunction extends InstanceFunction
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    ClipToShapeFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    )
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    protected Expression clipToShape(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression expr
    ) throws ExpressionException, SecurityException
    {
        if( expr instanceof ScalableShape )
        {
            graphicsExpressionList.addChild( new ClipObject( (ScalableShape) expr ) );
        }
        else
        {
            // Any other type is not treated as an error: a message is printed to the environment's
            // output, nothing is appended, and the call still returns VoidExpression.INSTANCE.
            env.outputln( "graphics.clip:  Cannot clip to this type." );
        }

        return VoidExpression.INSTANCE;
    }

    protected Expression doMethod(
        final Environment env,
        final Expression exprA,
        final Expression exprB
    ) throws ExpressionException
    {
        return clipToShape( env, (GraphicsExpressionList) exprA, exprB );
    }
}
