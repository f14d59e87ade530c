package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.VoidExpression;
import calrira.function.InstanceFunction;

/**
 * Adds an expression wrapped in save and restore state markers, so any state change it makes stays
 * local.
 */
class ApplyGraphicsStateFunction extends InstanceFunction
{
    private final GraphicsExpressionList.GraphicsFunctions graphicsFunctions;

    ApplyGraphicsStateFunction(
        GraphicsExpressionList.GraphicsFunctions graphicsFunctions,
        final boolean quiet
    )
    {
        super( quiet );
        this.graphicsFunctions = graphicsFunctions;
    }

    /**
     * Adds an expression to a GraphicsExpressionList, surrounded by
     * a save-state and a restore-state expression.
     *
     * @param env                    Environment in which to do the calculation.
     * @param graphicsExpressionList GraphicsExpressionList holding the expressions
     *                               that have been added to the graphics object.
     * @param expr                   the expression to add
     * @return VoidExpression.INSTANCE
     */
    protected Expression applyState(
        final Environment env,
        final GraphicsExpressionList graphicsExpressionList,
        final Expression expr
    ) throws ExpressionException, SecurityException
    {
        if( expr instanceof PointConsumer )
        {
            // Hand the list's paint to expressions that consume it.
            ((PointConsumer) expr ).accept( graphicsExpressionList.paint );
        }

        // The order matters: save, then the expression, then restore, so state is restored after
        // the expression runs.
        graphicsExpressionList.addChild( SaveStateExpression.INSTANCE );
        graphicsExpressionList.addChild( expr );
        graphicsExpressionList.addChild( RestoreStateExpression.INSTANCE );

        return VoidExpression.INSTANCE;
    }

    @Override
    protected Expression doMethod(
        final Environment env,
        final Expression exprA,
        final Expression exprB
    ) throws ExpressionException
    {
        return applyState( env, (GraphicsExpressionList) exprA, exprB );
    }
}
