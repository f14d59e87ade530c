package calrira.function;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.EnumerableExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionEnumerator;
import calrira.expr.ExpressionException;
import calrira.expr.NonterminalExpression;
import calrira.expr.NumericValue;
import calrira.expr.TerminalExpression;
import calrira.errors.InvalidNumberException;
import calrira.interval.Constants;
import calrira.interval.IntegerValue;
import calrira.interval.RealMath;
import calrira.rewrite.Context;

import java.util.Vector;

public class PartitionNumbers {
  /**
   * The generalized pentagonal numbers k(3k-1)/2 for
   * k = 1, -1, 2, -2, 3, -3, ... which drive the partition recurrence.
   */
  private static Vector sequence = new Vector();
  private static int sequenceIndex = 1;
  
  /**
   * P(i) is the number of partitions of i where 
   * P(i) = P(i-1) + P(i-2) - P(i-5) - P(i-7) + P(i-12) + P(i-15) - ...
   */
  private static Vector results = new Vector();
  private static int resultCount = 1;
  
  private static IntegerValue current = IntegerValue.valueOf(0);
  
  // Initialize with the trivial case.
  static {
      results.addElement(Constants.ONE);
  }

  /**
   * Returns the number of partition of this integer.
   */
  public static IntegerValue partition(int n) throws InvalidNumberException
  {
      // A negative integer has no partitions.
      if (n < 0)
          return Constants.ZERO;

      // If the sequence doesn't contain this entry already, calculate it.
      if (results.size()-1 < n)
      {
          extendSequence(IntegerValue.valueOf(n));
          
          int terms = sequence.size();

          int initialIndex = results.size();
          
          // Calculate all the entries necessary up to n.
          for (int i=initialIndex; i<=n; i++)
          {
              IntegerValue total = Constants.ZERO;
              for (int term=0; term<terms; term++)
              {
                  IntegerValue ten = (IntegerValue) sequence.elementAt(term);
                  
                  IntegerValue m = IntegerValue.valueOf(resultCount);
                  int sign;
                  
                  // Stop once the pentagonal number exceeds the index
                  // being computed.
                  if (IntegerValue.compare(RealMath.subtract(m, ten), Constants.ZERO) >= 0)
                  {
                      sign = (((term % 4)/2) == 0) ? 1 : -1;
                      
                      IntegerValue prod = RealMath.multiply(
                        IntegerValue.valueOf(sign),
                        (IntegerValue) results.elementAt(RealMath.subtract(m, ten).getInt()));

                      total = RealMath.add(total, prod);
                  } else {
                      // Since the pentagonal numbers were calculated for ascending
                      // index values, we can completely break out of the loop here.
                      break;
                  }
              }
              
              results.addElement(total);
              resultCount++;
          }
      }

      return (IntegerValue) results.elementAt(n);
  }
  
  /**
   * Calculate the sequence of pentagonal numbers (see above) up to the
   * specified index term.
   */
  private static void extendSequence(IntegerValue m)
  {
    synchronized (sequence)
    {    
      while (IntegerValue.compare(current, m) < 0)
      {
          IntegerValue i = IntegerValue.valueOf(sequenceIndex);
          
          current = RealMath.divide(
              RealMath.multiply(i, 
			     RealMath.subtract
                     (RealMath.multiply(Constants.THREE, i), 
                      Constants.ONE)),
              Constants.TWO);
              
          sequence.addElement(current);
          
          if (sequenceIndex < 0)
              sequenceIndex = -sequenceIndex + 1;
          else
              sequenceIndex = -sequenceIndex;
      }
    }
  }

  public static void main(String argv[])
  {
      try {
      System.out.println(partition(1000));
      System.out.println(partition(5000));
      System.out.println(partition(6000));

      System.out.println(partition(5000));
      System.out.println(partition(10000));
      System.out.println(partition(10000));
      } catch (InvalidNumberException e) { }
  }
  
  /**
   * An EnumerableExpression that enumerates the partitions of a number.
   * Note that the number of partitions of a number grows very rapidly, so
   * be careful.  No attempt is made to prevent things like "partition[10000]".
   */
  public static class PartitionEnumerator extends TerminalExpression implements EnumerableExpression,
    ExpressionEnumerator
  {
    private int[] parts;
    
    private int remaining;
    private int partCount;
    private int currentPart;
    private boolean compact;
    private boolean includeFactor;
    private boolean finished;
    private int size;
    
    public static final String NAME = "PartitionEnumeration";
    
    public PartitionEnumerator(int size, boolean compact, boolean includeFactor)
    {
      this.size = size;
      this.compact = compact;
      this.includeFactor = includeFactor;
      this.parts = new int[Math.max(size, 0) + 1];
    }
    
    /**
     * Return the name of the operator.  Used for outputting the expression.
     */
    public String getOperatorName()
    {
      return NAME;
    }
    
    /**
     * Resets the enumeration and returns this object as its own
     * ExpressionEnumerator.
     */
    public ExpressionEnumerator getEnumeration(Environment env) 
      throws ExpressionException
    {
      remaining = size;
      parts[0] = 0; 
      partCount = 1;
      if (remaining <= 0)
      {
        finished = true;
      }
      else
      {
        finished = false;
        parts[partCount] = remaining;
      }
      
      currentPart = partCount;
      if (remaining == 1) currentPart--;
      
      return this;
    }
    
    /**
     * Returns the next Expression in the enumeration.  Returns null 
     * if the enumeration is complete.
     */
    public Expression getNext(Environment env) throws ExpressionException
    {
      if (finished)
        return null;
      
      ArrayExpression result =  buildList();
      
      if (parts[currentPart] == 2)
      {
        parts[currentPart] = 1;
        currentPart--;
        partCount++;
        parts[partCount] = 1;
      } 
      else if (currentPart != 0)
      {
        int side = parts[currentPart] - 1;
        parts[currentPart] = side;
        remaining = partCount-currentPart+1;
        partCount = currentPart+1;
        while (remaining > side)
        {
          parts[partCount] = side;
          partCount++;
          remaining -= side;
        }
        parts[partCount] = remaining;
        currentPart = partCount;
        if (remaining == 1)
        {
          currentPart--;
        }
      }
      else
      { 
        finished = true;
      }
      
      return result;
    }
    
    /**
     * Builds the integer partition in a list which can be easily programmed
     * against in Calrira.
     */
    private ArrayExpression buildList()
    {
      if (compact)
        return buildMultisetList();
      else
      {
        BasicListExpression result = 
          new BasicListExpression(partCount);
        
        for (int i=1; i<=partCount; i++)
        {
          result.addChild(NumericValue.valueOf(parts[i]));
        }
        
        return result;
      }
    }
    
    /**
     * Builds the integer partition as a list of [part, count] pairs,
     * optionally together with the number of distinct orderings of the
     * parts.
     */
    private ArrayExpression buildMultisetList()
    {
      IntegerValue sizeOfGroup = Constants.ONE;
        
      BasicListExpression result = 
        new BasicListExpression(1);
      
      Object obj;
      
      int prev = -1;
      int num = 0;
      for (int i=1; i<=partCount; i++)
      {
        int value = this.parts[i];
        if (value == prev)
        {
          num++;
        }
        else
        {
          if (num > 0)
          {
            NonterminalExpression subtuple = new BasicListExpression(2);
            subtuple.addChild(NumericValue.valueOf(prev));
            subtuple.addChild(NumericValue.valueOf(num));
            result.addChild(subtuple);
              
            if (includeFactor && (num > 1))
            {
              sizeOfGroup = RealMath.multiply(sizeOfGroup, 
                Factorial.factorial(num));
            }
          }
          
          prev = value;
          num = 1;
        }
      }
      
      if (num > 0)
      {
        NonterminalExpression subtuple = new BasicListExpression(2);
        subtuple.addChild(NumericValue.valueOf(prev));
        subtuple.addChild(NumericValue.valueOf(num));
        result.addChild(subtuple);

        if (includeFactor && (num > 1))
        {
          sizeOfGroup = RealMath.multiply(sizeOfGroup, 
            Factorial.factorial(num));
        }
      }
      
      if (includeFactor)
      {
        int numGroups = result.getArgumentCount();
        
        sizeOfGroup = RealMath.divide(Factorial.factorial(partCount), sizeOfGroup);
        
        BasicListExpression resultWithTimes = new BasicListExpression(2);
        resultWithTimes.addChild(result);
        resultWithTimes.addChild(NumericValue.of(sizeOfGroup));
        
        result = resultWithTimes;
      }
      
      return result;
    }
    
    /**
     * Release any resources.  Note that any ExpressionEnumerator may choose to
     * do nothing in this method, but when creating a new enumerator,
     * this should be the last action that is done with it.
     */
    public void dispose() {
    }
    
    /**
     * Dummy method -- this should not be evaluated, and should be accessed
     * through getEnumeration instead.
     */
    public Expression evaluate(Environment env)
    {
      System.out.println("Evaluating RangeEnumerator... this is probably "+
        "unexpected.");
        
      System.out.println("RangeEnumerator should be used in a " + 
        "context that expects an enumerating expression.");
        
      return this;
    }
    
    /*
     * Do not cache results of this enumeration.
     */
    public boolean isConstant()
    {
      return false;
    }
    
    public boolean matches(Expression e, Context context, 
      Environment env, boolean undoBindings)
    {
      return this==e;
    }
  }
}
