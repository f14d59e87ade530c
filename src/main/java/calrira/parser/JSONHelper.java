package calrira.parser;

import calrira.expr.Environment;
import calrira.expr.Expression;

public class JSONHelper
{
   private Environment environment;
   private JsonParser jp;
   private JsonScanner js;
   
   public JSONHelper(Environment env)
   {
      environment = env;
      // A single JsonParser is created per helper. The scanner is created on the first parse and
      // its source is swapped on later calls.
      jp = new JsonParser(env);
   }
   
   /**
    * Parses the string and returns the corresponding Expression.
    * On an exception, reports it through the environment and returns null.
    */
   public Expression parse(String str)
   {
      try
      {
          if (js == null)
          {
              js = new JsonScanner(new StringSource(str, "<String>"), environment);
              jp.setScanner(js);
          }
          else
            js.setSource(new StringSource(str, "<String>"));

          // A failed parse prints the error and returns null. Without a failure, the parser's
          // result is returned.
          jp.parse();
      }
      catch (Exception thre)
      {
         environment.outputln( "Error in parse: " + thre );
         return null;
      }
      
      return jp.getResult();
   }

}
