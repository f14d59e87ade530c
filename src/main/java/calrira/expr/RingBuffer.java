/*
 * Implements a fixed-capacity circular list that scripts see both as an array and as an object
 * with methods. Elements live in one array: head is the slot the next append writes to and size
 * counts the live elements, so logical element i sits at slot (head - size + i) mod capacity.
 * Appending to a full buffer overwrites the oldest element, and prepending to a full one
 * overwrites the newest. The shared RingBufferMethods table maps script method names such as push,
 * pop and indexOf onto these mutators. deepCopy rebuilds a buffer by appending copied elements in
 * logical order.
 */
package calrira.expr;

import calrira.errors.InvalidNumberException;
import calrira.function.BuiltinFunctions;
import calrira.function.ClassInfo;
import calrira.function.FunctionSource;
import calrira.function.InstanceFunction;
import calrira.function.TwoArgMethod;
import calrira.function.UnaryMethod;
import calrira.rewrite.Context;
import calrira.userclass.ObjectValue;
import calrira.userclass.SelfWrapper;

public class RingBuffer implements ArrayExpression, ObjectValue, DeepCopyable {
   /**
    * Slots outside the live window hold null, because removals clear the slot they free; the field
    * is public, so outside code can reach the raw slots without going through head and size.
    */
   public Expression[] elements;       // The storage for the elements

   /**
    * The maximum number of elements we can have in the table.
    */
   private int capacity;

   /**
    * head is the slot the next append writes; the newest element is at head - 1 and the oldest at
    * head - size, both taken mod capacity.
    */
   private int head;
   /**
    * Number of live elements, from 0 up to capacity.
    */
   private int size;

   /**
    * One method table shared by every RingBuffer and returned by getMethods.
    */
   protected final static RingBufferMethods METHODS = new RingBufferMethods();

   /**
    * Adapter for accessing instance frame.
    */
   private SelfWrapper adapter;


   public final static String NAME = "RingBuffer";

   /**
    * Index arithmetic is taken modulo maxSize, so maxSize must be positive for append and
    * getArgument to work.
    */
   public RingBuffer(int maxSize) {
      capacity = maxSize;
      elements = new Expression[maxSize];
      size = 0;
      head = 0;
   }

   /**
    * Copies obj in logical order, so the copy starts with head at size mod capacity whatever obj's
    * head was.
    */
   public RingBuffer(RingBuffer obj, int maxDepth) {
      capacity = obj.capacity;
      head = 0;
      size = 0;
      elements = new Expression[capacity];

      int len = obj.getArgumentCount();
      // A negative maxDepth is passed on unchanged; otherwise each nesting level gets one less, so
      // 3 here hands 2 to the elements' own deepCopy.
      int modDepth = (maxDepth < 0) ? maxDepth : (maxDepth - 1);

      try {
         for (int i = 0; i < len; i++) {
            Expression elem = obj.getArgument(i);

            // Elements that are not DeepCopyable are shared with obj rather than copied.
            if (elem instanceof DeepCopyable) {
               elem = ((DeepCopyable)elem).deepCopy(modDepth);
            }

            append(elem);
         }
      } catch (ArgumentIndexException e) {
         // i stays below obj's size, so getArgument should not throw here; the message goes to
         // standard error and the copy keeps whatever was appended before it.
         System.err.println("RingBuffer:  Unexpected InvalidChildException:\n  " + e);
      }
   }


   public int getCapacity() {
      return capacity;
   }


   public int getArgumentCount() {
      return size;
   }

   /** {@inheritDoc} */
   public Expression getArgument(int which) throws ArgumentIndexException {
      // Example: capacity 4, head 1 and size 3 put element 0 in slot 2, element 1 in slot 3 and
      // element 2 in slot 0; adding capacity keeps the left operand non-negative before the
      // modulo.
      if (which >= size || which < 0)
         throw new ArgumentIndexException("RingBuffer.getChild:  " +
                                          "Attempted to get child " + which +
                                          " but only " + size + " elements are in the list.", this);
      else {
         return elements[(head - size + which + capacity) % capacity];
      }
   }


   /**
    * Accepts any index below capacity, not just below size; an index past the end grows the buffer
    * to reach it, and the gap slots come up as the null the array holds there.
    */
   public void setElement(int which, Expression val, Environment env) throws ReadOnlyException {
      if (which < 0 || which >= capacity)
         throw new ReadOnlyException("RingBuffer.setChild:  " +
                                          "Attempted to set child " + which +
                                          " but maximum capacity is " + capacity + ".", this);
      else {
         if (which >= size) {
            // Moves head forward so the oldest element stays put: with capacity 4, head 2 and size
            // 2, setting index 3 gives head 0 and size 4, and the value lands in slot 3.
            head = (head + which + 1 - size) % capacity;
            size = which + 1;
         }
         elements[(head - size + which + capacity) % capacity] = val;
      }
   }


   public boolean isFull() {
      return size == capacity;
   }


   /**
    * Writes at head and then advances it; when full, head - size equals head, so the write
    * replaces the oldest element. Example: capacity 3 holding a, b, c, then append d, leaves b, c,
    * d.
    */
   public void append(Expression e) {
      elements[head] = e;
      head = (head + 1) % capacity;
      if (size < capacity) size++;
   }


   /**
    * Example: capacity 3, head 1, holding a, b, c: the write goes to slot 0 (the slot c is in),
    * head drops to 0, and the buffer reads z, a, b.
    */
   public void prepend(Expression e) {
      // Writes the slot just before the oldest element; when the buffer is full that slot belongs
      // to the newest element, which is overwritten.
      elements[(head - size - 1 + capacity) % capacity] = e;
      if (size < capacity) size++;
      else {
         // When full, the head moves back, dropping the last element
         head = (head - 1 + capacity) % capacity;
      }
   }

   /**
    * Appends either an array, or the values returned by
    * an enumerable expression to this.  Does not return a value.  Modifies
    * this in place.
    *
    * @param elemVal    the value to append (tested to see if it's an
    *                   EnumerableExpression or an ArrayExpression)
    * @param env        the environment.
    * @throws ReadOnlyException if one can't add an element to this list
    */
   final void appendAll(Expression elemVal, Environment env)
      throws ReadOnlyException, ExpressionException {

      // Arrays are tested first so they take the indexed path, which skips entries that would be
      // overwritten anyway; any other non-enumerable value is turned into a list by
      // ArrayUtils.toListExpression and appended entry by entry.
      if (elemVal instanceof ArrayExpression)
         appendArray((ArrayExpression) elemVal, env);
      else if (elemVal instanceof EnumerableExpression)
         appendEnumeration((EnumerableExpression) elemVal, env);
      else  // Not enumerable, not an array.
         appendArray(ArrayUtils.toListExpression(elemVal, env), env);
   }


   /**
    * Appends an array expression to this buffer
    *
    * @param arr  an array
    * @param env  the environment
    * @throws ReadOnlyException if one can't add an element to this list
    */
   private void appendArray(ArrayExpression arr, Environment env)
      throws ReadOnlyException {
      int len = arr.getArgumentCount();

      // No use looking at the first entries in arr, the ring buffer will
      // wrap around
      int start = 0;
      // Only the last capacity entries can survive, so earlier ones are skipped: with 10 entries
      // and capacity 4, start is 6 and entries 6 to 9 are appended, the same end state as
      // appending all ten.
      if (len > capacity) start = len - capacity;
      try {
         for (int i = start; i < len; i++) {
            append(arr.getArgument(i));
         }
      } catch (ArgumentIndexException e) {
         // Reports an unexpected index failure on the environment's output rather than throwing;
         // entries appended before it stay in place.
         env.outputln("RingBuffer.appendAll:  Unexpected InvalidChildException.");
      }
   }


   /**
    * Appends the result of an enumeration according to the enumerator to
    * this.
    */
   private void appendEnumeration(EnumerableExpression enumerableVal,
         Environment env)
         throws ReadOnlyException, ExpressionException {
      Expression result;
      ExpressionEnumerator en = enumerableVal.getEnumeration(env);

      try {
         // getNext returns null at the end of the enumeration; the finally block disposes the
         // enumerator even when getNext throws.
         while ((result = en.getNext(env)) != null) {
            append(result);
         }
      } finally {
         en.dispose();
      }
   }


   /**
    * Returns null on an empty buffer, which the pop methods turn into an error.
    */
   public Expression removeFirst() {
      if (size == 0) return null;
      // Takes the oldest slot and clears it; head stays where it is, so shrinking size alone moves
      // the window's start forward.
      int pos = (head - size + capacity) % capacity;
      Expression e = elements[pos];
      elements[pos] = null;
      size--;
      return e;
   }


   public Expression removeLast() {
      if (size == 0) return null;
      // The newest element sits just before head; head steps back, wrapping from 0 to capacity -
      // 1, and the freed slot is cleared.
      int pos = (head - 1 + capacity) % capacity;
      head--;
      if (head < 0) head = capacity - 1;
      Expression e = elements[pos];
      elements[pos] = null;
      size--;
      return e;
   }

   /** {@inheritDoc} */
   public ExpressionEnumerator getEnumeration(Environment env) throws ExpressionException {
      return new ArrayEnumerator(this);
   }


   public Expression evaluate(Environment env) throws ExpressionException {
      // Builds a new plain list of each element's evaluated value, oldest first; the buffer itself
      // is left unchanged, and the result does not keep the capacity limit.
      NonterminalExpression result = new BasicListExpression(size);

      int pos = (head - size + capacity) % capacity;
      for (int i = 0; i < size; i++) {
         result.addChild(elements[pos].evaluate(env));
         pos = (pos + 1) % capacity;
      }

      return result;
   }

   public boolean isConstant() {
      return false;
   }

    /** {@inheritDoc} */
    public boolean matches(Expression other, Context context, Environment env, boolean undoBindings) {
      if (this == other)
         return true;

      // Element-wise comparison is left to ArrayUtils.matches, as for other arrays.
      return ArrayUtils.matches(this, other, context, env, undoBindings);
   }

   /** {@inheritDoc} */
   public String getOperatorName() {
      return NAME;
   }

   ////////////////////////////////////////
   // Methods for ObjectValue
   //

   /**
    * Overrides the default behavior of ObjectValue to support the
    * ArrayExpression interface.
    */
   public boolean isInstanceOf(String name) {
      // Answering to "array" as well lets scripts treat a RingBuffer as an array; == compares
      // references, so the test holds for interned strings such as literals.
      return (name == NAME) || (name == "array");
   }

   /**
    * Hashing and equality both go through ArrayUtils over the elements and must stay consistent
    * with each other.
    */
   public int hashCode() {
      return ArrayUtils.hashCode2(this);
   }

   public boolean equals(Object x) {
      // Accepts any ArrayExpression, not only RingBuffers, and leaves the element comparison to
      // ArrayUtils.equals.
      if (!(x instanceof ArrayExpression)) return false;
      return ArrayUtils.equals(this, (ArrayExpression) x);
   }

    public void reset() {}

    public ClassInfo getMethods(Environment env) {
      return METHODS;
   }

   /**
    * Created on first request and then reused, so each buffer has a single SelfWrapper.
    */
   public Accessor getInstanceFrame(Environment env) {
      if (adapter == null)
         adapter = new SelfWrapper(this);
      return adapter;
   }

   //
   ///////////////////////////////////
   
   public Expression deepCopy(int maxDepth) {
      return new RingBuffer(this, maxDepth);
   }


   /**
    * Each entry wraps one mutator or query; doMethod casts the receiver to RingBuffer before
    * calling the typed helper.
    */
   static class RingBufferMethods extends FunctionSource {
      private RingBufferMethods() {
         super(NAME);
         // push appends, dropping the oldest element when the buffer is full, and returns Void.
         addMethod("push", new InstanceFunction(false) {
            protected Expression push(Environment env, RingBuffer self,
                  Expression other) throws ExpressionException {
               self.append(other);
               return VoidExpression.INSTANCE;
            }

            protected Expression doMethod(Environment env, Expression self,
                  Expression arg) throws ExpressionException {
               return push(env, (RingBuffer) self, arg);
            }
         });

         // pushFirst prepends, dropping the newest element when the buffer is full.
         addMethod("pushFirst", new InstanceFunction(false) {
            protected Expression pushFirst(Environment env, RingBuffer self,
                  Expression other) throws ExpressionException {
               self.prepend(other);
               return VoidExpression.INSTANCE;
            }

            protected Expression doMethod(Environment env, Expression self,
                  Expression arg) throws ExpressionException {
               return pushFirst(env, (RingBuffer) self, arg);
            }
         });

         addMethod("pushAll", new InstanceFunction(false) {
            protected Expression pushAll(Environment env, RingBuffer self,
                  Expression other) throws ExpressionException {
               self.appendAll(other, env);
               // Unlike push, pushAll returns the buffer itself instead of Void.
               return self;
            }

            protected Expression doMethod(Environment env, Expression self,
                  Expression arg) throws ExpressionException {
               return pushAll(env, (RingBuffer) self, arg);
            }
         });


         // pop takes the newest element; an empty buffer raises a ConversionException instead of
         // yielding null.
         addMethod("pop", new UnaryMethod(false) {
            protected Expression pop(Environment env, RingBuffer self)
                  throws ExpressionException {
               Expression result = self.removeLast();
               if (result == null) 
                  throw new ConversionException("Tried to pop from empty RingBuffer.", self);
               return result;
            }

            protected Expression doMethod(Environment env, Object ths)
                  throws ExpressionException {
               return pop(env, (RingBuffer) ths);
            }
         });

         // popFirst takes the oldest element, with the same check for an empty buffer.
         addMethod("popFirst", new UnaryMethod(false) {
            protected Expression popFirst(Environment env, RingBuffer self)
                  throws ExpressionException {
               Expression result = self.removeFirst();
               if (result == null) 
                  throw new ConversionException("Tried to pop from empty RingBuffer.", self);
               return result;
            }

            protected Expression doMethod(Environment env, Object ths)
                  throws ExpressionException {
               return popFirst(env, (RingBuffer) ths);
            }
         });

         addMethod("isEmpty", new UnaryMethod(false) {
            protected Expression isEmpty(Environment env, RingBuffer ths)
                  throws ExpressionException {
               return BooleanExpression.valueOf(ArrayUtils.isEmpty(ths));
            }

            protected Expression doMethod(Environment env, Object ths)
                  throws ExpressionException {
               return isEmpty(env, (RingBuffer) ths);
            }
         });

         addMethod("isFull", new UnaryMethod(false) {
            protected Expression isFull(Environment env, RingBuffer self) {
               return BooleanExpression.valueOf(self.isFull());

            }

            protected Expression doMethod(Environment env, Object ths)
                  throws ExpressionException {
               return isFull(env, (RingBuffer) ths);
            }
         });


         addMethod("contains", new InstanceFunction(false) {
            protected Expression contains(Environment env, RingBuffer self, Expression other)
               throws ExpressionException {
               return BooleanExpression.valueOf(ArrayUtils.contains(self, other, env));
            }

            protected Expression doMethod(Environment env, Expression self,
                                          Expression arg) throws ExpressionException {
               return contains(env, (RingBuffer)self, arg);
            }
         });

         // indexOf is registered twice: this one-argument form searches from index 0, and the
         // TwoArgMethod form below searches from a given index.
         addMethod("indexOf", new InstanceFunction(false) {
            protected Expression indexOf(Environment env, RingBuffer self, Expression other)
                  throws ExpressionException {
               return NumericValue.valueOf(ArrayUtils.indexOfFrom(self, other, 0, env));
            }

            protected Expression doMethod(Environment env, Expression self,
                                          Expression arg) throws ExpressionException {
               return indexOf(env, (RingBuffer)self, arg);
            }
         });

         addMethod("indexOf", new TwoArgMethod(false) {
            protected Expression indexOf(Environment env, RingBuffer self, Expression obj,
                  Expression index) throws ExpressionException {
               try {
                  return NumericValue.valueOf(ArrayUtils.indexOfFrom(self, obj, BuiltinFunctions.toInt(index), env));
               } catch (InvalidNumberException e) {
                  // A failure to turn the start index into an int becomes a ConversionException
                  // that shows the bad value.
                  throw new ConversionException("Argument 2 to RingBuffer.indexOf[item, index] must be a positive integer.  Value was "
                     + env.format(index), this);
               }
            }

            protected Expression doMethod(Environment env, Expression self, Expression arg1,
                  Expression arg2) throws ExpressionException {
               return indexOf(env, (RingBuffer)self, arg1, arg2);
            }
         });


         addMethod("lastIndexOf", new InstanceFunction(false) {
            protected Expression lastIndexOf(Environment env, RingBuffer self, Expression other)
                  throws ExpressionException {
               // Searches backward from the last index, size - 1, which is -1 when the buffer is
               // empty.
               return NumericValue.valueOf(ArrayUtils.lastIndexOfFrom(self, other, self.getArgumentCount() - 1, env));
            }

            protected Expression doMethod(Environment env, Expression self,
                                          Expression arg) throws ExpressionException {
               return lastIndexOf(env, (RingBuffer)self, arg);
            }
         });

         // The two-argument form starts the backward search at the given index instead of the last
         // one.
         addMethod("lastIndexOf", new TwoArgMethod(false) {
            protected Expression lastIndexOf(Environment env, RingBuffer self, Expression obj,
                  Expression index) throws ExpressionException {
               try {
                  return NumericValue.valueOf(ArrayUtils.lastIndexOfFrom(self, obj, 
                     BuiltinFunctions.toInt(index), env));
               } catch (InvalidNumberException e) {
                  throw new ConversionException("Argument 2 to RingBuffer.lastIndexOf[item, index] must be a positive integer.  Value was "
                     + env.format(index), this);
               }
            }

            protected Expression doMethod(Environment env, Expression self, Expression arg1,
                  Expression arg2) throws ExpressionException {
               return lastIndexOf(env, (RingBuffer)self, arg1, arg2);
            }
         });


      }
   }
}
