package calrira.function;

import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.VoidExpression;
import calrira.interval.NumericException;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

/**
 * sleep[duration]: pauses the calling thread for the given time, such as sleep[2 s].
 */
class SleepFunction extends SingleArgListFunction {
    /**
     * Held for the builtin registry and not read by this class.
     */
    private final BuiltinFunctions builtinFunctions;

    SleepFunction(final BuiltinFunctions builtinFunctions, final boolean pure) {
        super(pure);
        this.builtinFunctions = builtinFunctions;
    }

    /**
     * The duration must be a time. It is measured in milliseconds, rounded down.
     */
    protected Expression convertElement(final Environment env, final Expression arg)
            throws ExpressionException {
        // The unit is looked up by name on every call, so an environment without an "ms" unit
        // cannot sleep at all.
        final UnitValue ms = env.getUnitManager().getUnit("ms");
        if (ms == null)
            throw new ConversionException("sleep: no unit called 'ms' is defined.", arg);
        // Non-units, and units not conformal with ms such as lengths, are rejected before any
        // conversion.
        if (!(arg instanceof UnitExpression) || !UnitMath.isConformal(((UnitExpression) arg).getUnit(), ms))
            throw new ConversionException("Argument to sleep[duration] must be a time, like 2 s.", arg);
        final long millis;
        try {
            // Dividing by ms gives a plain count of milliseconds, then floor: 2.7 ms gives 2 and 2
            // s gives 2000. NaN casts to 0, and values past the long range clamp.
            millis = (long) Math.floor(UnitMath.toDouble(UnitMath.divide(((UnitExpression) arg).getUnit(), ms)));
        } catch (final NumericException e) {
            throw new ConversionException("sleep: could not convert " + env.format(arg) + " to milliseconds:\n  " + e, arg);
        }
        // Zero or negative counts return at once. Thread.sleep would throw for a negative value.
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (final InterruptedException e) {
                // Keep the interrupt for the caller to see, and end the pause early.
                Thread.currentThread().interrupt();
            }
        }
        return VoidExpression.INSTANCE;
    }
}
