/*
 * Represents the lines of a URL, of standard input or of a wrapped InputStream as an enumerable
 * expression whose value is itself. construct validates the source and the optional encoding and
 * picks one of two private constructors. No reading happens until getEnumeration, which opens a
 * LineReader over a buffered reader and hands back one StringExpression per line. For a URL, each
 * call opens a fresh connection after repeating the read-permission check. constructValue turns
 * the enumeration into an ArrayExpression.
 */
package calrira.io;

import calrira.rewrite.Context;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ConversionException;
import calrira.expr.Environment;
import calrira.expr.EnumerableExpression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.java.JavaObject;

import java.net.URL;

/** This expression wraps the line-by-line enumeration of a given source. */
public class LineEnumeration extends NonterminalExpression implements EnumerableExpression {
    public static final String NAME = "LineEnumeration";

    /**
     * One source is used: url when non-null, otherwise standard input when useStdin is set,
     * otherwise inputStream; encoding stays null when none was given.
     */
    private java.net.URL url = null;
    private java.io.InputStream inputStream = null;
    private boolean useStdin = false;
    private String encoding = null;

    //=======================================================================================
    /** This constructs a new LineEnumeration expression with the given URL and encoding */
    private LineEnumeration(URL u, String encoding, Environment env) throws CalriraSecurityException {
        super(1);
        url = u;

        // Read permission is checked at construction, so a forbidden URL fails before the
        // expression exists.
        env.getSecurityHelper().checkReadUrl(url);

        // The source URL and, when given, the encoding are stored as string children of this
        // expression.
        addChild(new StringExpression(url.toString()));

        if (encoding != null) {
            this.encoding = encoding;
            addChild(new StringExpression(encoding));
        }
    }

    //=======================================================================================
    /** This constructs a new LineEnumeration expression with the given input stream */
    private LineEnumeration(java.io.InputStream inputStream, boolean useStdin, String encoding) {
        // Stream sources record no URL child; only the encoding, if any, becomes a child.
        super(0);
        this.inputStream = inputStream;
        this.useStdin = useStdin;

        if (encoding != null) {
            this.encoding = encoding;
            addChild(new StringExpression(encoding));
        }

    }

    //=======================================================================================
    /** Gets a LineEnumeration object based upon the given source argument, which must
     *  either be a StringValue containing a URL or
     *  "-" (for stdin) or a JavaObject containing a java.io.InputStream.
     *
     *  @param encoding null or a String naming a character set encoding
     */
    public static LineEnumeration construct(Expression argument, Expression encoding,
                 Environment env) throws ConversionException, CalriraSecurityException {
        String enc = null;

        // encoding is Java null when omitted; otherwise it must be a StringValue, whose name
        // becomes the charset.
        if (encoding != null) {
            if (!(encoding instanceof StringValue)) {
                throw new ConversionException("LineEnumeration.construct:  Second argument must be null or a string indicating an encoding.", encoding);
            } else {
                enc = ((StringValue) encoding).getName();
            }
        }

        if (argument instanceof StringValue) {
            String urlString = ((StringValue) argument).getName();

            // "-" selects standard input; System.in is kept, but getEnumeration reads through
            // SystemInputManager instead.
            if (urlString.equals("-")) {
                return new LineEnumeration(System.in, true, enc);
            } else {
                    try {
                        // Any other string must parse as a URL; for example, "file:data.txt" is
                        // accepted, while a bare "data.txt" has no scheme and raises
                        // MalformedURLException.
                        return new LineEnumeration(new URL(urlString), enc, env);
                    } catch (java.net.MalformedURLException e) {
                        throw new ConversionException("LineEnumeration:  Malformed URL " + urlString, argument);
                    }

            }
        } else if (argument instanceof JavaObject) {
            Object o = ((JavaObject) argument).getObject();
            if (o instanceof java.io.InputStream) {
                return new LineEnumeration((java.io.InputStream) o, false, enc);
            }
        }

        // Reached for other expression types and for a JavaObject that does not wrap an
        // InputStream.
        throw new ConversionException("Argument to LineEnumeration constructor must be a string that evaluates to a URL or a java.io.InputStream.", argument);
    }

    //=======================================================================================
    /** This convenience function constructs a LineEnumeration and returns
        an ArrayExpression with its elements. */
    public static ArrayExpression constructValue(Expression argument,
        Expression encoding, Environment env) throws CalriraSecurityException,
                ExpressionException {
        return ArrayUtils.toListExpression(construct(argument, encoding, env), env);
    }

    //=======================================================================================
    /** Evaluates to this expression itself. */
    public Expression evaluate(Environment env) {
        // Reading is deferred to getEnumeration, so evaluating never touches the source.
        return this;
    }

    //=======================================================================================
    /** Returns true if this expression could be safely replaced with a constant. */
    public boolean isConstant() {
        // Never constant, because the lines depend on what the source yields when it is read.
        return false;
    }

    //=======================================================================================
    /** Returns true if this expression represents the same thing as another. */
    public boolean matches(Expression other, Context ctx, Environment env,
        boolean undoBindings) {
        // Only the same instance matches, so two enumerations over one URL are not considered
        // equal.
        return this == other;
    }

    //=======================================================================================
    public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
        if (url != null) {
            // The permission is checked again each time an enumeration is opened, and once more
            // inside openUrl.
            env.getSecurityHelper().checkReadUrl(url);

            return LineReader.openUrl(this, url, encoding, env);
        } else {
            try {
                if (useStdin) {
                    // The stdin reader comes from SystemInputManager for the requested encoding,
                    // without the 32768-character buffer that is used for URLs and streams.
                    return new LineReader(this, calrira.io.SystemInputManager.getReader(encoding), env);
                } else {
                    return LineReader.openStream(this, inputStream, encoding, env);
                }
            } catch (java.io.UnsupportedEncodingException e) {
                // An unknown charset name from openStream or from the stdin reader becomes a
                // ConversionException here.
                throw new ConversionException("LineEnumeration:  Unsupported encoding:  " + encoding, this);
            }
        }
    }

    //=======================================================================================
    /** Gets the name of the operator for this expression type  */
    public String getOperatorName() {
        return NAME;
    }


    // ================================================================================
    // Private class for enumerating lines.
    // ================================================================================
    private static class LineReader implements calrira.expr.ExpressionEnumerator {
        /**
         * reader becomes null once input is exhausted or dispose has run; source is the expression
         * named in read errors.
         */
        private java.io.BufferedReader reader;
        private Expression source;


        private static LineReader openUrl(Expression src, java.net.URL url, String encoding, Environment env)
                throws calrira.expr.CalriraSecurityException, EvaluationException {

            env.getSecurityHelper().checkReadUrl(url);

            try {
                java.net.URLConnection conn = url.openConnection();

                // An explicit encoding always wins; the header is consulted only when none was
                // given.
                if (encoding == null) {
                    // Try to determine the encoding from the Content-Type header
                    String type = conn.getHeaderField("Content-Type");
                    if (type != null) {
                        int charsetloc = type.indexOf("charset=");
                        if (charsetloc != -1) {
                            // Everything after "charset=" is taken and trimmed, so "text/plain;
                            // charset=ISO-8859-1" gives "ISO-8859-1"; an empty remainder leaves
                            // encoding null.
                            if ((encoding = type.substring(charsetloc + 8).trim()).length() == 0)
                                encoding = null;
                        }
                    }
                }

                // On this path, an unknown charset name surfaces as an IOException and is reported
                // as an EvaluationException, not a ConversionException.
                return openStream(src, conn.getInputStream(), encoding, env);

            } catch (java.io.IOException e) {
                throw new EvaluationException("LineEnumeration: could not open " + url + ":\n  " + e.toString(), src);
            }
        }

        private static LineReader openStream(Expression src, java.io.InputStream inStream, String encoding, Environment env)
                throws java.io.UnsupportedEncodingException {
            java.io.InputStreamReader in = null;
            // Without an encoding, the InputStreamReader uses the platform default charset.
            if (encoding == null) {
                in  = new java.io.InputStreamReader(inStream);
            } else {
                in  = new java.io.InputStreamReader(inStream, encoding);
            }

            return openReader(src, in, env);
        }

        private static LineReader openReader(Expression src, java.io.InputStreamReader in, Environment env) {
            // Lines are read through a 32768-character buffer.
            return new LineReader(src, new java.io.BufferedReader(in, 32768),
                    env);
        }

        /**
         * env is accepted but not kept.
         */
        private LineReader(Expression src, java.io.BufferedReader reader, Environment env) {
            this.source = src;
            this.reader = reader;
        }

        public Expression getNext(Environment env) throws EvaluationException {
            // A null reader means the input has ended or dispose has run, so null is returned
            // without reading.
            if (reader == null) {
                return null;
            }

            try {
                String s = reader.readLine();

                // At end of input the reader is closed, which also closes the wrapped stream, and
                // then cleared so that later calls return null.
                if (s == null) {
                    reader.close();
                    reader = null;
                    return null;
                } else
                    return new StringExpression(s);

            } catch (java.io.IOException e) {
                // Read failures carry the owning expression passed in as src.
                throw new EvaluationException("LineEnumeration: error in read: " + e.toString(), source);
            }

        }

        /** This should be called when this enumerator is no longer going to be used,
         *  so that the reader is closed explicitly.
         */
        public void dispose() {
            // Can be called more than once or after end of input; errors from close are ignored,
            // and the source reference is dropped.
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } catch (java.io.IOException ioe) {}

            source = null;
        }
    }

}
