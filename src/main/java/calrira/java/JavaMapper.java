package calrira.java;

import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.ConversionException;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;
import calrira.expr.NumericValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.Truthable;
import calrira.expr.UnitExpression;
import calrira.expr.UnitExpression2;
import calrira.expr.VoidExpression;
import calrira.errors.InvalidNumberException;
import calrira.errors.NonRealException;
import calrira.function.BuiltinFunctions;
import calrira.interval.Numeric;
import calrira.interval.NumericMath;
import calrira.units.UnitMath;
import calrira.units.UnitValue;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;

/** 
 * This class maps java objects to calrira objects and vice-versa.
 *
 * It also provides utilities for identifying whether these maps can be used
 */
public class JavaMapper {


	static private final boolean DEBUG = false;

	
	/** 
	 * Returns true if this object can be validly converted into an
	 * object of the given class.
	 *
	 * @param o   An expression we're trying to convert
	 * @param targetClass  The class we want the object converted to
	 * @param env	       The Environment in which the conversion takes place.
	 */
	static public boolean canConvert(Expression o, Class targetClass, Environment env) {
		// The Calrira null value is accepted for any target, including primitive types that
		// convertToJava would return null for.
		if (o == NullValue.INSTANCE)
			return true;

		// Only dimensionless units are numeric candidates; a value with dimensions falls through
		// to the generic class checks below.
		if (o instanceof UnitExpression) {
			UnitValue uv = ((UnitExpression)o).getUnit();
			if (UnitMath.isDimensionless(uv)) {
				Numeric n = uv.getUnitObject();

				// Integer requires an integer value; Double, Float and BigDecimal take any
				// dimensionless value here, and convertToJava may still reject it.
				if ((targetClass.equals(Integer.TYPE) || targetClass.equals(classForName("java.lang.Integer"))) && NumericMath.isIntegerValue(n)) {
					return true;
				}

				if (targetClass.equals(Double.TYPE) || targetClass.equals(classForName("java.lang.Double"))) {
					return true;
				}
				if (targetClass.equals(Float.TYPE) || targetClass.equals(classForName("java.lang.Float"))) {
					return true;
				}
				if ((targetClass.equals(Long.TYPE) || targetClass.equals(classForName("java.lang.Long"))) && NumericMath.isIntegerValue(n)) {
					return true;
				}
				// Short and Byte, like Long, are accepted for any integer value.
				if ((targetClass.equals(Short.TYPE) || targetClass.equals(classForName("java.lang.Short"))) && NumericMath.isIntegerValue(n)) {
					return true;
				}
				if ((targetClass.equals(Byte.TYPE) || targetClass.equals(classForName("java.lang.Byte"))) && NumericMath.isIntegerValue(n)) {
					return true;
				}
				if (targetClass.equals(classForName("java.math.BigInteger")) && n.isIntegral()) {
					return true;
				}
				if (targetClass.equals(classForName("java.math.BigDecimal"))) {
					return true;
				}
				if (targetClass.equals(classForName("calrira.units.UnitValue"))) {
					return true;
				}
			}
		}


		if (targetClass.equals(classForName("java.lang.String")) && o instanceof StringValue) {
			return true;
		}


		// Only primitive boolean is tested here; the Boolean wrapper class is matched later by the
		// assignability checks.
		if (targetClass.equals(Boolean.TYPE)) {
			if (o instanceof Truthable)
				return true;
			else
				return false;
		}

		// A JavaObject holding a Java array skips this and is matched by assignability below.
		if (targetClass.isArray() && !(o instanceof JavaObject)) {
			if (o instanceof ArrayExpression) {          // If it's an actual array from Calrira
				int len = o.getArgumentCount();

				// Return true if the target type as a component is the same as the first component
				if (len > 0) {
					try {
						return JavaMapper.canConvert(o.getArgument(0), targetClass.getComponentType(), env);
					} catch (ArgumentIndexException ee) {
						return false;
					}
				} else
					return true;
			}else if (o instanceof EnumerableExpression) {  // If it's something enumerable
				return true;
			}
		}

		if (o instanceof JavaObject) {
			Object object = ((JavaObject) o).getObject();

			// An untyped target accepts any wrapped object.
			if (targetClass == null)
				return true;

			// If the object is assignable to the parameter type
			Class objectClass = object.getClass();
			if (targetClass.isAssignableFrom(objectClass))
				return true;

			// Boxed values match their primitive parameter type, since isAssignableFrom is false
			// between a wrapper and its primitive.
			if (targetClass.equals(Integer.TYPE) && objectClass.equals(classForName("java.lang.Integer")))
				return true;
			if (targetClass.equals(Double.TYPE) && objectClass.equals(classForName("java.lang.Double")))
				return true;
			if (targetClass.equals(Float.TYPE) && objectClass.equals(classForName("java.lang.Float")))
				return true;
			if (targetClass.equals(Long.TYPE) && objectClass.equals(classForName("java.lang.Long")))
				return true;
			if (targetClass.equals(Character.TYPE) && objectClass.equals(classForName("java.lang.Character")))
				return true;
			if (targetClass.equals(Short.TYPE) && objectClass.equals(classForName("java.lang.Short")))
				return true;
			if (targetClass.equals(Byte.TYPE) && objectClass.equals(classForName("java.lang.Byte")))
				return true;
			if (targetClass.equals(Boolean.TYPE) && objectClass.equals(classForName("java.lang.Boolean")))
				return true;

		} else {
			// A Calrira expression can be passed directly to parameters typed as Expression or one
			// of its supertypes.
			if (targetClass.isAssignableFrom(o.getClass())) {
				return true;
			}
		}

		// If it's a string from Calrira, a JavaObject wrapper is not needed.
		if ((o instanceof StringValue) && targetClass.isAssignableFrom(classForName("java.lang.String")))
			return true;

		return false;
	}	


	/** 
	 * Converts an expression into an object of the given class.
	 *
	 * @param o  	       An expression we're trying to convert
	 * @param targetClass  The class we want the object converted to
	 * @param env	       The Environment in which the conversion takes place.
	 */
	static public Object convertToJava(Expression o, Class targetClass, Environment env) throws ConversionException {

		// Calrira null becomes Java null for every target type, primitives included.
		if (o == NullValue.INSTANCE)
			return null;

		// The branch order matters: numeric targets are handled before the generic assignability
		// check, so a UnitExpression is never passed through as is to an Integer parameter.
		if (targetClass.equals(Integer.TYPE) || targetClass.equals(classForName("java.lang.Integer"))) {
			if (o instanceof UnitExpression) {
				try {
					return new Integer(BuiltinFunctions.toInt(o));
				} catch (InvalidNumberException nan) {
					throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
						") to " + targetClass.getName() + ".\n " + nan, o);
				}
			} else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			} else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}

		if (targetClass.equals(Long.TYPE) || targetClass.equals(classForName("java.lang.Long"))) {
			if (o instanceof UnitExpression) {
				try {
					return new Long(BuiltinFunctions.toLong(o));
				} catch (InvalidNumberException nan) {
					throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
						") to " + targetClass.getName() + ".\n " + nan, o);
				}
			} else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			} else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}

		if (targetClass.equals(Double.TYPE) || targetClass.equals(classForName("java.lang.Double"))) {
			if (o instanceof UnitExpression) {
				UnitValue uv = ((UnitExpression)o).getUnit();
				if (UnitMath.isDimensionless(uv)) {
					try {
						return new Double(uv.getUnitObject().toDouble());
					} catch (NonRealException nan) {
						throw new ConversionException("Cannot convert non-real number to " +
							targetClass.getName() + ".", o);
					}
				} else {
					throw new ConversionException("Cannot convert non-dimensionless value to " +
						targetClass.getName() + ".", o);
				}
			}else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			}else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}

		if (targetClass.equals(Float.TYPE) || targetClass.equals(classForName("java.lang.Float"))) {
			if (o instanceof UnitExpression) {
				UnitValue uv = ((UnitExpression)o).getUnit();
				if (UnitMath.isDimensionless(uv)) {
					double value;
					try {
						value = uv.getUnitObject().toDouble();
					} catch (NonRealException nan) {
						throw new ConversionException("Cannot convert non-real number to " +
							targetClass.getName() + ".", o);
					}

					// Values beyond float range are rejected rather than turning into infinity;
					// values too small for a float are not checked.
					if (value > Float.MAX_VALUE || value < -Float.MAX_VALUE)
						throw new ConversionException("Value " + value + " cannot fit in a float. " +
							targetClass.getName() + ".", o);

					// The Float constructor narrows the double, so precision can be lost while the
					// magnitude stays in range.
					return new Float(value);
				} else {
					throw new ConversionException("Cannot convert non-dimensionless value to " +
						targetClass.getName() + ".", o);
				}
			}else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			}else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}

		if (targetClass.equals(classForName("java.lang.String")) && o instanceof StringValue) {
			return ((StringValue)o).getString();
		}


		if (targetClass.equals(Short.TYPE) || targetClass.equals(classForName("java.lang.Short"))) {
			if (o instanceof UnitExpression) {
				try {
					return new Short(BuiltinFunctions.toShort(o));
				} catch (InvalidNumberException nan) {
					throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
						") to " + targetClass.getName() + ".\n " + nan, o);
				}
			} else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			} else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}

		if (targetClass.equals(Byte.TYPE) || targetClass.equals(classForName("java.lang.Byte"))) {
			if (o instanceof UnitExpression) {
				try {
					return new Byte(BuiltinFunctions.toByte(o));
				} catch (InvalidNumberException nan) {
					throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
						") to " + targetClass.getName() + ".\n " + nan, o);
				}
			} else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			} else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}


		if (targetClass.equals(Boolean.TYPE) || targetClass.equals(classForName("java.lang.Boolean"))) {
			if (o instanceof Truthable) {
				// Autoboxing yields a Boolean, which reflection unboxes for a primitive boolean
				// target.
				return ((Truthable)o).isTrue();
			} else if (o instanceof JavaObject) {
				return unwrapObject((JavaObject)o, targetClass);
			} else {
				throw new ConversionException("Cannot convert value " + (env.format(o)) + " (" + o +
					") to " + targetClass.getName() + ".", o);
			}
		}


		// A failed BigInteger or BigDecimal conversion is not an error yet; the value may still
		// match by assignability further down.
		if (targetClass.equals(classForName("java.math.BigInteger"))) {
			try {
				return BuiltinFunctions.toBigInteger(o);

			} catch (InvalidNumberException nan) {
				// Fall through to the general conversions below
			}
		}

		if (targetClass.equals(classForName("java.math.BigDecimal"))) {
			try {
				return BuiltinFunctions.toBigDecimal(o);

			} catch (NonRealException nan) {
				// Fall through to the general conversions below
			}
		}


		// If the object is already a JavaObject, actually see whether
		// the object we've wrapped it around is the type we need.
		if (o instanceof JavaObject) {
			Object object = ((JavaObject) o).getObject();

			if (targetClass.isAssignableFrom(object.getClass()))
				return object;
		} else {
			// Returning the expression itself lets Java code receive Calrira expressions when the
			// parameter type allows.
			if (targetClass.isAssignableFrom(o.getClass())) {
				return o;
			}
		}

		if (targetClass.equals(classForName("calrira.units.UnitValue")) && (o instanceof UnitExpression)) {
			return ((UnitExpression)o).getUnit();
		}

		// Convert Calrira arrays to Java arrays
		if (targetClass.isArray() && (o instanceof ArrayExpression)) {
			Class componentType = targetClass.getComponentType();

			int len = o.getArgumentCount();
			// The Java array length equals the Calrira array length, and each element is converted
			// recursively, so nested arrays work.
			Object result = Array.newInstance(componentType, len);

			for (int i=0; i<len; i++) {
				try {
					Array.set(result, i, convertToJava(o.getArgument(i), componentType, env));
				}catch (ArgumentIndexException ie) {
					throw new ConversionException("JavaMapper: when mapping Calrira list to Java array, "
						+"got unexpected InvalidChildException", o);
				}
			}
			return result;
		}


		// If it's a string from Calrira, a JavaObject wrapper is not needed.
		if (o instanceof StringValue && targetClass.isAssignableFrom(classForName("java.lang.String"))) {
			return ((StringValue) o).getString();
		}

		// Every path that finds no conversion ends here, so a non-null result is only returned for
		// a supported mapping.
		throw new ConversionException("JavaMapper.map: Cannot convert value " + (env.format(o)) + " (" + o +
			") to " + targetClass.getName() + ".", o);
	}


	/**
	 * Converts a Java object to a Calrira object
	 */
	static public Expression toCalrira(Object o) {
		// Java null maps to the Calrira null value, which convertToJava maps back to null.
		if (o == null)
			return NullValue.INSTANCE;

		// Calrira expressions pass through untouched, so round-tripping through Java keeps them
		// intact.
		if (o instanceof Expression)
			return (Expression) o;
			
		if (o instanceof Integer)
			return NumericValue.of((Integer) o);

		if (o instanceof Long)
			return NumericValue.of((Long) o);

		if (o instanceof Double)
			return NumericValue.of((Double) o);

		if (o instanceof Float)
			return NumericValue.of((Float) o);

		if (o instanceof Character)
			return new StringExpression(((Character)o).toString());

		if (o instanceof String)
			return new StringExpression((String)o);

		if (o instanceof Boolean) 
			return BooleanExpression.of((Boolean) o);

		if (o instanceof Short)
			return NumericValue.valueOf(((Short)o).intValue());

		// Bytes are read as unsigned: byte -1 becomes (-1 + 256) % 256 = 255, and 5 stays 5.
		if (o instanceof Byte)
			return NumericValue.valueOf((((Byte)o).intValue() +256)%256);

		// A Void instance maps to the void expression rather than being wrapped.
		if (o instanceof Void)
			return VoidExpression.INSTANCE;

		if (o instanceof java.math.BigInteger) 
			return NumericValue.of((BigInteger)o);

		if (o instanceof UnitValue)
			return UnitExpression2.fromUnit(((UnitValue)o));


			
		// If nothing else matches, just wrap the object in a wrapper
		return JavaObjectWrapper.wrap(o);
	}


	/**
	 * Returns true if the given method can be called with the given
	 * set of parameters.
	 */
	static public boolean matchesMethod(Method m, ArrayExpression params, Environment env) {
		Class[] targetClasses = m.getParameterTypes();
		return matchesParameters(targetClasses, params, env);
	}


	/**
	 * Returns true if the given constructor can be used to
	 * construct a JavaObject with the given set of parameters.
	 */
	static public boolean matchesConstructor(Constructor c,	ArrayExpression params, Environment env) {
		Class[] targetClasses = c.getParameterTypes();
		return matchesParameters(targetClasses, params, env);
	}


	/**
	 * Returns true if the given parameter list matches target parameter
	 * types represented by the targetClasses array.
	 */
	static public boolean matchesParameters(Class[] targetClasses, ArrayExpression params, Environment env) {
		int count = targetClasses.length;
		// Arity must match exactly; variable-argument methods are not expanded.
		if (count != params.getArgumentCount())
			return false;

		for (int i=0; i<count; i++) {
			Class targetClass = targetClasses[i];

			try {
				if (!(JavaMapper.canConvert(params.getArgument(i), targetClass, env)))
					return false;
			}catch (ArgumentIndexException ia) {
				// An index error is only reported and the parameter counted as matching, so the
				// loop goes on to the next argument.
				env.outputln("JavaObjectFunctionSource: Got unexpected error in getChild argument number "	+ i + ":\n" + ia);
			}
		}

		return true;
	}


	/**
	 * Callers rely on the later reflective call to reject a wrapped object of the wrong type.
	 */
	static private Object unwrapObject(JavaObject o, Class targetClass) {
		// The wrapped object is returned as is, without checking it
		// against the target class.
		return o.getObject();
	}


	/**
	 * A missing core class is treated as a fatal linkage error rather than a checked failure.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
