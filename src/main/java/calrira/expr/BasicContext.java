package calrira.expr;

import java.util.Stack;
import java.util.Vector;

/**
 * A basic implementation of SymbolResolver that includes a context
 * stack and floors.
 */

public class BasicContext implements SymbolResolver {

   /**
    * The stack of context frames that makes up this context.
    */
   private Stack frames;

   /**
    * The lowest frame index that is searched.  This is the bottom of the
    * last floor.
    */
   private int lowestFrame;

   /**
    * The index of the current "top" frame.
    */
   private int topFrame;

   /**
    * The "floor" settings for each level of context frames.  When ascending
    * back out of a context, lowestFrame is restored from this array.
    */
   private int[] frameFloors;

   public BasicContext () {
      frames = new Stack();
      // Slot 0 holds null until createInLowest replaces it with a ContextFrame. Lookups skip null
      // frames.
      frames.push(null);  // Insert placeholder for "not filled" frame.

      // frameFloors[i] holds the lowestFrame in effect while frame i is on top. It starts at 16
      // entries and doubles when full.
      frameFloors = new int[16];
      frameFloors[0] = 0;

      lowestFrame = 0;
      topFrame = 0;
   }

   /**
    * Get an expression for the symbol name.  If declareIfNeeded is true, then
    * if the symbol does not exist, it will be defined in the innermost
    * defineable context.  Returns null if the symbol was not found.
    */
   public ExpressionCollector getSymbolDefinition(String name,
      boolean declareIfNeeded, Environment env) throws ReadOnlyException,
      EvaluationException2 {
      ExpressionCollector value;

      // The search runs from the innermost frame down to the floor. Frames below lowestFrame are
      // never seen.
      for (int i = topFrame; i >= lowestFrame; i--) {
         Accessor map = (Accessor) frames.elementAt(i);
         if (map == null) continue;
         if ((value = map.lookupVariable(name,
            declareIfNeeded, env)) != null) {

            return value;
         }
      }

      // If we want to define it if it's unbound, do so.
      if (declareIfNeeded) {
         // The created location is discarded, so the caller still receives null even after the
         // declaration.
         createInLowest(name, null, null, env);
      }

      return null;
   }

   /**
    * Attempts to find the bound store location for the given variable.  If it
    * is found and allows modifications, then those contents become the value of
    * expr.  This searches from the "top" of the context.  If the symbol is
    * not found, it is created.
    *
    * @param name the symbol to look up in this context
    * @param expr the new definition of the symbol in the context
    * @throws ReadOnlyException if a context prohibited setting this symbol
    * @return the location where the symbol is stored
    */
   public ExpressionCollector getIndexedDefinition(String name,
         Expression expr, Environment env) throws ReadOnlyException,
         EvaluationException2 {

      // Search for the first non-null entry in the map.
      for (int i = topFrame; i >= lowestFrame; i--) {
         Accessor map = (Accessor) frames.elementAt(i);

         if (map == null) continue;

         // If the symbol is defined here...
         if (map.lookupVariable(name, false, env) != null) {

            // See if we can modify anything in this context ...
            if (map.isModifiable()) {

               try {
                  // The innermost frame that defines the name is the one changed. Outer bindings
                  // of the same name stay as they are.
                  return map.setVariable(name, expr, env);
               } catch (ReadOnlyException ex) {
                  throw new ReadOnlyException("BasicContext:  Cannot set "+
                     "symbol "+name+", ContextFrame threw exception:\n  "+
                     ex, expr);
               }
            }

            // A defining frame that forbids modification ends the search. The name is never
            // rebound in an outer frame instead.
            throw new ReadOnlyException("BasicContext:  Cannot modify symbol "+
               name+", ContextFrame definining it is unmodifiable.", expr);
         }
      }
      // A name that is not bound in any visible frame is created in the innermost frame that
      // accepts it.
      return createInLowest(name, null, expr, env);
   }

   /**
    * Attempts to declare a variable in the context.  If a variable has already
    * been defined with this name, it throws a VariableExistsException.
    * If there is no scope where it can be declared, an exception
    * will be thrown.
    *
    * @param name the name of the variable to declare
    * @param constraints the constraints of this variable, or null
    * @param expr the initial value of the variable
    * @return the location where the variable is stored
    * @throws VariableExistsException if the variable is already defined within
    *            the scope of the block.
    * @throws ReadOnlyException if the variable or entire context is read only
    */
   public ExpressionCollector getFunctionDefinition(String name,
         Vector constraints, Expression expr, Environment env)
         throws VariableExistsException, ReadOnlyException,
         EvaluationException2 {

      // The check covers every visible frame, so a name bound in an outer frame is also refused.
      try {
         // If we find an expression cell for this (even a function), that's an
         // error.
         if (getSymbolDefinition(name, false, env) != null) {
            throw new VariableExistsException("Variable \"" + name +
                  "\" is already defined.", expr);
         }
      } catch (ReadOnlyException ex) {
         // We're just using this as a check.  It's unexpected to have an
         // exception here, but go on.
         System.out.println("BasicContext.declareVariable: Unexpected "+
            "exception.  This probably shouldn't happen.\n");
         System.out.println(ex);
      }
      // Declare the variable in the lowest place we can
      return createInLowest(name, constraints, expr, env);
   }

   /**
    * Creates a new variable in the first frame, searching from the top, that
    * allows creation of variables.
    *
    * @param name the name of the variable to create
    * @param expr the value of the expression that will initialize this variable.
    */
   private ExpressionCollector createInLowest(String name, Vector constraints,
         Expression expr, Environment env)
         throws ReadOnlyException, EvaluationException2 {

      // Find the first way in which we can set the variable given
      // the current context.  It's possible that all are read-only in which
      // an exception will be thrown.
      for (int i = topFrame; i >= lowestFrame; i--) {
         Accessor map = (Accessor) frames.elementAt(i);
         if (map == null) {
            // A null placeholder is filled lazily with a fresh ContextFrame.
            map = new ContextFrame();
            frames.setElementAt(map, i);
         }

         if (map.isAssignable()) {
            // An AssignmentException propagates immediately. A ReadOnlyException moves the attempt
            // to the next frame outward.
            try {
               // Without constraints, setVariable is used and replaces any existing binding in
               // that frame. declareVariable is used only when constraints are given.
               if (constraints == null) {
                  return map.setVariable(name, expr, env);
               }
               try {
                  return map.declareVariable(name, constraints,
                                             expr, env);
               } catch (VariableExistsException ex) {
                  // After this message the loop goes on to the next frame outward.
                  System.out.println(
                        "BasicContext.createInLowest got " +
                        "VariableExistsException:\n" + ex);
               }
            } catch (AssignmentException ex) {
               // Throw the exception instead of trying to modify a
               // different frame.
               throw ex;
            } catch (ReadOnlyException ex) {
               // try to set it in the next one up
            }
         }
      }

      // Every visible frame refused the name.
      throw new ReadOnlyException("BasicContext:  Cannot assign " + name +
                                  " to any assignable ContextFrame.", expr);
   }

   /**
    * Insert a specified context frame into this context.
    * @param newScope the map to insert as a context frame.
    * @param asFloor true if the new frame is to be used as a "floor";
    *                frames below it are then no longer searched.
    */
   public void setScope(Accessor newScope, boolean asFloor) {
      topFrame++;
      // A floor hides all lower frames until this frame is removed again.
      if (asFloor) {
         lowestFrame = topFrame;
      }

      // The array must grow before this frame's floor is recorded. Example: pushing the 16th frame
      // makes topFrame 16, so 16 entries grow to 32.
      if (topFrame >= frameFloors.length) growFloors();
      frameFloors[topFrame] = lowestFrame;

      frames.push(newScope);
   }

   /**
    * Remove the innermost frame from this context.  This pops the
    * frame stack and restores the previous floor.
    * @return the frame that is being exited
    */
   public Accessor getScope() {
      // This must pair with an earlier setScope. Popping the base slot would index frameFloors at
      // -1.
      topFrame--;
      Accessor val = (Accessor) frames.pop();
      lowestFrame = frameFloors[topFrame];
      return val;
   }

   // -------------------- Private methods --------------------

   /**
    * Extend array of frame floors.
    */
   private void growFloors() {
      int newSize = frameFloors.length * 2;
      int [] oldFloors = frameFloors;
      frameFloors = new int[newSize];
      System.arraycopy(oldFloors, 0, frameFloors, 0, oldFloors.length);
      oldFloors = null;
   }

}
