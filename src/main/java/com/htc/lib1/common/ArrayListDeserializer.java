package com.htc.lib1.common;

import com.google.a.u;
import com.google.a.w;

class ArrayListDeserializer<T> implements com.google.a.v<T> 
{
	// An empty JSON array yields null instead of an empty list.
	@Override
	public T deserialize(w json, java.lang.reflect.Type typeOfT, u context) 
	{
		java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();
		
		com.google.a.t array = json.m();
		if (array.a() > 0)
		{
			for (w element : array)
			{
				if (element.i())
				{
					list.add(element.l());
				}
				else
				{
					list.add(element.c());
				}
			}
		}
		else
		{
			list = null;
		}
		
		// The cast is unchecked: the result is an ArrayList of Object, or null, whatever T names.
		return (T) list;
	}
	
	@Override
	public String toString()
	{
		String simpleName = getClass().getSimpleName();
		return simpleName;
	}
}
