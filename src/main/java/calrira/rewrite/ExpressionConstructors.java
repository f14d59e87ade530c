/*
 * Keeps one table, shared by the whole program, from operator names to factories that build an
 * expression of that operator from a list of children. ListUtils uses it when it rebuilds a node
 * from the node's operator name and its rewritten or substituted children. The built-in factories
 * are loaded lazily on the first call to construct or constructorNames, and register can add or
 * replace entries. construct looks up the name and hands the children to the factory it finds, or
 * prints a message and returns null when there is none. Factories may simplify, check argument
 * counts or wrap children in a specific node type, and several names share one factory.
 */
package calrira.rewrite;

import calrira.errors.ConformanceException;
import calrira.expr.AddExpression;
import calrira.expr.Assignable;
import calrira.expr.AssignmentExpression;
import calrira.expr.ArgumentIndexException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanAlgebraExpression;
import calrira.expr.BuiltinObjectSource;
import calrira.expr.CachedExpression;
import calrira.expr.ComparisonExpression;
import calrira.expr.ComparisonType;
import calrira.expr.ConversionException;
import calrira.expr.DimensionMismatchException;
import calrira.expr.DivideExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionException;
import calrira.expr.ExpressionFactory2;
import calrira.expr.FactorialExpression;
import calrira.expr.LogicalOperator;
import calrira.expr.ModulusExpression;
import calrira.expr.MultiplyExpression;
import calrira.expr.NewExpression2;
import calrira.expr.NoEvalExpression;
import calrira.expr.PowerExpression;
import calrira.expr.SolveExpression;
import calrira.expr.StringValue;
import calrira.expr.SymbolExpression;
import calrira.expr.ValueException;
import calrira.function.FunctionCall;
import calrira.interval.NumericException;
import calrira.userclass.MethodCallExpression;
import calrira.userclass.ObjectDereference;

import java.util.Enumeration;
import java.util.Hashtable;

/** This is a static class which implements a hash-map of the various
 *  objects that have "constructor" methods that are used in expression
 *  evaluation.
 */

public class ExpressionConstructors
{

  /** This is a hashtable mapping function names (Java Strings) to
   *  ExpressionFactory2 instances that know how to construct
   *  that object.  */
  private static final Hashtable constructors = new Hashtable();


  /** Register a new expression constructor.  This may be used by
   *  packages that define new expression types. */

  public static void register(String functionName, ExpressionFactory2 constructor)
  {
      // Hashtable.put replaces any factory already stored under the name, so the later
      // registration wins; a name registered before the built-ins load is overwritten if it is
      // also a built-in name, because registerBuiltins puts its own factory afterwards.
      constructors.put(functionName, constructor);
  }


  /**
   * Builds the expression for operator function from children; when no factory is registered it
   * returns null instead of throwing, so callers must be ready for a null result.
   */
  public static Expression construct(String function, ArrayExpression children,
                                                                     Environment env)
    throws ExpressionException, ArgumentIndexException
  {
     // The check here is unsynchronized; registerBuiltins repeats it under its own lock, so two
     // threads arriving together register the built-ins only once.
     if (!initialized)
       registerBuiltins();

     ExpressionFactory2 constructor = (ExpressionFactory2)
              constructors.get(function);
     if (constructor == null)
     {
        // The problem is only reported on the environment's output; no exception is thrown.
        env.outputln("Error:  No expression constructor implemented yet for (" +
           function + " " + env.format(children) + ").\n" +
           "If this is critical, please report this to maintainer@mail.example .");
           return null;
     } else {
        // The factory also receives the name, which lets one factory serve several names, as the
        // comparison and logical operator factories below do.
        return constructor.createFunction(function, children, env);
     }
  }


  /** Returns an iterator over all the function objects that have constructors
   *  registered with this.  Calling Enumeration.nextElement() returns
   *  Object's (really String's)  */

  public static Enumeration constructorNames()
  {
     // The same lazy loading as construct, so the names include every built-in even before any
     // expression has been built.
     if (!initialized)
       registerBuiltins();

      // The keys come back in Hashtable's own order, not in the order they were registered.
      return constructors.keys();
  }


  /**
   * Becomes true only at the end of registerBuiltins, after every built-in is in the table.
   */
  private static boolean initialized = false;


  /**
   * Synchronized on the class, together with the initialized check at its top, so concurrent first
   * calls register the built-ins only once.
   */
  private static synchronized void registerBuiltins()
  {
      if (initialized)
         return;

      // "Add" hands all the children to AddExpression.combineTerms, so the result may be a
      // simplified sum rather than a new Add node; conformance failures become
      // DimensionMismatchException and numeric failures become ValueException.
      register("Add",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ValueException, DimensionMismatchException, ArgumentIndexException
            {
               try
               {
                  return AddExpression.combineTerms(children, env);
               } catch (ConformanceException e)
               {
                  throw new DimensionMismatchException("ExpressionConstructor: conformance error in construction of " +
                     "AddExpression.", e, children, env);
               } catch (NumericException e)
               {
                  throw new ValueException("ExpressionConstructor: numeric error in construction of " +
                     "AddExpression:\n " + e, children);
               }
            }
         }
      );

      // "Multiply" also simplifies, through MultiplyExpression.simplify, and reports both of its
      // failure kinds as ValueException.
      register("Multiply",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ExpressionException, ArgumentIndexException
            {
               try
               {
                  return MultiplyExpression.simplify(children, env);
               } catch (NumericException e)
               {
                  throw new ValueException("ExpressionConstructor: numeric error in construction of " +
                     "MultiplyExpression:\n " + e, children);
               } catch (ConformanceException e)
               {
                  throw new ValueException("ExpressionConstructor: Conformance error in " +
                     "construction of MultiplyExpression:\n " + e, children);
               }
            }
         }
      );

      register("Power",
         new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ExpressionException, ArgumentIndexException
            {
               // Exactly two children, base and exponent, are required, and the count is checked
               // before either child is read.
               if (children.getArgumentCount() != 2)
                  throw new ConversionException("ExpressionConstructor: "+
                     "PowerExpression constructor requires 2 arguments.",
                     children);

               try
               {
                  // Goes through PowerExpression.construct rather than a constructor, so the
                  // result need not be a PowerExpression.
                  return PowerExpression.
                     construct(children.getArgument(0),
                                 children.getArgument(1), env);
               } catch (NumericException e)
               {
                  throw new ValueException("ExpressionConstructor: " +
                     "unexpected NumericException:\n " + e, children);
               }
            }
         }
      );


      register("Function",
         new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ConversionException, ArgumentIndexException
            {
               int len = children.getArgumentCount();

               Expression thisChild = children.getArgument(0);

               // Child 0 must be a StringValue naming the function; the remaining children become
               // the call's parameters in order, so [f, x, y] builds a call of f with parameters x
               // and y, and [f] builds one with an empty list.
               if ((len >= 1) && (thisChild instanceof StringValue))
               {
                  String name = ((StringValue)thisChild).getName();
                  // The list is sized len-1 because child 0 is the name, not a parameter.
                  BasicListExpression actualParams = new BasicListExpression(len-1);

                  for (int i=1; i<len; i++)
                  {
                     actualParams.addChild(children.getArgument(i));
                  }

                  return new FunctionCall(name, actualParams);
               } else {
                  throw new ConversionException("ExpressionConstructor: Argument 0 should " +
                     "be name of the function.", children);
               }
            }
         }
      );


      register("Symbol",
         new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ConversionException, ArgumentIndexException
            {
               int len = children.getArgumentCount();

               Expression thisChild = children.getArgument(0);

               // Only the name in child 0 is used; any further children are ignored.
               if ((len >= 1) && (thisChild instanceof StringValue))
               {
                  String name = ((StringValue)thisChild).getName();
                  return new SymbolExpression(name);
               } else {
                  throw new ConversionException("ExpressionConstructor for SymbolExpression:  " +
                     "The first argument in the list of children should be name of the symbol.", children);
               }
            }
         }
      );


   // One factory is shared by "Assignment" and "=".
   final ExpressionFactory2 assignmentExpr =  new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ValueException, DimensionMismatchException, ArgumentIndexException
            {
               // Child 0 is cast to Assignable, so a target that does not implement it fails with
               // ClassCastException.
               return new AssignmentExpression((Assignable)children.getArgument(0),
                  children.getArgument(1));
            }
         };

      register("Assignment", assignmentExpr);

      register("=", assignmentExpr);


      register("array",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
            {
               // The children list itself becomes the result; it is returned as is, not rebuilt.
               return children;
            }
         }
      );


      register("mod",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ExpressionException, ArgumentIndexException
            {
               // Uses only the first two children, as dividend and modulus.
               return new ModulusExpression(children.getArgument(0),
                  children.getArgument(1));
            }
         }
      );

      register("div",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ExpressionException, ArgumentIndexException
            {
               // Uses only the first two children, in the order given.
               return new DivideExpression(children.getArgument(0),
                  children.getArgument(1));
            }
         }
      );


   register("TransformationRule",
      new ExpressionFactory2()
      {
         public Expression createFunction(String func, ArrayExpression children,
                                                                              Environment env)
            throws ExpressionException, ArgumentIndexException
         {
            // Two children give a rule with a null condition; with any other count child 2 is
            // taken as the condition, so [pattern, replacement, condition] builds a conditional
            // rule.
            if (children.getArgumentCount() == 2)
            {
               return new BasicTransformationRule(children.getArgument(0),
                  children.getArgument(1), null);
            } else {
               return new BasicTransformationRule(children.getArgument(0),
                  children.getArgument(1), children.getArgument(2));
            }
         }
      }
   );


      register("MethodCall",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ConversionException, ArgumentIndexException
            {
               // Exactly two children are required: the target object and a FunctionCall, such as
               // the "Function" factory builds, that carries the method name and its arguments.
               if (children.getArgumentCount() != 2)
                  throw new ConversionException("ExpressionConstructor for MethodCallExpression: " +
                     "must have 2 children", children);

               Expression object = children.getArgument(0);
               Expression call = children.getArgument(1);

               if (!(call instanceof FunctionCall))
                  throw new ConversionException("ExpressionConstructor for MethodCallExpression: " +
                     "Argument 1 should be a FunctionCallExpression",
                     children);

               return new MethodCallExpression(object, (FunctionCall)call);
            }
         }
      );

      register("ObjectDereference",
         new ExpressionFactory2()
         {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ConversionException, ArgumentIndexException
            {
               if (children.getArgumentCount() != 2)
                  throw new ConversionException("ExpressionConstructor for ObjectDerefExpression: " +
                     "must have 2 children.", children);

               Expression object = children.getArgument(0);
               Expression field = children.getArgument(1);

               // The field may be named by a SymbolExpression, which is passed on whole, or by a
               // StringValue, of which only the name string is passed.
               if (field instanceof SymbolExpression)
               {
                  return new ObjectDereference(object, (SymbolExpression)field);
               } else if (field instanceof StringValue)
               {
                  return new ObjectDereference (object,
                     ((StringValue)field).getName());
               } else
                  throw new ConversionException("ExpressionConstructor for " +
                     "ObjectDerefExpression: Argument 1 should be a string "+
                     "or SymbolExpression", children );
            }
         }
      );


   // Shared by "Solve" and "===", and uses the first two children.
   ExpressionFactory2 solveExpr = new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ExpressionException, ArgumentIndexException
            {
               return new SolveExpression(children.getArgument(0),
                  children.getArgument(1));
            }
         };

      register("Solve", solveExpr);

      register("===", solveExpr);


      register("new",
         new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                               Environment env)
               throws ConversionException, ArgumentIndexException
            {
               int len = children.getArgumentCount();

               Expression thisChild = children.getArgument(0);

               if ((len >= 1) && (thisChild instanceof StringValue))
               {
                  String name = ((StringValue)thisChild).getName();
                  // With [Point, 1, 2] this builds NewExpression2 for Point with the parameter
                  // list [1, 2]; with just [Point] it uses the one-argument constructor instead of
                  // an empty list.
                  if (len > 1) {
                      BasicListExpression actualParams = new BasicListExpression(len-1);

                      for (int i=1; i<len; i++)
                      {
                         actualParams.addChild(children.getArgument(i));
                      }

                      return new NewExpression2(name, actualParams);
                  } else {
                      return new NewExpression2(name);
                  }
               } else {
                  throw new ConversionException("ExpressionConstructor: Argument 0 should " +
                     "be name of the object to create.", children);
               }
            }
         }
      );


      register("range",
         new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                              Environment env)
               throws ConversionException, ArgumentIndexException, ExpressionException
            {
               // The whole children list and the environment go to BuiltinObjectSource.newRange,
               // which decides how the children are read.
               return BuiltinObjectSource.newRange(children, env);
            }
         }
      );

      // Shared by "Factorial" and "!", and wraps child 0 only.
      final ExpressionFactory2 factorialFactory = new ExpressionFactory2() {
            public Expression createFunction(String func, ArrayExpression children,
                                                                              Environment env)
               throws ConversionException, ArgumentIndexException, ExpressionException
            {
               return new FactorialExpression(children.getArgument(0));
            }
         };

      register("Factorial", factorialFactory);

      register("!", factorialFactory);


      register("noEval",
           new ExpressionFactory2() {
               public Expression createFunction(String func, ArrayExpression children,
                                                                                 Environment env)
                  throws ConversionException, ArgumentIndexException, ExpressionException
               {
                  // Wraps child 0 in a NoEvalExpression; any further children are ignored.
                  return new NoEvalExpression(children.getArgument(0));
               }
            }
        );

        final ExpressionFactory2 comparisonFactory =
            new ExpressionFactory2() {
               public Expression createFunction(String functionName,
                                                ArrayExpression children,
                                                Environment env)
                  throws ValueException, DimensionMismatchException, ArgumentIndexException
               {
                  // The symbol this factory is called with selects the ComparisonType, so the same
                  // instance serves every comparison symbol.
                  CachedExpression comp =
                     new ComparisonExpression(ComparisonType.forSymbol(functionName));
                  int count = children.getArgumentCount();
                  // Every child is added in order, however many there are.
                  for (int i=0; i <count; i++)
                      comp.addChild(children.getArgument(i));
                  return comp;
               }
            };

        // Registers the shared factory once for each symbol ComparisonType enumerates; the symbol
        // is both the table key and, through functionName, the selector of the comparison type.
        for (Enumeration e = ComparisonType.symbols(); e.hasMoreElements();) {
            register((String) e.nextElement(), comparisonFactory);
        }

        for (Enumeration e = LogicalOperator.names(); e.hasMoreElements();) {
            // A new factory object per name, but each one looks its operator up again from the
            // name passed to createFunction, so the name used with construct must be one
            // LogicalOperator.forName knows.
            register((String)e.nextElement(), new ExpressionFactory2() {
                public Expression createFunction(String name, ArrayExpression children,
                                                 Environment env)
                    throws ValueException, DimensionMismatchException, ArgumentIndexException
                {
                    // combine receives the whole children list and the environment, so the result
                    // can be a combined or simplified expression rather than a new node.
                    return BooleanAlgebraExpression.combine(LogicalOperator.forName(name),
                                                            children, env);
                }
            });
        }

      // Set last, so an exception partway through leaves initialized false; the next call then
      // runs every registration again, and each put replaces the entry made before.
      initialized = true;
   }


}
