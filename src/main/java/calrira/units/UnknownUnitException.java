/*
 * Checked exception thrown when DefaultUnitRegistry.indexOf finds no unit.
 */
package calrira.units;

public class UnknownUnitException extends Exception {
}
