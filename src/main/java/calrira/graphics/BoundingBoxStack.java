package calrira.graphics;

import calrira.expr.Environment;

/** This maintains a stack of BoundingBox objects which are to be used to
   define the current bounding box. */

public class BoundingBoxStack extends SaveStack
{
	public BoundingBoxStack(Environment env)
	{
		super(env);
	}

	public void push(Object o)
	{
		// Casting here makes a non-BoundingBox push fail immediately with ClassCastException, not
		// later when the element is read.
		super.push((BoundingBox) o);
	}

	public Object getTopElement()
	{
        return super.getTopElement();
	}
}
