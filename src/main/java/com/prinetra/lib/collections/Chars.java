/*
 * Builds text in a char buffer whose size is fixed by the constructor, and exposes it as a
 * CharSequence. Each public add checks the room it needs with ensureCapacity before writing
 * anything, so an append that would overflow throws without leaving partial output, and then
 * writes through addChar. Numbers are written digit by digit: intLength predicts the character
 * count and addPositiveInt emits the decimal digits. clear and reset only drop the length, so the
 * same buffer can be reused.
 */
package com.prinetra.lib.collections;

public class Chars implements CharSequence
{
	private final int		capacity;
	private final char[]	array;
	private int				length = 0;
	
	public Chars(int capacity)
	{
		this.capacity = capacity;
		array = new char[capacity];
	}
	
	public boolean isEmpty()
	{
		return length == 0;
	}
	
	public void clear()
	{
		// Old characters stay in the array but are unreachable, since every read and copy stops at
		// length.
		length = 0;
	}
	
	public int getLength()
	{
		return length;
	}

	@Override
	public int length()
	{
		return length;
	}
	
	@Override
	public String toString()
	{
		return new String(array, 0, length);
	}

	@Override
	public char charAt(int index)
	{
		if (index >= length)
		{
			throw new IndexOutOfBoundsException("Chars: Invalid index " + index + ", length is " + length);
		}
		return array[index];
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		throw new RuntimeException("Chars: subSequence не поддерживается");
	}
	
	private static final char[] DIGITS =
	{
		'0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9'
	};
	
	/**
	 * Counts characters including a leading minus, with zero taking one: -120 gives 1 for the sign
	 * plus 3 digits, so 4.
	 */
	private int intLength(long value)
	{
		int length = 0;
		if (value < 0)
		{
			value = -value;
			length = 1;
		}
		if (value == 0)
		{
			length = 1;
		}
		while (value > 0)
		{
			length++;
			value /= 10;
		}
		return length;
	}
	
	private void addChar(char ch)
	{
		array[length] = ch;
		length++;
	}
	
	/**
	 * Recurses on the higher digits before writing the lowest, so digits come out most significant
	 * first: 305 writes '3', '0', '5'. Callers pass a non-negative value and have already reserved
	 * room.
	 */
	private void addPositiveInt(long value)
	{
		int digit = (int)(value % 10);
		long rest = value / 10;
		if (rest > 0)
		{
			addPositiveInt(rest);
		}
		addChar(DIGITS[digit]);
	}
	
	private void ensureCapacity(int value)
	{
		if (value > capacity)
		{
			throw new RuntimeException("Chars: capacity < value. capacity = " + capacity + ", value = " + value);
		}
	}
	
	public Chars reset()
	{
		clear();
		return this;
	}
	
	public Chars add(char ch)
	{
		ensureCapacity(length + 1);
		addChar(ch);
		return this;
	}
	
	public Chars add(Chars chars)
	{
		if (chars.length == 0)
		{
			return this;
		}
		
		ensureCapacity(length + chars.length);
		
		System.arraycopy(chars.array, 0, array, length, chars.length);
		length += chars.length;
		return this;
	}
	
	public Chars add(String str)
	{
		if (str.length() == 0)
		{
			return this;
		}
		
		ensureCapacity(length + str.length());
		
		final int strLength = str.length();
		for (int i = 0; i < strLength; i++)
		{
			addChar(str.charAt(i));
		}
		
		return this;
	}
	
	public Chars add(Chars chars, int startIndex, int endIndex)
	{
		// endIndex is inclusive and clamped to the source's last index, and startIndex to its
		// length: with a 5-char source, start 2 and end 10 copy indexes 2 to 4, a count of 3. A
		// start past the end gives a count of zero or less, and nothing is copied.
		if (endIndex >= chars.length)
		{
			endIndex = chars.length - 1;
		}
				
		if (startIndex >= chars.length)
		{
			startIndex = chars.length;
		}
		
		final int count = endIndex - startIndex + 1;
		if (count > 0)
		{
			ensureCapacity(length + count);
			
			System.arraycopy(chars.array, startIndex, array, length, count);
			length += count;
		}

		return this;
	}
	
	public Chars add(int value)
	{
		return add((long)value);
	}
	
	public Chars add(long value)
	{
		int intLength = intLength(value);
		ensureCapacity(length + intLength);
		
		boolean isNegativ = (value < 0);
		if (isNegativ)
		{
			addChar('-');
			value = -value;
		}
		addPositiveInt(value);
		
		return this;	}
	
	public Chars add(int value, int digits)
	{
		return add((long)value, digits);
	}
	
	public Chars add(long value, int digits)
	{
		int intLength = intLength(value);
		// Reserves the larger of the natural width and the requested width.
		if (digits < intLength)
		{
			ensureCapacity(length + intLength);
		}
		else 
		{
			ensureCapacity(length + digits);
		}
		
		boolean isNegativ = (value < 0);
		if (isNegativ)
		{
			addChar('-');
			value = -value;
		}
		
		// Pads with zeros until the width, which counts the minus sign, reaches digits: 7 with
		// digits 3 gives "007", and -7 gives "-07". A value already wider than digits is written
		// in full.
		while (intLength < digits)
		{
			addChar('0');
			intLength++;
		}

		addPositiveInt(value);
		
		return this;
	}
	
	public Chars add(float value, int decimalPlaces)
	{
		return add((double)value, decimalPlaces);
	}
	
	public Chars add(double value, int decimalPlaces)
	{
		boolean isNegativ = (value < 0);
		if (isNegativ)
		{
			value = -value;
		}
		
		// decimalPlacesPow becomes 10 to the power decimalPlaces, for example 100 for two places.
		int decimalPlacesPow = 1;
		for (int i = 0; i < decimalPlaces; i++)
		{
			decimalPlacesPow *= 10;
		}
		
		long integerPart;
		long fractionalPart;
		// Rounds to decimalPlaces places before splitting: 3.146 with 2 places gives 315, so the
		// integer part is 3 and the fraction is 15, printed as "3.15".
		long valueRounded = Math.round(value * decimalPlacesPow);
		fractionalPart = valueRounded % decimalPlacesPow;
		integerPart = valueRounded / decimalPlacesPow;
	
		int intLength = intLength(integerPart);
		
		// The room needed is the integer digits, plus the sign, plus the point and the fraction
		// digits when there are places: -3.15 with 2 places needs 1 + 1 + 1 + 2 = 5.
		if (isNegativ)
		{
			intLength++;
		}
		
		if (decimalPlaces > 0)
		{
			intLength += decimalPlaces + 1;
		}
		
		ensureCapacity(length + intLength);
		
		if (isNegativ)
		{
			addChar('-');
		}
		
		addPositiveInt(integerPart);
		
		if (decimalPlaces > 0)
		{
			addChar('.');
			
			// Counts the fraction's digits to find how many leading zeros it needs: a fraction of
			// 5 with 2 places has one digit, so one '0' precedes it, giving ".05". A zero fraction
			// gets decimalPlaces zeros and no further digits, as in "3.00".
			long temp = fractionalPart;
			int digits = 0;
			while (temp > 0)
			{
				temp /= 10;
				digits++;
			}
			while (digits < decimalPlaces)
			{
				addChar('0');
				digits++;
			}
			
			if (fractionalPart > 0)
			{
				addPositiveInt(fractionalPart);
			}
		}
		
		return this;
	}
}
