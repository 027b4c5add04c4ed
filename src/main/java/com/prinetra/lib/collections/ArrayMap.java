/*
 * Maps keys to values with a SimpleLst of key/value pairs kept in insertion order. Every lookup
 * goes through findByKey, a linear scan by key equality, so put, set, get and getOrNull each take
 * time proportional to the size. put rejects a key already present, while set adds a new pair or
 * overwrites the value of an existing one.
 */
package com.prinetra.lib.collections;

public class ArrayMap<K, V>
{
	private final MutableLst<Pair> elements = new SimpleLst<>();
	
	private class Pair
	{
		public final K	key;
		public V		value;
 
		private Pair(K key, V elem)
		{
			this.key = key;
			this.value = elem;
		}
	}
	
	
	public boolean isEmpty()
	{
		return elements.isEmpty();
	}
	
	public int getLength()
	{
		return elements.getLength();
	}
	
	private Pair findByKey(K key)
	{
		for (int i = 0; i < elements.getLength(); i++)
		{
			Pair e = elements.get(i);
			// Calls equals on the stored key, so a pair stored with a null key makes any later
			// scan that reaches it throw NullPointerException.
			if (e.key.equals(key))
			{
				return e;
			}
		}
		return null;
	}
	
	private Pair findByValue(V value)
	{
		for (int i = 0; i < elements.getLength(); i++)
		{
			Pair e = elements.get(i);
			if (e.value.equals(value))
			{
				return e;
			}
		}
		return null;
	}
	
	public void put(K key, V elem)
	{
		Pair e = findByKey(key);
		if (e != null)
		{
			throw new RuntimeException("Already exist key = " + key + " value = " + e.value);
		}
		
		elements.add(new Pair(key, elem));
	}
	
	public void set(K key, V elem)
	{
		Pair e = findByKey(key);
		if (e == null)
		{
			elements.add(new Pair(key, elem));
		}
		else
		{
			// Overwrites in place, so the pair keeps its position for valueAt.
			e.value = elem;
		}
	}
	
	public V getOrNull(K key)
	{
		Pair e = findByKey(key);
		// A null result does not tell an absent key from a key stored with a null value.
		return (e == null ? null : e.value);
	}
	
	public V get(K key)
	{
		Pair e = findByKey(key);
		if (e == null)
		{
			throw new RuntimeException("Not found key: " + key);
		}
		return e.value;
	}
	
	/**
	 * index counts pairs in insertion order and is checked by SimpleLst.get.
	 */
	public V valueAt(int index)
	{
		Pair e = elements.get(index);
		return e.value;
	}
	
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder("\n<ArrayMap>\n");
		for (int i = 0; i < elements.getLength(); i++)
		{
			s.append("\t");
			// Only values are printed, one per tab-indented line; a null value throws here.
			s.append(elements.get(i).value.toString());
			s.append("\n");
		}
		
		s.append("</ArrayMap>\n");
		return s.toString();
	}
}
