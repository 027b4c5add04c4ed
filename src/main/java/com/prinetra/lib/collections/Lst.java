package com.prinetra.lib.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ranges.IntRange;

/**
 * Read-only list with indexed access. find matches by identity and returns -1 when absent.
 * Iterable, so Kotlin callers can loop over it; last and indices read as Kotlin properties.
 */
public interface Lst<E> extends Iterable<E>
{
	int getLength();
	
	boolean isEmpty();
	
	E get(int index);
	
	int find(E elem);
	
	default E getLast()
	{
		return get(getLength() - 1);
	}
	
	default IntRange getIndices()
	{
		return new IntRange(0, getLength() - 1);
	}
	
	@Override
	default Iterator<E> iterator()
	{
		return new Iterator<E>()
		{
			private int index = 0;
			
			@Override
			public boolean hasNext()
			{
				return index < getLength();
			}
			
			@Override
			public E next()
			{
				if (!hasNext())
				{
					throw new NoSuchElementException();
				}
				return get(index++);
			}
		};
	}
}
