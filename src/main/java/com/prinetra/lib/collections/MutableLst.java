package com.prinetra.lib.collections;

import java.util.Comparator;

/**
 * List that can grow and shrink. remove() takes the last element, remove(int) takes one by
 * position, and shrink drops several from the end.
 */
public interface MutableLst<E> extends Lst<E>
{
	MutableLst<E> clear();
	
	E remove();

	void shrink(int number);
	
	E remove(int index);
	
	boolean remove(E elem);
	
	// Добавить элемент в конец списка
	// возвращает порядковый номер добавленного элемента
	int add(E elem);
	
	// Добавить содержимое списка в конец этого списка
	void add(Lst<E> anotherList);
	
	// Добавить содержимое списка в конец этого списка, начиная с offset-го значения
	void add(Lst<E> anotherList, int offset);
	
	// Содержимое списка заменяется содержимым anotherList
	void copyFrom(Lst<E> anotherList);
	
	// То же что copyFrom + clear(anotherList)
	void moveFrom(MutableLst<E> anotherList);
	
	/**
	 * The comparator takes Object because implementations may sort the raw backing array.
	 */
	void sort(final Comparator<Object> comparator);

	// получить внутренний массив с данным списка
	// внимание! список продолжает пользоваться этим массивом, но не изменяет его
	// действительное содержимое находится в первых length элементах массива
	Object[] getAsArray();
}
