/*
 * Ordered list of key/data pairs that supports lookup by position or by key. Keys match
 * case-insensitively, and the position of the most recent key hit is kept in actIndex so that
 * repeated lookups can skip the linear search. add refuses null or empty keys, and such keys are
 * never found. Every index-based method ignores out-of-range positions, so a failed key lookup
 * (-1) becomes null or a no-op downstream.
 */
package ch.steph.util;

import java.io.Serializable;
import java.util.Vector;

public class ObjectVector implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final Vector<Object> objVector;
	/**
	 * Position of the last successful search, -1 before any; removals do not adjust it.
	 */
	private int actIndex;

	public ObjectVector()
	{
		super();
		objVector = new Vector<Object>();
		actIndex = -1;
	}

	public int size()
	{
		return objVector.size();
	}

	public boolean add(String key, Object data)
	{
		boolean ret = false;
		// Duplicate keys are accepted, and a key lookup returns only one of them.
		if (key != null)
			if (key.length() > 0)
			{
				IntObject intObject = new IntObject(key, data);
				objVector.addElement(intObject);
				ret = true;
			}
		return ret;
	}

	public void replace(String key, Object data)
	{
		int index = getIndex(key);
		// A key that is not present gives -1 and leaves the list unchanged.
		if (index >= 0 && index < size())
		{
			IntObject intObject = (IntObject) objVector.elementAt(index);
			if (intObject != null)
				intObject.data = data;
		}
	}

	public int getIndex(String key)
	{
		int result = -1;
		if (key != null)
			if (key.length() > 0)
			{
				if (size() == 0)
					return -1;
				// Fast path: the remembered position is rechecked with an exact, case-sensitive
				// compare, so a position shifted by removals just falls through to the full
				// search.
				if (actIndex >= 0 && actIndex < size())
				{
					IntObject intObject = (IntObject) objVector.elementAt(actIndex);
					if (intObject.key.compareTo(key) == 0)
					{
						result = actIndex;
						return result;
					}
				}
				// Probe entry for Vector.indexOf, which uses IntObject.equals; for example,
				// searching "Name" finds an entry stored as "name".
				IntObject findObj = new IntObject(key, null);
				int foundIndex = objVector.indexOf(findObj);
				if (foundIndex >= 0)
				{
					actIndex = foundIndex;
					result = actIndex;
				}
			}
		return result;
	}

	public boolean containsKey(String key)
	{
		int index = -1;
		if (key != null)
			if (key.length() > 0)
				index = getIndex(key);
		return index >= 0;
	}

	public String getKey(int index)
	{
		if (index >= 0 && index < size())
		{
			IntObject intObject = (IntObject) objVector.elementAt(index);
			return intObject.key;
		} else
			return null;
	}

	public Object getByIndex(int index)
	{
		if (index >= 0 && index < size())
		{
			IntObject intObject = (IntObject) objVector.elementAt(index);
			return intObject.data;
		} else
			return null;
	}

	public Object getByKey(String key)
	{
		if (key != null)
			if (key.length() > 0)
				return getByIndex(getIndex(key));
		return null;
	}

	public void removeByIndex(int index)
	{
		if (index >= 0 && index < size())
			objVector.removeElementAt(index);
	}

	public void removeByKey(String key)
	{
		if (key != null)
			if (key.length() > 0)
				removeByIndex(getIndex(key));
	}

	public void clearAll()
	{
		objVector.removeAllElements();
	}

	@Override
	public String toString()
	{
		StringBuilder retBuf = new StringBuilder(100);
		IntObject intObject;
		for (int i = 0; i < size(); i++)
		{
			intObject = (IntObject) objVector.elementAt(i);
			retBuf.append(intObject.key);
			retBuf.append(":");
			retBuf.append(intObject.data);
			retBuf.append(ConstStr.LINE_SEPARATOR);
		}
		return retBuf.toString();
	}

	private static class IntObject implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String key;
		public Object data;

		public IntObject(String key, Object data)
		{
			this.key = key;
			this.data = data;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj != null && obj instanceof IntObject)
			{
				IntObject cMO = (IntObject) obj;
				return key.toLowerCase().equals(cMO.key.toLowerCase());
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return key.hashCode();
		}
	}
}
