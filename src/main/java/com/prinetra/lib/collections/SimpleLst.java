/*
 * Stores a growable list in a backing Object array whose first length slots hold the elements
 * while the rest stay null. Every append goes through ensureCapacity, which either throws for a
 * fixed-capacity list or, through setCapacity, replaces the array with a larger copy. Removals
 * shift later elements left and finish through remove(), which clears the freed slot. find and
 * remove(E) compare by identity (==), not equals.
 */
package com.prinetra.lib.collections;

import java.util.Arrays;
import java.util.Comparator;

public class SimpleLst<E> implements MutableLst<E>
{
	private Object[] array;
	private int capacity = 0;
	private int length = 0;
	/**
	 * Growth mode: 0, set by the sized constructor, makes growth an error; -1, set by the
	 * no-argument constructor, makes ensureCapacity grow by the capacity divided by the negated
	 * value.
	 */
	private int autoIncrement;
	private static final int MIN_INCREMENT = 16;
	
	// Простой список автоматически увеличивает размер
	public SimpleLst()
	{
		autoIncrement = -1; // standard increment 100%
		setCapacity(MIN_INCREMENT);
	}
	
	public SimpleLst(final int capacity)
	{
		autoIncrement = 0; // fix capacity
		setCapacity(capacity);
	}
	
	private void ensureCapacity(int value)
	{
		if (value <= capacity)
		{
			return;
		}
		if (autoIncrement == 0)
		{
			throw new RuntimeException("SimpleLst: capacity < value. capacity = " + capacity + ", value = " + value);
		}
		
		if (autoIncrement > 0) 
		{
			int newCapacity = capacity;
			if (value - newCapacity < autoIncrement)
			{
				newCapacity += autoIncrement;
			}
			else
			{
				newCapacity = value;
			}
			setCapacity(newCapacity);
		}
		else
		{
			// With autoIncrement -1 the increment equals the current capacity, at least
			// MIN_INCREMENT, and the result is raised to the requested size if still short: from
			// 16, adding the 17th element gives 32.
			int increment = -(capacity / autoIncrement);
			if (increment < MIN_INCREMENT)
			{
				increment = MIN_INCREMENT;
			}
			
			int newCapacity = capacity + increment;
			if (newCapacity < value)
			{
				newCapacity = value;
			}
			
			setCapacity(newCapacity);
		}
	}
	
	private void setCapacity(int newCapacity)
	{
		Object[] newArray = new Object[newCapacity];
		// Only the first length slots are copied, and the rest of the new array starts null; on
		// the first call from a constructor there is no old array yet.
		if (array != null && length > 0)
		{
			System.arraycopy(array, 0, newArray, 0, length);
		}
		array = newArray;
		capacity = newCapacity;
	}
	
	@Override
	public int getLength()
	{
		return length;
	}
	
	@Override
	public boolean isEmpty()
	{
		return (length == 0);
	}
	
	// полностью очистить список
	@Override
	public MutableLst<E> clear()
	{
		if (length == 0)
		{
			return this;
		}
		
		// Nulls the used slots so the list keeps no references to its former elements; the
		// capacity stays as it was.
		for (int i = 0; i < length; i++)
		{
			array[i] = null;
		}
		
		length = 0;
		return this;
	}
	
	// найти элемент с данным номером
	// если номер вне допустимого значения, выбрасывается Exception IndexOutOfBoundsException
	@SuppressWarnings("unchecked")
	@Override
	public E get(int index)
	{
		if (index < 0 || index >= length)
		{
			throw new IndexOutOfBoundsException("SimpleLst.get: invalid index " + index + ", length is " + length);
		}
		return (E)array[index];
	}
	
	// удалить из списка последнее значение
	// возвращает удалённое значение
	@SuppressWarnings("unchecked")
	@Override
	public E remove()
	{
		if (length == 0)
		{
			throw new RuntimeException("Remove from empty list");
		}
		
		// Decrements first so that length indexes the last element, whose slot is then nulled.
		length--;
		
		E value = (E)array[length];
		array[length] = null;
		
		return value;
	}

	// удалить из списка несколько последних значений
	@Override
	public void shrink(int number)
	{
		if (number <= 0 || number > length)
		{
			throw new IndexOutOfBoundsException("SimpleLst.shrink: invalid count " + number + ", length is " + length);
		}
		
		length -= number;
		
		for (int i = 0; i < number; i++)
		{
			array[length + i] = null;
		}
	}
	
	// удалить из списка значение, расположенное по номеру index
	// возвращает удалённое значение
	@SuppressWarnings("unchecked")
	@Override
	public E remove(int index)
	{
		if (index < 0 || index >= length)
		{
			throw new IndexOutOfBoundsException("SimpleLst.remove: invalid index " + index + ", length is " + length);
		}
		E value = (E)array[index];
		
		if (index < length - 1)
		{
			// Shifts the tail left over the removed slot, leaving the last element duplicated, and
			// the remove() call then drops that duplicate: [a, b, c] with index 0 becomes [b, c,
			// c], then [b, c].
			System.arraycopy(array, index + 1, array, index, length - 1 - index);
		}
		
		remove();
		return value;
	}
	
	// Найти элемент с заданным ключом
	// возвращает порядковый номер найденного элемента или -1, если не найдено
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
	
	
	@Override
	public boolean remove(E elem)
	{
		for (int i = 0; i < length; i++)
		{
			// Only the first identical occurrence is removed, with the same shift-then-remove()
			// steps as remove(int).
			if (array[i] == elem)
			{
				if (i < length - 1)
				{
					System.arraycopy(array, i + 1, array, i, length - 1 - i);
				}
				remove();
				return true;
			}
		}
		return false;
	}
	
	
	// Добавить элемент в конец списка
	// возвращает номер добавленного элемента
	@Override
	public int add(E value)
	{
		// The index is taken before any growth, so it is the new element's position.
		final int index = length;
		ensureCapacity(length + 1);
		array[index] = value;
		length++;
		return index;
	}
	
	@Override
	public void add(Lst<E> anotherList)
	{
		int anotherLength = anotherList.getLength();
		if (anotherLength == 0)
		{
			return;
		}
		
		ensureCapacity(length + anotherLength);
		
		// Another SimpleLst is copied straight from its backing array, whose first anotherLength
		// slots are its elements; other lists are read through get.
		if (anotherList instanceof SimpleLst)
		{
			System.arraycopy(((SimpleLst<E>)anotherList).array, 0, array, length, anotherLength);
		}
		else
		{
			for (int i = 0; i < anotherLength; i++)
			{
				array[length + i] = anotherList.get(i);
			}
		}
		length += anotherLength;
	}
	
	// Добавить содержимое списка в конец этого списка, начиная с offset-го значения
	@Override
	public void add(Lst<E> anotherList, int offset)
	{
		final int anotherLength = anotherList.getLength();
		
		if (offset < 0 || offset > anotherLength)
		{
			throw new IndexOutOfBoundsException("SimpleLst.add: invalid offset " + offset + ", length is " + anotherLength);
		}
		
		// An offset equal to the other list's length appends nothing; otherwise the elements from
		// offset to the end are appended, so a 5-element list with offset 2 adds 3.
		if (offset == anotherLength)
		{
			return;
		}
		
		ensureCapacity(length + anotherLength - offset);
		
		if (anotherList instanceof SimpleLst)
		{
			System.arraycopy(((SimpleLst<E>)anotherList).array, offset, array, length, anotherLength - offset);
		}
		else
		{
			for (int i = offset; i < anotherLength; i++)
			{
				array[length + i - offset] = anotherList.get(i);
			}
		}
		length += anotherLength - offset;
	}
	
	@Override
	public void copyFrom(Lst<E> anotherList)
	{
		clear();
		add(anotherList);
	}
	
	// то же что copyFrom + clear(anotherList)
	@Override
	public void moveFrom(MutableLst<E> anotherList)
	{
		clear();
		add(anotherList);
		// The source is cleared only after its elements have been copied here.
		anotherList.clear();
	}

	@Override
	public void sort(final Comparator<Object> comparator)
	{
		// Sorts only the used range, so the null slots beyond length never reach the comparator;
		// Arrays.sort on objects is stable.
		Arrays.sort(array, 0, length, comparator);
	}
	
	// получить внутренний массив с данным списка
	// внимание! список продолжает пользоваться этим массивом, но не изменяет его
	// действительное содержимое находится в первых length элементах массива
	@Override
	public Object[] getAsArray()
	{
		// Growth replaces the array, so a reference taken here stops seeing elements once the list
		// next grows.
		return array;
	}
	
	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		if (length > 0)
		{
			b.append(array[0]);
		}
		for (int i = 1; i < length; i++)
		{
			b.append(", ");
			b.append(array[i]);
		}
		return b.toString();
	}
}
