/*
 * Registers the input and output builtins of the function source named "IOFunctionSource": reading
 * whole texts or lines from URLs and streams, taking URLs apart, opening a browser, Base64
 * encoding and decoding, listing files as URLs, and making gzip streams. Each builtin is an
 * anonymous subclass of a one-, two- or three-argument function helper, and its hook checks the
 * argument types and hands the work to LineEnumeration, TextReader, Base64, FileEnumerator,
 * FileUrls, BrowserLauncher or GZipUtils. The names lines, read and base64Encode are each added
 * twice, once per argument count. Bad argument types raise UnsupportedTypeException or
 * ConversionException, while some read failures are only printed and yield the undefined value.
 */
package calrira.io;

import calrira.function.BinaryFunction2;
import calrira.function.BuiltinFunctions;
import calrira.function.FunctionSource;
import calrira.function.SingleArgListFunction;
import calrira.function.TernaryFunction;
import calrira.expr.ConversionException;
import calrira.expr.EnumerationExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException2;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.UnsupportedTypeException;
import calrira.expr.VoidExpression;
import calrira.java.JavaArray;
import calrira.java.JavaObject;
import calrira.java.JavaObjectWrapper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ListFunctions extends FunctionSource {
	/**
	 * Constructor
	 * See FunctionSource for more info.
	 */
	public ListFunctions() throws ExpressionException {
		// The superclass is set up under this source name before any function is added to it.
		super("IOFunctionSource");

		// All builtins are registered here, once per instance, so a new ListFunctions is complete
		// as soon as its constructor returns.
		defineFunctions();
	}


	// This is the function for creating the functions returned by this
	// function source
	private void defineFunctions() throws ExpressionException {
		// With one argument the encoding passed to LineEnumeration.construct is null, so the
		// choice of character encoding is left to LineEnumeration.
		addFunction("lines", new SingleArgListFunction(false) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				return LineEnumeration.construct(expr, null, env);
			}
		});
	
		// The two-argument form passes its second argument through unchanged as the encoding; it
		// is not type-checked here, unlike in read[url, enc].
		addFunction("lines", new BinaryFunction2(false) {
			protected Expression evaluateBinary(Environment env, Expression expr1, Expression expr2)
			throws ExpressionException {
				return LineEnumeration.construct(expr1, expr2, env);
			}
		});

		// A wrapped Java object is read through TextReader.readStream when it holds an
		// InputStream, and a string names a source read through TextReader.readText; the null
		// encoding leaves the choice of encoding to TextReader.
		addFunction("read", new SingleArgListFunction(false) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				String text = null;
				try {
					if (expr instanceof JavaObject) {
						Object o = ((JavaObject)expr).getObject();
						if (o instanceof InputStream)
							text = TextReader.readStream((InputStream)o, null, env);
						
						return new StringExpression(text);
					} else if (expr instanceof StringValue) {
						text = TextReader.readText(((StringValue)expr).getName(), null, env);
						// readText can give null; that text is not wrapped, and control falls
						// through to the undefined value returned at the end.
						if (text != null)
							return new StringExpression(text);
					} else {
						// Every argument that is neither a Java object nor a string is a type
						// error, not an undefined result.
						throw new UnsupportedTypeException(
							"Argument to read[] must be a string containing a URL or the special value \"-\"",
							expr);
					}
				} catch (java.io.UnsupportedEncodingException uee) {
					// In this one-argument form the caller named no encoding, so an encoding
					// failure is only printed to standard error and the call yields undef.
					System.err.println("read[" + env.format(expr) 
						+ "] : Unexpected UnsupportedEncodingException:\n  " + uee);
				} catch (java.io.IOException ioe) {
					// Read errors are printed, not thrown, so a failed read evaluates to
					// NullValue.INSTANCE instead of stopping evaluation.
					System.err.println("Error reading from " + env.format(expr)
						+ ":\n  " + ioe);
				}
	
				return NullValue.INSTANCE;
			}
		});

		addFunction("read", new BinaryFunction2(false) {
			protected Expression evaluateBinary(Environment env, Expression expr1, Expression expr2)
				throws ExpressionException 
			{
				// The encoding must be a string, and it is checked before anything is opened or
				// read.
				if (!(expr2 instanceof StringValue)) {
					throw new UnsupportedTypeException("Second argument to " +
						"read[url, enc] must be a string indicating a file encoding.",
						expr2);
				}
	
				String text = null;
				try {
					if (expr1 instanceof JavaObject) {
						Object o = ((JavaObject)expr1).getObject();
						if (o instanceof InputStream)
							text = TextReader.readStream((InputStream)o,
								((StringValue)expr2).getName(), env);
						
						return new StringExpression(text);
					} else if (expr1 instanceof StringValue) {
						text = TextReader.readText(((StringValue)expr1).getName(),
							((StringValue)expr2).getName(), env);
						if (text != null)
							return new StringExpression(text);
					} else {
						throw new UnsupportedTypeException(
							"Argument to read[] must be a string containing a URL or the special value \"-\"",
							expr1);
					}
				} catch (java.io.UnsupportedEncodingException uee) {
					// Here the unsupported encoding came from the caller's own second argument, so
					// it is raised as a ConversionException rather than printed as in the
					// one-argument read.
					throw new ConversionException(
						"read[" + env.format(expr1) + ", " + env.format(expr2) 
						+ "] : passed unsupported encoding.\n  " + uee, this);
				} catch (java.io.IOException ioe) {
					System.err.println("Error reading from " + env.format(expr1)
						+ ":\n  " + ioe);
				}
				// Reached after an I/O error or when readText gave null.
				return NullValue.INSTANCE;
			}
		});

		// Unlike lines[x], this goes through LineEnumeration.constructValue, again with a null
		// encoding.
		addFunction("readLines", new SingleArgListFunction(false) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				return LineEnumeration.constructValue(expr, null, env);
			}
		});
	
		// Resolves the second string against the first with the two-argument URL constructor, so a
		// relative path replaces the last path segment of the base while an absolute URL replaces
		// the base entirely.
		addFunction("url", new BinaryFunction2(true) {
			protected Expression evaluateBinary(Environment env, Expression expr1,
					Expression expr2) throws ExpressionException {
				// Both arguments must be strings; a malformed base or result becomes a
				// ConversionException.
				if ((expr2 instanceof StringValue)
						&& (expr1 instanceof StringValue)) {
					String s1 = ((StringValue) expr1).getName();
					try {
						URL u1 = new URL(s1);
						URL u2 = new URL(u1, ((StringValue) expr2).getName());
						return new StringExpression(u2.toString());
					} catch (java.net.MalformedURLException mue) {
						throw new ConversionException(
								"Malformed URL: " + mue, this);
					}
				} else {
					throw new UnsupportedTypeException(
							"Arguments to url[base,expr] must be strings.", this);
				}
			}
		});
	
		// Returns the URL's protocol, such as "http" or "file"; a string that cannot be parsed as
		// a URL raises ConversionException.
		addFunction("urlProtocol", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				if (expr instanceof StringValue) {
					try {
						URL u1 = new URL(((StringValue) expr).getName());
						return new StringExpression(u1.getProtocol());
					} catch (java.net.MalformedURLException mue) {
						throw new ConversionException(
								"Malformed URL: " + mue, this);
					}
				} else {
					throw new UnsupportedTypeException(
							"Argument to urlProtocol[] must be a string.",
							expr);
				}
			}
		});

		// Takes the URL's path, which leaves out any query and fragment, and keeps only its last
		// name through File.getName, so a path "/a/b/c.txt" gives "c.txt".
		addFunction("urlFile", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				if (expr instanceof StringValue) {
					try {
						URL u1 = new URL(((StringValue) expr).getName());
						File f = new File(u1.getPath());
						return new StringExpression(f.getName());
					} catch (java.net.MalformedURLException mue) {
						throw new ConversionException(
								"Malformed URL: " + mue, this);
					}
				} else {
					throw new UnsupportedTypeException(
							"Argument to urlFile[] must be a string.",
							expr);
				}
			}
		});
	
		// Returns the whole path part of the URL, without query or fragment.
		addFunction("urlPath", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				if (expr instanceof StringValue) {
					try {
						URL u1 = new URL(((StringValue) expr).getName());
						return new StringExpression(u1.getPath());
					} catch (java.net.MalformedURLException mue) {
						throw new ConversionException(
								"Malformed URL: " + mue, this);
					}
				} else {
					throw new UnsupportedTypeException(
							"Argument to urlPath[] must be a string.",
							expr);
				}
			}
		});

		// Hands the string to BrowserLauncher.openUrl and yields the void value, since the builtin
		// is run for its effect.
		addFunction("browse", new SingleArgListFunction(false) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				if (expr instanceof StringValue) {
					BrowserLauncher.openUrl(((StringValue)expr).getName(), env, false);
					return VoidExpression.INSTANCE;
				} else {
					throw new UnsupportedTypeException(
						"Argument to browse[] must be a string.",
						expr);
				}
			}
		});
	
		// Returns the host part of the URL, which is the empty string for a URL without one, such
		// as "file:/tmp/x".
		addFunction("urlHost", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				if (expr instanceof StringValue) {
					try {
						URL u1 = new URL(((StringValue) expr).getName());
						return new StringExpression(u1.getHost());
					} catch (java.net.MalformedURLException mue) {
						throw new ConversionException(
								"Malformed URL: " + mue, this);
					}
				} else {
					throw new UnsupportedTypeException(
							"Argument to urlHost[] must be a string.",
							expr);
				}
			}
		});
	
		// A Java array of bytes with an undefined or empty encoding is encoded as it is; with any
		// other encoding a warning is printed and control falls through to the string path below,
		// which formats the array as text and encodes those characters. Arrays of other component
		// types fall through the same way.
		addFunction("base64Encode", new BinaryFunction2(true) {
			protected Expression evaluateBinary(Environment env, Expression e1,
						Expression e2) throws ExpressionException {

				if (e1 instanceof JavaArray) {
					JavaArray ja = (JavaArray) e1;
					try {
						if (ja.getComponentType() == byte.class) {
							byte[] b = (byte[]) ja.getArray();
							// Both the undefined value and any value that formats to the empty
							// string count as "no encoding".
							if (e2 == NullValue.INSTANCE 
								|| env.format(e2).equals("")) {
								
								return new StringExpression(Base64.encode(b));
							} else {
								env.outputln("Warning:  base64Encode is passed an array of bytes and a byte encoding.  Byte encoding will be ignored.  Set the encoding to undef or the empty string to remove this warning.");
							}
						}
					} catch (java.io.UnsupportedEncodingException uee) {
						throw new ConversionException(
						 "Argument to to base64Encode must be a byte array or " +
						 "string with a supported encoding type.  "
                         + "Encoding was " + env.format(e2), this);
					}
				}

                // Any other value is first formatted to its text and then turned into bytes with
                // the named encoding; a non-string encoding is rejected.
                String s1 = env.format(e1);
                if (e2 instanceof StringValue) {
                    try {
                        return new StringExpression(Base64.encode(s1,
                                ((StringValue) e2).getName()));
                    } catch (java.io.UnsupportedEncodingException uee) {
                        throw new ConversionException(
                                "Argument to to base64Encode must be a string with a supported encoding type.  "
                                        + "Encoding was " + env.format(e2), this);
                    }
                } else {
                    throw new ConversionException(
                            "Argument to to base64Encode must be a string with a supported encoding type.  "
                                    + "Encoding was " + env.format(e2), this);
                }
            }
        });


		// Like the two-argument string form, but the third argument is the line length: the Base64
		// text is broken with a newline after every n characters, and n of zero or less gives one
		// line. For example, 100 characters of Base64 with n = 76 become a line of 76 and a line
		// of 24.
		addFunction("base64Encode", new TernaryFunction(true) {
			protected Expression applyThree(Environment env, Expression e1, Expression e2, Expression e3)
						throws ExpressionException {
                String s1 = env.format(e1);
                if (e2 instanceof StringValue) {
                	int n;
                	try {
                	 	// A third argument that cannot be read as an integer is reported as a
                	 	// ConversionException naming the bad value.
                	 	n = BuiltinFunctions.toInt(e3);
                	} catch (calrira.errors.InvalidNumberException ine) {
                		throw new ConversionException("Argument 3 to Base64Encode should be an integer indicating line length to break.  Argument was " + env.format(e3), this);
                	}

                    try {
                        return new StringExpression(Base64.encode(s1,
                                ((StringValue) e2).getName(), n));
                    } catch (java.io.UnsupportedEncodingException uee) {
                        throw new ConversionException(
                                "Argument to to base64Encode must be a string with a supported encoding type.  "
                                        + "Encoding was " + env.format(e2), this);
                    }
                } else {
                    throw new ConversionException(
                            "Argument to to base64Encode must be a string with a supported encoding type.  "
                                    + "Encoding was " + env.format(e2), this);
                }
            }
        });

    	// Decodes the formatted first argument with the MIME decoder, which skips line breaks and
    	// other characters outside the Base64 alphabet, then reads the bytes as a string in the
    	// named encoding.
    	addFunction("base64Decode", new BinaryFunction2(true) {
        	protected Expression evaluateBinary(Environment env, Expression e1, Expression e2)
                	throws ExpressionException {
                String s1 = env.format(e1);
                if (e2 instanceof StringValue) {
                    try {
                        return new StringExpression(Base64.decode(s1,
                                ((StringValue) e2).getName()));
                    } catch (java.io.UnsupportedEncodingException uee) {
                        // Invalid Base64 text also reaches this catch, because
                        // Base64.decodeToBytes reports it as an UnsupportedEncodingException.
                        throw new ConversionException(
                                "Argument to to base64Decode must be a string with a supported encoding type.  "
                                        + "Encoding was " + env.format(e2), this);
                    }
                } else {
                    throw new ConversionException(
                            "Argument to to base64Decode must be a string with a supported encoding type.  "
                                    + "Encoding was " + env.format(e2), this);
                }
            }

        });

        // Decodes the formatted argument and returns the raw bytes wrapped in a JavaArray, so no
        // character encoding is involved.
        addFunction("base64DecodeToBytes", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression e1)
						throws ExpressionException {

        		String s1 = env.format(e1);
        		try {
        			return new JavaArray(Base64.decodeToBytes(s1));
        		} catch (java.io.UnsupportedEncodingException uee) {
                    throw new ConversionException(
                            "Argument to to base64DecodeToString must be a string:\n  " +
                             uee, this);
                }
			}
		});

		// The result is an EnumerationExpression over a FileEnumerator for the path, with the
		// recursive flag false, whose items are turned into expressions by
		// FileToURLExpressionFactory.
		addFunction("fileURLs", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
				throws ExpressionException 
			{
				try {
					if (expr instanceof StringValue) {
						return new EnumerationExpression(
							new FileEnumerator(((StringValue)expr).getName(),
									   false, env),
							FileToURLExpressionFactory.INSTANCE);
					}
				} catch (EvaluationException2 se) {
					// An EvaluationException2 from the enumerator is replaced by a fixed message
					// about reading the filesystem, dropping the original message.
					throw new EvaluationException2(
						"SecurityException:  Not allowed to read filesystem.", null);
				} catch (java.io.IOException ioe) {
					// Other I/O failures keep the exception text in the message.
					throw new EvaluationException("fileURLs: got Exception\n   " + ioe, this);
				}
				// Only reached when the argument is not a string; every string argument has
				// already returned or thrown.
				throw new ConversionException(
					"Argument 1 to fileURLs must be a string indicating a path.", this);
			}
		});


		// Same as fileURLs but with the recursive flag true, so the FileEnumerator descends into
		// subdirectories.
		addFunction("fileURLsRecursive", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
				throws ExpressionException 
			{
				try {
					if (expr instanceof StringValue) {
						return new EnumerationExpression(
							new FileEnumerator(((StringValue)expr).getName(),
									   true, env),
							FileToURLExpressionFactory.INSTANCE);
					}
				} catch (EvaluationException2 se) {
					throw new EvaluationException2(
						"SecurityException:  Not allowed to read filesystem.", null);
				} catch (java.io.IOException ioe) {
					throw new EvaluationException("fileURLsRecursive: got Exception\n   " +
						ioe, this);
				}
				throw new ConversionException(
					"Argument 1 to fileURLsRecursive must be a string indicating a path.", this);
			}
		});

		// Converts a path string with FileUrls.fileToUrlString; no file is opened here.
		addFunction("filenameToURL", new SingleArgListFunction(true) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				if (expr instanceof StringValue) {
					return new StringExpression(FileUrls.fileToUrlString(((StringValue)expr).getName()));
				} else {
					throw new ConversionException(
						"Argument 1 to filenameToURL must be a string indicating a path.",
						this);
				}
			}
		});

		
		//====== GZIP =====
		addFunction("gunzip", new SingleArgListFunction(false) {
			// GZipUtils.makeGunzipStream builds the stream from the argument and the environment;
			// if the wrapped value is a JavaObject holding an InputStream, read[] above can
			// consume it.
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				// The result is a wrapped Java object, not a Calrira string.
				return JavaObjectWrapper.wrap(GZipUtils.makeGunzipStream(expr, env));
			}
		});
	
		// The gzip counterpart: the stream from GZipUtils.makeGzipStream is wrapped as a Java
		// object in the same way.
		addFunction("gzip", new SingleArgListFunction(false) {
			protected Expression convertElement(Environment env, Expression expr)
					throws ExpressionException {
				return JavaObjectWrapper.wrap(GZipUtils.makeGzipStream(expr, env));
			}
		});

		
	}
}
