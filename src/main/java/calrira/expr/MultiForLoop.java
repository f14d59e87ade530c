package calrira.expr;

import calrira.rewrite.Context;

/**
 * A for loop that iterates over multiple enumerations at once, like nested
 * loops.  Each combination of values is assigned to the loop variables
 * before the body is evaluated.
 */
public class MultiForLoop extends NonterminalExpression {

   public static final String TYPE_NAME = "multifor";

   private Assignable[] loopVariables = null;
   private Assignable variable = null;
   private boolean usesVariableList;
   private String label;

   /**
    * Creates a new MultiForLoop.
    * @param valueVar the loop variable, or a list of loop variables.
    * @param list the list of enumerations whose elements are iterated over
    * @param body the body to be executed for each iteration through the loop
    * @param label the label used to control flow in or out of this loop.
    */
   public MultiForLoop(Assignable valueVar, Expression list, Expression body,
      String label) {

      // The label, when given, is stored as a fourth child, so the child count is 3 or 4.
      super((label == null) ? 3 : 4);

      addChild(valueVar);
      addChild(list);
      addChild(body);
      if (label != null)
         addChild(new StringExpression(label));

      this.label = label;

      try {
         // An ArrayExpression on the left assigns one loop variable per enumeration. Any other
         // assignable receives one list holding the current value from every enumeration.
         if (valueVar instanceof ArrayExpression) {
            usesVariableList = true;

            int varCount = valueVar.getArgumentCount();
            loopVariables = new Assignable[varCount];

            for (int i = 0; i < varCount; i++) {
               Expression child = valueVar.getArgument(i);
               if (child instanceof Assignable) {
                  // Elements that are not Assignable leave a null slot in loopVariables.
                  loopVariables[i] = (Assignable) child;
               } else {
                  System.out.println("MultiForLoop:  argument not assignable.");
               }
            }
         } else {
            usesVariableList = false;
            variable = valueVar;
         }
      } catch (ArgumentIndexException e) {
         System.out.println("MultiForLoop:  Unexpected child count.");
      }
   }

   /**
    * Evaluates the loop body for every combination of values from the
    * enumerations in the second argument.  This expression never returns a
    * value (void).
    * @param env the environment to evaluate values in.
    * @return VoidExpression.INSTANCE
    * @exception ExpressionException if a problem occurs during evaluation.
    */
   public Expression evaluate(Environment env) throws ExpressionException {
      // An ArrayExpression on the right is kept unevaluated, so getEnumerationOf can evaluate each
      // element again whenever its enumeration restarts.
      Expression right = getArgument(1);
      if (!(right instanceof ArrayExpression)) {
         right = right.evaluate(env);
      }
      if (right instanceof ArrayExpression) {
         int size = right.getArgumentCount();
         Expression[] vector = new Expression[size];

         for (int i=0; i < size; i++)
            vector[i] = right.getArgument(i);

         ExpressionEnumerator[] enums = new ExpressionEnumerator[size];

         Expression body = getArgument(2);

         // In single-variable mode there is one list slot per enumeration. In list mode,
         // enumerations beyond the number of variables still run but bind nothing.
         int varCount =
            usesVariableList ? loopVariables.length : size;

         // Add a new context so we don't overwrite variable values.
         env.addContextFrame(new ContextFrame(), false);

         // Backing storage for the list assigned to a single loop variable.
         BasicListExpression varList = null;
         if (!usesVariableList) {
            varList = new BasicListExpression(size);
         }

         boolean done = false;
         // maxFilled is the lowest index whose enumeration was exhausted on this pass.
         // Enumerations from there inward are re-created before the body runs.
         int maxFilled = size;
         try {
            // Loop variables without a matching enumeration get the null value.
            for (int i=size; i<varCount; i++)
               if (usesVariableList)
                  loopVariables[i].assign(NullValue.INSTANCE, env);
               else
                  varList.setElement(i, NullValue.INSTANCE, env);

            // First pass: open each enumeration and take its first value. If any enumeration is
            // empty, the body never runs, and the finally block still removes the frame.
            for (int i=0; i<size; i++) {
               enums[i] = getEnumerationOf(vector[i], env);
               Expression value = enums[i].getNext(env);
               if (value == null) {
                  return VoidExpression.INSTANCE;
               }

               if (usesVariableList) {
                  if (i < varCount) {
                     loopVariables[i].assign(value, env);
                  }
               } else {
                  varList.setElement(i, value, env);
               }
            }

            // minUpdated is the index of the enumeration to advance next. It is normally the
            // innermost one, and a labelled or indexed next can lower it.
            int minUpdated = size - 1;
            boolean firstLoop = true;
            do {
               maxFilled = size;
               // The first pass already holds values from the setup above.
               if (!firstLoop) {
                  // Advance the innermost enumeration that still has values,
                  // discarding exhausted ones on the way out.
                  for (; minUpdated >= 0; minUpdated--) {
                     if (enums[minUpdated] != null) {
                        Expression value = enums[minUpdated].getNext(env);
                        if (value != null) {
                           if (usesVariableList) {
                              if (minUpdated < varCount) {
                                 loopVariables[minUpdated].assign(value, env);
                              }
                           } else {
                              varList.setElement(minUpdated, value, env);
                           }
                           minUpdated = size - 1;
                           break;
                        }
                        // No more elements in list, close it and move past it.
                        enums[minUpdated].dispose();
                        enums[minUpdated] = null;
                     }
                     // Example with two enumerations: the inner one runs out, so it is disposed,
                     // maxFilled becomes 1 and minUpdated becomes 0. The outer one then advances,
                     // and the fill loop re-creates the inner one from its first element.
                     maxFilled = minUpdated;
                  }
               }
               firstLoop = false;

               // A negative minUpdated means every enumeration, including the outermost, is
               // exhausted.
               if (minUpdated < 0) {
                  done = true;
               } else {
                  // If we broke out early, fill the list in from the appropriate
                  // point.

                  for (int i=maxFilled; i < size; i++) {
                     if (enums[i] == null) {
                        enums[i] =  getEnumerationOf(vector[i], env);
                        Expression value = enums[i].getNext(env);
                        if (i < varCount) {
                           if (value != null) {
                              if (usesVariableList) {
                                 loopVariables[i].assign(value, env);
                              } else {
                                 varList.setElement(i, value, env);
                              }
                           } else {
                              // An empty restarted enumeration ends the whole loop. Only positions
                              // below varCount can end it here.
                              done = true;
                           }
                        }
                     } else {
                        // Enumerations from the first non-null one inward still hold values, so
                        // the refill stops here.
                        break;
                     }
                  }
               }


               try {
                  if (!done) {
                     if (!usesVariableList) {
                        variable.assign(new BasicListExpression(varList), env);
                     }
                     body.evaluate(env);     // Ignore results.
                  }
               } catch (NextException ex) {
                  // If it's not for us, and we're not anonymous, pass it along.
                  String exLabel = ex.getLabel();
                  // A next with no label applies to this loop. A labelled next applies only when
                  // the label matches.
                  if (exLabel != null) {

                     if (!exLabel.equals(label)) {
                        throw ex;
                     }
                  }

                  // Else, it is for us; continue from the requested level.
                  int level = ex.getIndex();
                  // A level in [0, minUpdated) closes the enumerations inside it, so that one
                  // advances next and the inner ones restart. Other levels leave the innermost
                  // one to advance.
                  if (level >= 0 && level < minUpdated) {
                     for (int i = level + 1; i < size; i++) {
                        if (enums[i] != null) {
                           enums[i].dispose();
                           enums[i] = null;
                        }
                     }
                  }
               } catch (BreakException ex) {
                  // If it's not for us, and we're not anonymous, pass it along.
                  String exLabel = ex.getLabel();
                  // A break with no label, or with this loop's label, leaves the loop. Any other
                  // label is rethrown to outer loops.
                  if (exLabel != null) {
                     if (exLabel.equals(label)) {
                        return VoidExpression.INSTANCE;
                     } else {
                        throw ex;
                     }
                  }

                  // Else, it is for us and we're outta here.
                  return VoidExpression.INSTANCE;
               }
            } while (!done);
         } finally {
            // Remove context and release the enumerations.
            env.removeContextFrame();
            // This runs on a normal end, an early return or an exception. It removes the frame
            // pushed above and disposes every enumeration still open.
            for (int i=0; i<size; i++) {
               if (enums[i] != null) {
                  enums[i].dispose();
                  enums[i] = null;
               }
            }
         }

         return VoidExpression.INSTANCE;
      }

      // Reached when the right side does not evaluate to an ArrayExpression.
      throw new ConversionException("MultiForLoop:  right-hand-side is not "+
         "a list of enumerating expressions "+
         env.format(right), this);
   }

   /**
    * Returns an instance of an ExpressionEnumerator (iterator) for the given
    * expression.
    * @param expr the expression to enumerate.
    * @param env the environment to evaluate the result in.
    * @return the enumeration.
    * @exception ConversionException if the expression is not an enumerating expression
    * @exception ExpressionException if a different problem occurs during evaluation.
    */
   private ExpressionEnumerator getEnumerationOf(Expression expr,
      Environment env) throws ConversionException, ExpressionException {

      // This is evaluated every time an enumeration is opened or restarted, not once per loop.
      Expression result = expr.evaluate(env);
      if (result instanceof EnumerableExpression) {
         EnumerableExpression ex =
            (EnumerableExpression) result;
         return ex.getEnumeration(env);
      }
      throw new ConversionException("Argument to multifor is not an "+
            "enumerating expression.  Argument was: "+
            env.format(result), result);
   }

   /**
    * Always returns false, since for loops are never constant.  They must be
    * executed as long as the list associated with them has elements.
    * @return false
    */
   public boolean isConstant() {
      return false;
   }

   // ------------------ Implementations of Expression ---------------------

   /**
    * Returns true if the entity matches.  It must be me
    * @param expr the expression to test for matches
    * @param context the context used for matching
    * @param env the environment used for matching
    * @param undoBindings if true, bindings made during the match are undone afterwards.
    */
   public boolean matches(Expression expr, Context context, Environment env,
       boolean undoBindings) {

      // A loop matches only itself.
      if (this == expr) {
         return true;
      }

      return false;
   }

   /**
    * Returns the String to which this expression class responds.
    */
   public String getOperatorName() {
      return TYPE_NAME;
   }
}
