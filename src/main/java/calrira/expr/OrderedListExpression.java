package calrira.expr;

/**
 * An OrderedListExpression is a variable-sized array which keeps its
 * values in the order defined by a comparer.  Methods that would place
 * elements at arbitrary positions, such as push, are disallowed.
 */

public class OrderedListExpression extends BasicListExpression 
  implements calrira.expr.DeepCopyable
{
	/**
	 * The comparer which is used to assign ordering to the elements.
	 */
	calrira.function.Comparer ordering;

	/**
	 * Key expression passed to the comparer along with the elements.
	 * May be null.
	 */
	Expression keyExpr = null;

	/**
	 * This name is also accepted by isInstanceOf, next to "array".
	 */
	public static final String ORDERED_LIST_NAME = "OrderedList";

	/**
	 * Ordered-list entries are combined with the base list method table, so the ones that share a
	 * name can reject or reroute base list operations.
	 */
	private static final calrira.function.ClassInfo methodTable2 = 
	  calrira.function.MethodTables.combine(BasicListExpression.methodTable,
	  new OrderedListMethods());

	/**
	 * Create a new OrderedListExpression, specifying the comparer
	 * which defines its sort order.  If comparer is null, then the
	 * default ordering will be used.
	 */
	public OrderedListExpression(int numChildren, calrira.function.Comparer ordering)
	{
		this(numChildren, ordering, null);
	}

	/**
	 * Create a new OrderedListExpression, specifying the comparer
	 * which defines its sort order, and the keyExpr passed to it.
	 *
	 * @param ordering the comparer which will be used to order the
	 * elements in the list.  If this is null, then the default
	 * ordering will be used.
	 *
	 * @param keyExpr the key expression passed to the comparer.
	 */
	public OrderedListExpression(int numChildren, calrira.function.Comparer ordering,
	   Expression keyExpr)
	{
		super(numChildren);

		// A null comparer is replaced by SortComparator.INSTANCE, so ordering is never null after
		// construction.
		if (ordering == null)
			this.ordering = calrira.function.SortComparator.INSTANCE;
		else
			this.ordering = ordering;

		this.keyExpr = keyExpr;
	}


	/**
	 * Copy constructor.
	 */
	public OrderedListExpression(OrderedListExpression orig)
	{
		super(orig);

		// The copy shares the comparer and the key expression with the original. They are not
		// duplicated.
		ordering = orig.ordering;
		keyExpr = orig.keyExpr;
	}


	/**
	 * Copies the list to the depth numLevels, keeping its ordering.
	 */
	public OrderedListExpression(OrderedListExpression orig, int numLevels)
	{
		super(orig, numLevels);

		ordering = orig.ordering;
		keyExpr = orig.keyExpr;
	}


	public calrira.function.ClassInfo getMethods(Environment env)
	{
		return methodTable2;
	}


	public String getOperatorName()
	{
		return ORDERED_LIST_NAME;
	}

	public boolean isInstanceOf(String classname)
	{
		// Reports itself as an "array" as well, so code that checks for arrays accepts ordered
		// lists.
		return classname.equals("array") ||
		  classname.equals(ORDERED_LIST_NAME);
	}

	
	/**
	* Get the comparer which defines ordering for elements in this array.
	*/

	public calrira.function.Comparer getOrdering()
	{
		return ordering;
	}

	
	/**
	 * Get the key expression passed to the comparer.  May be null.
	 */
	public Expression getKeyExpr()
	{
	   return keyExpr;
	}

	/**
	 * Insert an element into an OrderedListExpression in an ordered position.
	 * The position of the element is found by a binary search using
	 * the indicated comparison method.
	 *
	 * @param element  the expression to insert.
	 * @param env  the environment to use while evaluating.
	 * @param allowDuplicates  if true, inserting a duplicate element will grow the list by
	 *    one element.  If false, if the element already exists according to the
	 *    comparison, it will not be inserted.
	 * @return the position where the element was, or would have been, inserted.
	 */
	public int insertOrdered(Expression element, Environment env, boolean allowDuplicates)
	  throws ExpressionException
	{
		// Use the binary search to position the new element.
		int locationToInsert = ArrayUtils.binarySearch(
		  this, element, ordering, env, keyExpr);

		// With duplicates allowed, the element always goes at the position the search returns.
		if (allowDuplicates)
			super.insertElement(locationToInsert, element);
		else
		{
			// A position past the last element has no neighbour to compare with, so the element is
			// appended.
			if (locationToInsert >= getArgumentCount())
			{
				super.insertElement(locationToInsert, element);
			}
			else if (allowDuplicates ||
			  ordering.compare(element, getArgument(locationToInsert), env, keyExpr) != 0)
			{
				super.insertElement(locationToInsert, element);
			}
		}
		
		// The same index comes back whether or not the element was inserted, so callers cannot
		// tell the two cases apart from it.
		return locationToInsert;
	}



	/**
	 * Insert the specified expression into this array in an ordered position.
	 * If the expression is an array, each of its elements is inserted.
	 * If the expression is enumerable, it will be enumerated and its element
	 * placed into this array.  If it is not enumerable, its single element
	 * is inserted.
	 *
	 * @param  allowDuplicates  If true, if there are duplicate elements according
	 *   to the comparer, they will be inserted.  If false and a duplicate is found,
	 *   then the value will not be inserted.
	 */
	public void insertAllOrdered(Expression other, Environment env, boolean allowDuplicates)
	  throws ExpressionException
	{
		// Holding the lock keeps a bulk insert from interleaving with another bulk insert on the
		// same list.
		synchronized(this)
		{
			// Each element goes through insertOrdered on its own, so every insert costs one binary
			// search.
			if (other instanceof ArrayExpression)
			{
				int count = other.getArgumentCount();
				for (int i = 0; i < count; i++)
				{
					try
					{
						insertOrdered(other.getArgument(i), env, allowDuplicates);
					}
					catch (calrira.expr.ArgumentIndexException aie2)
					{
						// A bad element index is reported through env and skipped, and the loop
						// carries on with the rest.
						env.outputln("OrderedListExpression.insertAllOrdered:  Unexpected InvalidChildException for element " + i);
					}
				}
			}
			else if (other instanceof EnumerableExpression)
			{
				ExpressionEnumerator ExpressionEnumerator =
				   ((EnumerableExpression)other).getEnumeration(env);

				try
				{
					Expression elem;

					// A null from getNext marks the end of the enumeration.
					while ((elem = ExpressionEnumerator.getNext(env)) != null)
					{
						insertOrdered(elem, env, allowDuplicates);
					}
				}
				finally
				{
					// The enumerator is disposed even if an insert throws partway through.
					ExpressionEnumerator.dispose();
				}
			}
			else
			{
				// A value that is neither array nor enumerable is inserted as a single element.
				insertOrdered(other, env, allowDuplicates);
			}
		}
	}



	/**
	 * Return true if the specified element is present in this ordered list.
	 * According to the ordering, this will find the element quickly.
	 */

	public boolean containsElement(Expression element, Environment env)
	  throws ExpressionException
	{
		// Find the location where the element would be inserted.
		int elementIndex = ArrayUtils.binarySearch(
		  this, element, ordering, env, keyExpr);
		
		// The search can return getArgumentCount() when the element sorts last, so the bounds
		// check comes before getArgument.
		if (elementIndex >= 0 && elementIndex < getArgumentCount())
		{
			// Presence needs a compare result of zero. For example, in [1, 3, 5], searching for 4
			// gives index 2, and 4 against 5 is not equal, so the answer is false.
			return ordering.compare(element, getArgument(elementIndex), env, keyExpr) == 0;
		}
		else
			return false;
	}



	/**
	 * Return the index of the specified value, or -1 if it is not found.
	 * According to the ordering, this will find the element quickly.
	 */

	public int indexOfElement(Expression element, Environment env)
	  throws ExpressionException
	{
		// Find the location where the element would be inserted.
		int elementIndex = ArrayUtils.binarySearch(
		  this, element, ordering, env, keyExpr);
		
		// An index is returned only when the comparer finds an equal element at the searched
		// position. Otherwise the result is -1.
		if (elementIndex >= 0 && elementIndex < getArgumentCount())
		{
			if (ordering.compare(element, getArgument(elementIndex), env, keyExpr) == 0)
				return elementIndex;
			else
				return -1;
		}
		else
			return -1;
	}



	/**
	 * Create a copy of this expression to the given depth.
	 *
	 * @param depth the number of levels to copy; negative copies to the leaves.
	 */

	public OrderedListExpression copyToDepth(int depth)
	{
		return new OrderedListExpression(this, depth);
	}
	

	// Override
	public Expression deepCopy(int depth)
	{
		return copyToDepth(depth);
	}
	

	static class OrderedListMethods extends calrira.function.FunctionSource
	{
		private OrderedListMethods()
		{
			super("OrderedListExpression");

			// Methods that would place elements at arbitrary positions
			// are disallowed, since that would break the ordering.

			add("insert",  new calrira.function.TwoArgMethod(false)
			{
				protected Expression rejectInsert(Environment env, 
				  OrderedListExpression thisObj, Expression arg1, Expression arg2)
				  throws ExpressionException
				{
					throw new calrira.userclass.MethodException("OrderedList.insert[pos, value] is disallowed in OrderedList to preserve correct ordering.",
										   this);
				}
				protected Expression doMethod(Environment env, 
				  Expression obj, Expression arg1, Expression arg2) throws ExpressionException
				{
					return rejectInsert(env, (OrderedListExpression) obj, arg1, arg2);
				}
			});


			// One-argument insert is redirected to an ordered insert that allows duplicates, and
			// it returns the insertion index.
			add("insert",  new calrira.function.InstanceFunction(false)
			{
				protected Expression insertValue(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					int pos = thisObj.insertOrdered(arg, env, true);
					return NumericValue.valueOf(pos);
				}
				protected Expression doMethod(Environment env, 
				  Expression obj, Expression arg) throws ExpressionException
				{
					return insertValue(env, (OrderedListExpression) obj, arg);
				}
			});

			// Returns the position even when the value was already present and was not added.
			add("insertUnique",  new calrira.function.InstanceFunction(false)
			{
				protected Expression insertUniqueValue(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					int pos = thisObj.insertOrdered(arg, env, false);
					return NumericValue.valueOf(pos);
				}
				protected Expression doMethod(Environment env, 
				  Expression obj, Expression arg) throws ExpressionException
				{
					return insertUniqueValue(env, (OrderedListExpression) obj, arg);
				}
			});

			add("pushAll",  new calrira.function.InstanceFunction(false)
			{
				protected Expression rejectPushAll(Environment env, 
				  OrderedListExpression thisObj, Expression arg) 
				  throws ExpressionException
				{
					throw new calrira.userclass.MethodException("OrderedList.pushAll is disallowed in OrderedList to preserve correct ordering.",
										   this);
				}
				protected Expression doMethod(Environment env, 
				  Expression obj, Expression arg) throws ExpressionException
				{
					return rejectPushAll(env, (OrderedListExpression) obj, arg);
				}
			});

			add("pushAll",  new calrira.function.InstanceFunction(false)
			{
				protected Expression rejectPush(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					throw new calrira.userclass.MethodException("OrderedList.push is disallowed in OrderedList to preserve correct ordering.",
										   this);
				}
				protected Expression doMethod(Environment env, 
				  Expression obj, Expression arg) throws ExpressionException
				{
					return rejectPush(env, (OrderedListExpression) obj, arg);
				}
			});

			add("push",  new calrira.function.InstanceFunction(false)
			{
				protected Expression rejectPushValue(Environment env,
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					throw new calrira.userclass.MethodException("OrderedList.push is disallowed in OrderedList to preserve correct ordering.",
										   this);
				}
				protected Expression doMethod(Environment env, 
				  Expression obj, Expression arg) throws ExpressionException
				{
					return rejectPushValue(env, (OrderedListExpression) obj, arg);
				}
			});

			add("pushFirst",  new calrira.function.InstanceFunction(false)
			{
				protected Expression rejectPushFirst(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					throw new calrira.userclass.MethodException("OrderedList.pushFirst is disallowed in OrderedList to preserve correct ordering.",
										   this);
				}
				protected Expression doMethod(Environment env,
				  Expression obj, Expression arg) throws ExpressionException
				{
					return rejectPushFirst(env, (OrderedListExpression) obj, arg);
				}
			});


			// Shuffling happens on a plain BasicListExpression copy, so the ordered list itself is
			// never reordered.
			add("shuffle",  new calrira.function.UnaryMethod(false)
			{
				protected Expression shuffleCopy(Environment env, 
				  OrderedListExpression thisObj)
				  throws ExpressionException
				{
					// Here we build a BasicListExpression from this one,
					// shuffle it, and return it.
					BasicListExpression newObj = new BasicListExpression(thisObj);

					ArrayUtils.shuffle(newObj, env);
					return newObj;
				}
				protected Expression doMethod(Environment env, Object obj)
				  throws ExpressionException
				{
					return shuffleCopy(env, (OrderedListExpression) obj);
				}
			});

			
			// The copy keeps the comparer and the key expression, so it stays an ordered list.
			add("shallowCopy",  new calrira.function.UnaryMethod(false)
			{
				protected Expression shallowCopy(Environment env, 
				  OrderedListExpression thisObj)
				  throws ExpressionException
				{
					OrderedListExpression newObj = new OrderedListExpression(thisObj);

					return newObj;
				}
				protected Expression doMethod(Environment env, Object obj)
				  throws ExpressionException
				{
					return shallowCopy(env, (OrderedListExpression) obj);
				}
			});


			add("contains",  new calrira.function.InstanceFunction(false)
			{
				protected Expression containsValue(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					return BooleanExpression.valueOf(thisObj.containsElement(arg, env));
				}
				protected Expression doMethod(Environment env,
				  Expression obj, Expression arg) throws ExpressionException
				{
					return containsValue(env, (OrderedListExpression) obj, arg);
				}
			});


			add("insertAll",  new calrira.function.InstanceFunction(false)
			{
				protected Expression insertAllValues(Environment env, 
				  OrderedListExpression thisObj, Expression arg) 
				  throws ExpressionException
				{
					thisObj.insertAllOrdered(arg, env, true);
					return thisObj;
				}
				protected Expression doMethod(Environment env,
				  Expression obj, Expression arg) throws ExpressionException
				{
					return insertAllValues(env, (OrderedListExpression) obj, arg);
				}
			});


			add("insertAllUnique",  new calrira.function.InstanceFunction(false)
			{
				protected Expression insertAllUniqueValues(Environment env, 
				  OrderedListExpression thisObj, Expression arg) 
				  throws ExpressionException
				{
					thisObj.insertAllOrdered(arg, env, false);
					return thisObj;
				}
				protected Expression doMethod(Environment env,
				  Expression obj, Expression arg) throws ExpressionException
				{
					return insertAllUniqueValues(env, (OrderedListExpression) obj, arg);
				}
			});


			add("indexOf",  new calrira.function.InstanceFunction(false)
			{
				protected Expression indexOfValue(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					int index = thisObj.indexOfElement(arg, env);
					// Absence is reported as NullValue.NULL rather than -1.
					if (index < 0)
						return NullValue.NULL;

					return NumericValue.valueOf(index);
				}
				protected Expression doMethod(Environment env,
				  Expression obj, Expression arg) throws ExpressionException
				{
					return indexOfValue(env, (OrderedListExpression) obj, arg);
				}
			});


			add("binarySearch", new calrira.function.InstanceFunction(false)
			{
				protected Expression binarySearchValue(Environment env, 
				  OrderedListExpression thisObj, Expression arg)
				  throws ExpressionException
				{
					// Returns the raw search position without an equality check, which is the
					// insertion point when the value is absent.
					int index = ArrayUtils.binarySearch(
					  thisObj,
					  arg, thisObj.ordering, env, thisObj.keyExpr);
					return NumericValue.valueOf(index);
				}
				protected Expression doMethod(Environment env,
				  Expression obj, Expression arg) throws ExpressionException
				{
					return binarySearchValue(env, (OrderedListExpression) obj, arg);
				}
			});

			
		}
	}

}
