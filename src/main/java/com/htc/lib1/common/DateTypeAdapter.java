/*
 * Gson adapter for Date in the "/Date(millis)/" text form: serialize writes the epoch milliseconds
 * with no offset, while deserializeDate strips the wrapper, splits off an optional offset and
 * shifts the time by it.
 */
package com.htc.lib1.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

class DateTypeAdapter implements com.google.gson.JsonSerializer<java.util.Date>, com.google.gson.JsonDeserializer 
{
	@Override
	public java.lang.Object deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) 
	{		
		return deserializeDate(json, typeOfT, context);
	}

	public com.google.gson.JsonElement serialize(java.util.Date src, java.lang.reflect.Type typeOfSrc, com.google.gson.JsonSerializationContext context)
	{
		JsonPrimitive object = new com.google.gson.JsonPrimitive("/Date(" + src.getTime() + ")/");
		return object;
	}

	// Parses "/Date(millis)/" with an optional "+hhmm" or "-hhmm" offset.
	public java.util.Date deserializeDate(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context)
	{
		String rawValue = json.getAsString();
		String dateStr = rawValue.replace("/", "").replace("\"", "").replace("Date(", "").replace(")", "");
		
		// The split only happens on a sign preceded by a digit, so a leading minus in a negative
		// millisecond value stays part of the number.
		String[] parts = dateStr.split("(?<=\\d)[+-]");
		boolean positiveOffset = dateStr.indexOf("+") >= 0;		
		long dateTimeMillis = Long.parseLong(parts[0]);
		// Only a four-digit hhmm offset is applied: for "1000+0130" the offset is 5400000 ms, and
		// because it is positive the result is 1000 - 5400000 = -5399000 ms. Offsets of any other
		// length are ignored.
		if (parts.length > 1 && parts[1].length() == 4)
		{
			long offsetMillis = 3600000L * Long.parseLong(parts[1].substring(0, 2));
			offsetMillis += (60000L * Long.parseLong(parts[1].substring(2, 4)));
			if (positiveOffset)
			{
				dateTimeMillis += (offsetMillis * -1L);
			}
			else
			{
				dateTimeMillis += offsetMillis;
			}
		}
		
		java.util.Date date = new java.util.Date(dateTimeMillis);		
		return date;
	}

	@Override
	public String toString()
	{
		String simpleName = getClass().getSimpleName();
		return simpleName;
	}
}
