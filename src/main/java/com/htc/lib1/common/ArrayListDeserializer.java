/*
 * Gson deserializer that turns any JSON array into an untyped ArrayList, ignoring the requested
 * element type.
 */
package com.htc.lib1.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

class ArrayListDeserializer<T> implements com.google.gson.JsonDeserializer<T> 
{
	// An empty JSON array yields null instead of an empty list.
	@Override
	public T deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) 
	{
		java.util.ArrayList<Object> list = new java.util.ArrayList<Object>();
		
		com.google.gson.JsonArray array = json.getAsJsonArray();
		if (array.size() > 0)
		{
			for (JsonElement element : array)
			{
				// Objects are kept as raw JsonObject instances and everything else is stored as
				// its string form, so the number 5 becomes "5".
				if (element.isJsonObject())
				{
					list.add(element.getAsJsonObject());
				}
				else
				{
					list.add(element.getAsString());
				}
			}
		}
		else
		{
			list = null;
		}
		
		return (T) list;
	}
	
	@Override
	public String toString()
	{
		String simpleName = getClass().getSimpleName();
		return simpleName;
	}
}
