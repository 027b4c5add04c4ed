/*
 * Holds a fixed, read-only sequence in a private Object array that is filled once, either from the
 * given elements or from a Factory called for each index in ascending order. After construction
 * getLength, isEmpty, get and find only read it, and find compares by identity (==), not equals.
 */
package com.prinetra.lib.collections;

public class ArrayLst<E> implements Lst<E>
{
	public interface Factory<E>
	{
		E get(int index);
	}
	
	
	private final Object[]	array;
	private final int		length;
	
	
	@SafeVarargs
	public ArrayLst(E... elements)
	{
		length = elements.length;
		if (length == 0)
		{
			// An empty list keeps no array at all, which is never read: get rejects every index
			// before touching it and find's loop never runs.
			array = null;
		}
		else
		{
			array = new Object[length];
			// Copies the elements, so later writes to the caller's array do not reach the list.
			System.arraycopy(elements, 0, array, 0, length);
		}
	}
	
	public ArrayLst(int length, Factory<E> factory)
	{
		this.length = length;
		if (this.length == 0)
		{
			array = null;
		}
		else
		{
			array = new Object[length];
			for (int i = 0; i < this.length; i++)
			{
				array[i] = factory.get(i);
			}
		}
	}
	
	@Override
	public int getLength()
	{
		return length;
	}
	
	@Override
	public boolean isEmpty()
	{
		return length == 0;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public E get(int index)
	{
		if (index < 0 || index >= length)
		{
			throw new IndexOutOfBoundsException("ArrayLst.get: invalid index " + index + ", length is " + length);
		}
		return (E)array[index];
	}
	
	@Override
	public int find(E elem)
	{
		for (int i = 0; i < length; i++)
		{
			if (array[i] == elem)
			{
				return i;
			}
		}
		return -1;
	}
}
