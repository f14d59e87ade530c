/*
 * Turns a File into a string expression holding its URL, but only after the environment's security
 * helper approves reading that URL. makeExpression casts its argument and hands it to toURL, and
 * callers share the single INSTANCE.
 */
package calrira.io;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ConversionException;
import calrira.expr.EvaluationException2;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

import java.io.File;
import java.net.URL;

public class FileToURLExpressionFactory implements ExpressionFactory{

    /** This is a Singleton instance. */
    public static final FileToURLExpressionFactory INSTANCE 
        = new FileToURLExpressionFactory();
    
    private FileToURLExpressionFactory() {
    }


    public StringValue toURL(File file, Environment env) throws ExpressionException 
    {
		try {
			String s = FileUrls.fileToUrlString(file);
			URL url = new URL(s);
			// Parsing into a URL comes first, so a malformed path raises ConversionException
			// before any permission check runs.
			env.getSecurityHelper().checkReadUrl(url);
			return new StringExpression(s);
		} catch (EvaluationException2 se) {
			// Any EvaluationException2 from the check is replaced by this fixed message, and its
			// cause is not passed on.
			throw new EvaluationException2("SecurityException:  Not allowed to read filesystem.", null);
		} catch (java.net.MalformedURLException e) {
			throw new ConversionException("FileToURLExpressionFactory: Malformed URL: " + file.toString(), null);
		}

    }
    
	/**
	 * Converts a File into an expression holding its URL as a string.
	 *
	 * @param object This must be a File.
	 */
	public Expression makeExpression(Object object, Environment env) 
		throws ExpressionException
	{
		// A non-File argument fails here with ClassCastException rather than an
		// ExpressionException.
		return toURL((File)object, env);
	}

}
