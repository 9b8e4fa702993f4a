/*
 * Gson adapter pair that stores any enum constant as a JSON string and rebuilds the constant from
 * that string using the target type that Gson passes in.
 */
package com.htc.lib1.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Writes an enum constant as its name and reads it back by name.
 */
class EnumTypeAdapter implements JsonSerializer<Enum<?>>, JsonDeserializer<Enum<?>>
{
	@Override
	public JsonElement serialize(Enum<?> src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context)
	{
		// name() ignores any toString override, so renaming a constant stops older JSON from being
		// read back.
		return new JsonPrimitive(src.name());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Enum<?> deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context)
	{
		// typeOfT must be the enum's Class. A string that matches no constant makes valueOf throw
		// IllegalArgumentException, and an element that is not a primitive makes getAsString
		// throw.
		return Enum.valueOf((Class) typeOfT, json.getAsString());
	}
}
