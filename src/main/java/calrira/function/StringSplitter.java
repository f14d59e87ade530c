package calrira.function;

import org.apache.oro.text.regex.Pattern;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.RegexValue;

import java.util.Vector;

public class StringSplitter
{ 
  private static final Pattern EMPTY_SEPARATOR = RegexValue.compilePattern("");
  
  /**
   * Splits a string into pieces, not including the separator.  In addition,
   * this will return a zero-length element if the separator string is
   * at the beginning or end of the input string.  A zero-length separator
   * produces an empty list.
   */
  public static ArrayExpression split(StringValue value, String separator)
  {
    int currIndex = 0;
    int separatorLength = separator.length();
    
    BasicListExpression result = new BasicListExpression(1);
    
    if (separatorLength == 0)
      return result;
    
    String primValue = value.getString();
    
    int strlen = primValue.length();
    
    int searchLimit = strlen - separatorLength;
    
    while (currIndex <= searchLimit)
    {
      int i = 
        primValue.indexOf(separator, currIndex);
        
      if (i == -1)
        break;
        
      result.addChild(new StringExpression(
        primValue.substring(currIndex, i)));
        
      currIndex = i + separatorLength;
    }
    
    // If currIndex is still zero here, then we found no instances of
    // the separator, so just return the complete string as one array
    // element.
    if (currIndex == 0)
    {
      result.addChild(value);
    }
    else
    {
      // We found some instances of the separator.  Now add the
      // remainder of the string, which may be zero length.
      if (currIndex-1 < strlen)
        result.addChild(new StringExpression(primValue.substring(currIndex)));
    }
    
    return result;
  }
  
  /**
   * Tokenize the string using the separator pattern indicated.
   */
  public static Vector tokenize(String value, Pattern separator)
  {
    return org.apache.oro.text.regex.Util.split(new org.apache.oro.text.regex.Perl5Matcher(), separator, value);
  }
  
  /**
   * Tokenize the string using an empty regular expression as the separator.
   */
  public static Vector tokenize(String value)
  {
    return tokenize(value, EMPTY_SEPARATOR);
  }
}
