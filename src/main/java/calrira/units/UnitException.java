/*
 * Declares a checked exception type that adds no fields or methods to Exception.
 */
package calrira.units;

public class UnitException extends Exception {
}
