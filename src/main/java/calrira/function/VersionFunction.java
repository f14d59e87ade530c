/*
 * CalriraVersion[] takes no arguments and returns CalriraVersion.VERSION wrapped in a new
 * StringExpression on each call. The environment is not read.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.parser.CalriraVersion;

/**
 * CalriraVersion[]: the version string of this release.
 */
class VersionFunction extends ZeroArgFunction {
    private final BuiltinFunctions builtinFunctions;

    VersionFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    protected Expression compute(final Environment env) {
        return new StringExpression(CalriraVersion.VERSION);
    }
}
