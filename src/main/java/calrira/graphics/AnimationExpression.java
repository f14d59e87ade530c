/*
 * Collects graphics expressions as animation frames and writes them out as an animated GIF, either
 * to a file, to the environment's raw output, or as a Base64 string. Frames enter through
 * addChild, which also widens the shared bounding box; writeAnimation then feeds each child in
 * insertion order to a GifWriter, using the frame delay that setDelay stores in milliseconds. The
 * nested AnimationFunctions table is shared by every instance and exposes add, two arities of
 * write, and toBase64 to scripts. Each of these unpacks its arguments and then calls addChild or
 * writeAnimation.
 */
package calrira.graphics;

import calrira.interval.Constants;
import calrira.interval.IncomparableException;
import calrira.interval.NumericException;
import calrira.function.BuiltinFunctions;
import calrira.function.ClassInfo;
import calrira.function.FourArgMethod;
import calrira.function.FunctionSource;
import calrira.function.InstanceFunction;
import calrira.function.ThreeArgMethod;
import calrira.function.TwoArgMethod;
import calrira.rewrite.Context;
import calrira.io.Base64Encoder;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidNumberException;
import calrira.expr.Accessor;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.GraphicsExpression;
import calrira.expr.NonterminalExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.VoidExpression;
import calrira.units.UnitMath;
import calrira.units.UnitValue;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/** An AnimationExpression holds a set of GraphicsExpressions which may
    be rendered in one of the supported animation formats (currently
    animated GIF).  It is an intermediate format which one adds
    GraphicsExpressions to and then writes to a stream in one of the
    supported formats. */
public class AnimationExpression extends NonterminalExpression implements
																		  GraphicNode,
																		  GraphicsExpression,
																		  ObjectValue {
	
	/**
	 * Created lazily by getInstanceFrame and reused afterwards, so each animation hands out one
	 * wrapper around itself.
	 */
	private SelfWrapper graphicsAdapter = null;
	
	// We need to keep track of the "timeline" of the animation.  Because
	// all frames must have the same bounds, we just need to union over
	// all of the children.
	private BoundingBox timeline;
	
	// The number of milliseconds to delay between frames.
	private int delay;

	public static final String NAME = "AnimationExpression";
	
	/**
	 * One method table shared by all instances; getMethods returns this same object for every
	 * animation.
	 */
	private final static AnimationFunctions functions = new AnimationFunctions();
	
	public AnimationExpression(final UnitValue delay,
							   final Environment environment) {
		super(0);
		// A null delay is ignored by setDelay, leaving the field at its default of 0 milliseconds.
		setDelay(delay, environment);
	}
	
	/** This overrides the method of the parent class to record the
	    bounding boxes of all of the children. */
	public void addChild(final Expression e) {
		// Non-graphics input only prints a warning and is dropped, so children added here are
		// always GraphicsExpressions, which writeAnimation relies on when it casts each argument
		// back.
		if (!(e instanceof GraphicsExpression)) {
			System.err.println(
							   "Error:  Appending non-graphics expression to Animation.");
		} else {
			final GraphicsExpression ge = (GraphicsExpression) e;
			final GraphicNode gn = ge.getGraphics();
			
			try {
				// The bounds are widened before the child is stored; if union throws, neither the
				// timeline nor the child list changes, and the error is only printed.
				timeline = BoundingBox.union(timeline, gn.getBounds());
				super.addChild(ge);
			}
			catch (final ConformanceException ce) {
				System.err.println(
								   "AnimationExpression:  ConformanceException when adding child:\n  " +
								   ce);
			} catch (final NumericException ne) {
				System.err.println(
								   "AnimationExpression:  NumericException when adding child:\n  " +
								   ne);
			} catch (final IncomparableException ie) {
				System.err.println(
								   "AnimationExpression:  OverlapException when adding child:\n  " +
								   ie);
			}
		}
	}
	
	public BoundingBox getBounds() {
		// Returns null before any child has been added successfully.
		return timeline;
	}
	
	public Accessor getInstanceFrame(final Environment env) {
		// The wrapper is created on the first call and cached, so every later call returns the
		// same accessor.
		if (graphicsAdapter == null) {
			graphicsAdapter = new SelfWrapper(this);
		}
		return (graphicsAdapter);
	}

	public Expression evaluate(final Environment env) {
		// Evaluating yields the same object; its frames are not evaluated here.
		return this;
	}
	
	/** Inherits documentation from superclass GraphicNode. */
	public void draw2(final Renderer r) {
		System.err.println("AnimationExpression:  draw() not yet implemented.");
	}
	
	/** Returns a reference to this object. */
	public GraphicNode getGraphics() {
		return this;
	}
	
	public boolean isInstanceOf(final String s) {
		// Answers to both the short script name "Animation" and NAME; a null s throws
		// NullPointerException.
		return (s.equals("Animation") || NAME.equals(s));
	}
	
	public String getOperatorName() {
		return NAME;
	}
	
	public boolean matches(final Expression e, final Context variableAssignments,
						   final Environment env, final boolean undoBindings) {
		
		// Identity matches at once; another animation matches only if childrenEqual accepts its
		// children under the given bindings; any other expression type fails.
		if (e == this)
			return true;
		
		else if (e instanceof AnimationExpression)
			return childrenEqual(e, variableAssignments, env, undoBindings);
		else
			return false;
	}
	
	public boolean isConstant() {
		return false;
	}
	
	public ClassInfo getMethods(final Environment env) {
		return functions;
	}
	
	public void setDelay(final UnitValue delay, final Environment env) {
		
		if (delay == null)
			return;
		
		// The environment's second is the reference unit for both the conformance tests and the
		// division below.
		final UnitValue second = GraphicsUtils.getSecond(env);
		
		try {
			UnitValue thing = delay;
			// If it's not a time, check if it's a frequency; if so, use
			// the reciprocal instead.
			if (!UnitMath.isConformal(thing, second)) {
				thing = UnitMath.reciprocal(thing);
				// A value that conforms to time in neither form leaves the previous delay
				// unchanged.
				if (!UnitMath.isConformal(thing, second)) {
					env.outputln(
												   "AnimationExpression: delay was not a time nor a frequency.");
					return;
				}
			}
			
			// Worked example: 0.05 s divided by one second gives 0.05, and 20 Hz is first inverted
			// to 0.05 s; multiplying by THOUSAND then gives a stored delay of 50 milliseconds.
			final UnitValue uv = UnitMath.divide(thing, second);
			
			final UnitValue mul1000 = UnitMath.multiplyByUnit(THOUSAND, uv);
			
			this.delay = (int) mul1000.getUnitObject().intValue();
		}
		catch (final NumericException ne) {
			env.outputln(
										   "AnimationExpression.setDelay:  Numeric exception:\n  " +
										   ne);
		}
	}
	
	/**
	 * Multiplier that turns a delay in seconds into milliseconds.
	 */
	private static final Constants THOUSAND = Constants.fromInt(1000);
	
	public void writeAnimation(final OutputStream out, final int width, final int height,
							   final UnitValue insets, final Environment env) throws EvaluationException, EvaluationException2 {
		
		final int numChildren = getArgumentCount();
		
		GraphicsExpression ge;
		
		// The writer is started on the caller's stream and given the delay before any frame is
		// added; width, height and insets are the same for every frame.
		final GifWriter gw = new GifWriter(width, height, insets);
		gw.start(out);
		
		gw.setDelay(delay);
		
		try {
			for (int i = 0; i < numChildren; i++) {
				// Frames are written in the order they were added; the cast holds for children
				// added through addChild.
				ge = (GraphicsExpression) getArgument(i);
				gw.addFrame(ge, env);
			}
		}
		catch (final ArgumentIndexException aie) {
			env.outputln(
										   "AnimationExpression: Unexpected InvalidChildException:\n  " +
										   aie);
		}
		finally {
			// finish is reached even when addFrame throws, so the writer is ended on every path
			// out of the loop.
			gw.finish();
		}
	}
	
	/** This class holds the methods callable on an Animation. */
	static class AnimationFunctions extends FunctionSource {
		private AnimationFunctions() {
			// Registers every script-callable method under NAME; any throwable from a
			// registration, checked or not, is passed on unchanged through rethrow.
			super(NAME);
			try {
				
				// add[graphics]: appends one frame through addChild, rejecting anything that is
				// not a GraphicsExpression with a ConversionException instead of addChild's
				// printed warning.
				register("add", new InstanceFunction(false) {
					
					protected Expression invoke(final Environment env,
												final AnimationExpression animation, final Expression ge)
					throws ExpressionException {
						
						if (ge instanceof GraphicsExpression) {
							animation.addChild(ge);
						} else {
							throw new ConversionException(
														  "Animation.add:  Argument must be a GraphicsExpression.",
														  this);
						}
						
						return VoidExpression.INSTANCE;
					}
					
					protected Expression doMethod(final Environment env,
												  final Expression t, final Expression ge)
					throws ExpressionException {
						return invoke(env, (AnimationExpression) t, ge);
					}
				});
				
				
				// write[filename, width, height]: the name "-" sends the GIF to the environment's
				// raw output stream; any other name is checked for write permission and then
				// opened as a buffered file.
				register("write", new ThreeArgMethod(false) {
					protected Expression invoke(final Environment env,
												final AnimationExpression animation, final Expression arg1,
												final Expression arg2, final Expression arg3)
					throws ExpressionException {
						OutputStream out = null;
						
						if (arg1 instanceof StringValue) {
							
							final String filename = ((StringValue) arg1).getString();
							
							if (filename.equals("-")) {
								out = env.getOutputManager().getRawOutputStream();
							} else {
								
								final File file = new File(filename);
								env.getSecurityHelper().checkWriteFile(file);
								
								try {
									out = new BufferedOutputStream(new FileOutputStream(file));
								}
								catch (final FileNotFoundException fnfe) {
									throw new ConversionException(
																  "Animation.write[filename, width, height]:  File not found:\n  " +
																  fnfe, this);
								}
							}
						} else {
							throw new ConversionException(
														  "Animation.write[filename, width, height]:  First argument must be a filename.",
														  this);
						}
						
						// The output is opened before width and height are parsed, so this try
						// makes sure a file opened above is closed even when the size arguments
						// are rejected.
						try {
						int width;
						int height;
						
						try {
							width = BuiltinFunctions.toInt(arg2);
							height = BuiltinFunctions.toInt(arg3);
						}
						catch (final InvalidNumberException ine) {
							throw new ConversionException(
														  "Animation.write[filename, width, height]:  width and height must be integers.",
														  this);
						}
						
						// The three-argument form passes no insets.
						animation.writeAnimation(out, width, height, null, env);
						
						return VoidExpression.INSTANCE;
						}
						finally {
							// This point is reached only when arg1 is a StringValue, since other
							// types threw before the try; the stream for "-" is not closed because
							// it comes from the environment's output manager.
							if (!"-".equals(((StringValue) arg1).getString())) {
								closeStream(out, env);
							}
						}
					}
					
					protected Expression doMethod(final Environment env,
												  final Expression t, final Expression arg1, final Expression arg2,
												  final Expression arg3)
					throws ExpressionException {
						return invoke(env, (AnimationExpression) t, arg1, arg2,
									  arg3);
					}
				});
				
				
				// write[filename, width, height, insets]: same flow as the three-argument form,
				// with the fourth argument required to be a unit value and passed on as insets.
				register("write", new FourArgMethod(false) {
					protected Expression invoke(final Environment env,
												final AnimationExpression animation, final Expression arg1,
												final Expression arg2, final Expression arg3,
												final Expression arg4)
					throws ExpressionException {
						OutputStream out = null;
						
						if (arg1 instanceof StringValue) {
							
							final String filename = ((StringValue) arg1).getString();
							
							if (filename.equals("-")) {
								out = env.getOutputManager().getRawOutputStream();
							} else {
								
								final File file = new File(filename);
								env.getSecurityHelper().checkWriteFile(file);
								
								try {
									out = new BufferedOutputStream(new FileOutputStream(file));
								}
								catch (final FileNotFoundException fnfe) {
									throw new ConversionException(
																  "Animation.write[filename, width, height, insets]:  File not found:\n  " +
																  fnfe, this);
								}
							}
						} else {
							throw new ConversionException(
														  "Animation.write[filename, width, height, insets]:  First argument must be a filename.",
														  this);
						}
						
						try {
						int width;
						int height;
						
						try {
							width = BuiltinFunctions.toInt(arg2);
							height = BuiltinFunctions.toInt(arg3);
						}
						catch (final InvalidNumberException ine) {
							throw new ConversionException(
														  "Animation.write[filename, width, height]:  width and height must be integers.",
														  this);
						}
						
						// requireUnit runs inside the try, so a bad insets argument still closes
						// the opened file.
						final UnitValue insets = BuiltinFunctions.requireUnit(arg4);
						
						animation.writeAnimation(out, width, height, insets, env);
						
						return VoidExpression.INSTANCE;
						}
						finally {
							if (!"-".equals(((StringValue) arg1).getString())) {
								closeStream(out, env);
							}
						}
					}
					
					protected Expression doMethod(final Environment env,
												  final Expression t, final Expression arg1, final Expression arg2,
												  final Expression arg3, final Expression arg4)
					throws ExpressionException {
						return invoke(env, (AnimationExpression) t, arg1, arg2,
									  arg3, arg4);
					}
				});
				
				
				// toBase64[width, height]: renders the GIF into an in-memory buffer with no insets
				// and returns its bytes Base64-encoded as a string expression, with no file and no
				// security check involved.
				register("toBase64", new TwoArgMethod(false) {
					/** 2 arg */
					protected Expression invoke(final Environment env,
												final AnimationExpression animation, final Expression arg1,
												final Expression arg2)
					throws ExpressionException {
						final ByteArrayOutputStream out = new ByteArrayOutputStream();
						
						int width;
						int height;
						
						try {
							width = BuiltinFunctions.toInt(arg1);
							height = BuiltinFunctions.toInt(arg2);
						}
						catch (final InvalidNumberException ine) {
							throw new ConversionException(
														  "Animation.toBase64[width, height]:  width and height must be integers.",
														  this);
						}
						
						animation.writeAnimation(out, width, height, null, env);
						
						final byte[] writtenBytes =
						out.toByteArray();
						
						try {
							return new StringExpression(Base64Encoder
														.encode(writtenBytes));
						}
						catch (final UnsupportedEncodingException uee) {
							throw new ConversionException(
														  "Animation.toBase64:  Unsupported Encoding:\n  " +
														  uee, this);
						}
					}
					
					/** 2 arg */
					protected Expression doMethod(final Environment env,
												  final Expression t, final Expression arg1, final Expression arg2)
					throws ExpressionException {
						return invoke(env, (AnimationExpression) t, arg1, arg2);
					}
				});
			}
			
			catch (final Throwable t) {
				// rethrow never returns; its RuntimeException return type only lets this be
				// written as a throw statement, while its generic throws clause lets checked
				// exceptions leave the constructor undeclared.
				throw rethrow(t);
			}
		}

		// Closes a stream that was opened for writing a file.
		private static void closeStream(final OutputStream out, final Environment env) {
			// Close failures are reported to the environment rather than thrown, so they cannot
			// replace an exception already leaving write.
			try {
				out.close();
			}
			catch (final IOException ioe) {
				env.outputln("Animation.write:  Error closing output:\n  " + ioe);
			}
		}

		// Passes checked exceptions from the method constructors through unchanged.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
			// The cast to T is erased at runtime, so the original throwable is thrown as it is.
			throw (T) thrown;
		}
	}
}
