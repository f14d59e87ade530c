package calrira.expr;

import calrira.rewrite.Context;
import calrira.text.EnvironmentSubstitution;

/**
 * This object stores a match pattern and an expression.  It evaluates to the
 * null value if a match pattern did not match.
 */
public class MatchExpression extends NonterminalExpression
   implements OperatorExpression {

   public static final String TYPE_NAME = "Match";

   // Matching utility object that is shared among threads
   private org.apache.oro.text.regex.Perl5Matcher matcher;

   /**
    * Constructs a MatchExpression with a left (argument 0) and
    * right (argument 1).
    */
   public MatchExpression(Expression left, Expression right) {
      super(2);
      // Each MatchExpression has its own matcher, which matchGroups, MatchEnumeration and
      // substitute all use.
      matcher = new org.apache.oro.text.regex.Perl5Matcher();
      addChild(left);
      addChild(right);
   }

   /**
    * Attempts to match the left side to the right side.  If the right side is
    * a match pattern, evaluate to a list of values that correspond to the
    * group matches, or the null value if no match was found.  If the right
    * side is a substitution pattern, evaluates to the result of the
    * substitution.
    */
   public Expression evaluate(Environment env)
      throws ExpressionException {
      Expression source = getArgument(0);
      // The unevaluated source is passed on as well, so a substitution can assign its result back
      // to it.
      Expression result = source.evaluate(env);

      if( !(result instanceof StringValue)) {
         throw new ConversionException("MatchExpression: left must be string.  " +
            "Expression was " + env.format(result), this);
      }

      result = matchAgainst(source, ((StringValue)result).getName(), env);
      // No match is reported as the null value rather than Java null.
      if (result == null) {
         return NullValue.INSTANCE;
      }

      return result;
   }


   /**
    * Matches the specified string against argument 1.
    * If it's a match pattern, evaluate to a list expression containing values
    * corresponding to the group matches, or null if there was no match.
    * If the right side is a substitution pattern, evaluates
    * to the result of the substitution, which is also assigned to the
    * source expression if it changed and the source is assignable.
    */
   public Expression matchAgainst(Expression sourceEx, String source,
         Environment env) throws ExpressionException {

      Expression ex = getArgument(1).evaluate(env);
      if (ex instanceof RegexpExpression) {

         RegexpExpression re = (RegexpExpression) ex;
         // A global pattern yields a MatchEnumeration over successive matches, instead of the
         // groups of a single match.
         if (re.isGlobal())
            return new MatchEnumeration(source, re);
         else
            return matchGroups(re.getPattern(), new org.apache.oro.text.regex.PatternMatcherInput(source), env);

      } else if (ex instanceof SubstitutionExpression) {

         String result = substitute((SubstitutionExpression)ex, source, env);
         StringExpression newEx = new StringExpression(result);
         // This is a reference comparison: the source is reassigned only when substitute returned
         // a different String object.
         if (result != source && sourceEx instanceof Assignable)
            ((Assignable) sourceEx).assign(newEx, env);
         return newEx;

      }

      throw new ConversionException("MatchExpression: right must pattern " +
         "match or substitution... type is "+
         env.format(ex), this);
   }


   /**
    * Matches a real regular expression, then returns a list of all groups,
    * or null if there was no match.
    */
   private Expression matchGroups(org.apache.oro.text.regex.Pattern pat, org.apache.oro.text.regex.PatternMatcherInput src, Environment env)
         throws ExpressionException {

      org.apache.oro.text.regex.MatchResult match = null;
      // The match result is taken inside the lock, so a concurrent call cannot replace it before
      // it is read.
      synchronized (matcher) {
         if (matcher.contains(src, pat)) {
            match = matcher.getMatch();
         }
      }

      if (match != null) {
         // Index 0 is skipped. For example, a count of 3 yields a list of the two values at
         // indices 1 and 2.
         int groups = match.groups();

         BasicListExpression result = new BasicListExpression(groups - 1);
         for (int i = 1; i < groups; i++) {
            // A group without a value becomes the null value, so list positions stay aligned with
            // group numbers.
            if (match.group(i) == null) {
               result.addChild(NullValue.INSTANCE);
            } else {
               result.addChild(new StringExpression(match.group(i)));
            }
         }
         return result;
      }
      return null;
   }

   /**
    * Performs a substitution for this pattern on the given String and returns
    * the result as a String.
    */
   private String substitute(SubstitutionExpression expr, String val,
         Environment env) throws ExpressionException {
      org.apache.oro.text.regex.Substitution val2 = expr.getSubstitutionValue();
      if (val2 instanceof EnvironmentSubstitution) {
         EnvironmentSubstitution ro = (EnvironmentSubstitution)val2;
         // The substitution value receives the current environment before it runs.
         ro.setEnvironment(env);
      }

      synchronized (matcher) {
         return org.apache.oro.text.regex.Util.substitute(matcher, expr.getSubstitutionUnit(), val2, val,
               expr.getSubstitutionIndex());
      }
   }

   // ----------- Implementations of Expression -----------

   public boolean isConstant() {
      return false;
   }

   public boolean matches(Expression expr, Context context, Environment env,
       boolean undoBindings) {
      if (this == expr) {
         return true;
      } else if (expr instanceof MatchExpression) {
         return childrenEqual(expr, context, env, undoBindings);
      } else {
         return false;
      }
   }

   public String getOperatorName() {
      return TYPE_NAME;
   }

   // ----------- Implementations of OperatorExpression -----------

   public String getSymbol() {
      return " =~ ";
   }

   public int getPrecedence() {
      return 35;
   }

   public int getAssociativity() {
      return -1;
   }

   // --------------------- Private Inner Class MatchEnumeration ---------------
   /**
    * This inner class enumerates successive matches of a pattern and
    * collects them all into a list.
    */
   private class MatchEnumeration extends NonterminalExpression implements
         ExpressionEnumerator, EnumerableExpression {

      public static final String TYPE_NAME = "MatchEnumeration";

      private org.apache.oro.text.regex.PatternMatcherInput pattern;
      private org.apache.oro.text.regex.Pattern matcherSource;
      private BasicListExpression results;

      /**
       * Creates an enumeration of the matches of the pattern of re in the
       * string ex.
       */
      private MatchEnumeration(String ex, RegexpExpression re)
            throws ExpressionException {
         super(0);
         matcherSource = re.getPattern();

         // Every getNext call reuses this same wrapped input.
         pattern = new org.apache.oro.text.regex.PatternMatcherInput(ex);
         results = null;
      }

      public Expression evaluate(Environment env) throws ExpressionException {
         // A list that is already collected is returned as is, so the matching runs only once.
         if (results != null) {
            return results;
         }

         results = new BasicListExpression(0);
         Expression result;
         // This drains all remaining matches, and each one is appended to results by getNext.
         while ((result = getNext(env)) != null) {
         }
         return results;
      }

      // ----------- Implementations of Expression -----------

      public boolean isConstant() {
         return false;
      }

      public boolean matches(Expression expr, Context context, Environment env,
          boolean undoBindings) {
         if (this == expr) {
            return true;
         } else if (expr instanceof MatchEnumeration) {
            return childrenEqual(expr, context, env, undoBindings);
         } else {
            return false;
         }
      }

      // ----------- Implementations of EnumerableExpression -----------

      /**
       * Returns an instance of the iterator for this enumeration (which is this
       * object), or an enumeration of the collected results if they exist.
       */
      public ExpressionEnumerator getEnumeration(Environment env)
            throws ExpressionException {
         // The first call returns this object with an empty results list for getNext to fill.
         // Later calls, and evaluate, see only what was collected by then.
         if (results != null) {
            return results.getEnumeration(env);
         }

         results = new BasicListExpression(0);

         return this;
      }

      /**
       * Gets the next match and adds it to the collected results.
       */
      public Expression getNext(Environment env) throws ExpressionException {

         // results must already exist, created by evaluate or getEnumeration, before this is
         // called. It grows only when a match is found.
         Expression result = matchGroups(matcherSource, pattern, env);
         if (result != null)
            results.addChild(result);
         return result;
      }

      /**
       * Releases the references held by this enumeration.
       */
      public void dispose() {
         // getNext must not be called after dispose.
         pattern = null;
         matcherSource = null;
      }

      public String getOperatorName() {
         return TYPE_NAME;
      }
   }
}
