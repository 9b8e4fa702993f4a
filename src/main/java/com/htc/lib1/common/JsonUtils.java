/*
 * Static helpers that serialize and parse JSON with a Gson configured with the library's enum,
 * Date and ArrayList adapters.
 */
package com.htc.lib1.common;

public class JsonUtils
{
	public static String toJson(Object object)
	{
		com.google.gson.Gson gson = createGson();
		String json = gson.toJson(object);
		return json;
	}

	public static <T> T fromJson(String json, java.lang.reflect.Type typeOfT)
	{
		com.google.gson.Gson gson = createGson();
		T result = gson.fromJson(json, typeOfT);
		return result;
	}

	public static com.google.gson.Gson createGson()
	{
		// A new Gson is built on every call; hierarchy registration makes each adapter also cover
		// subclasses of Enum, Date and ArrayList.
		com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
			.registerTypeHierarchyAdapter(java.lang.Enum.class, new EnumTypeAdapter())
			.registerTypeHierarchyAdapter(java.util.Date.class, new DateTypeAdapter())
			.registerTypeHierarchyAdapter(java.util.ArrayList.class, new ArrayListDeserializer())
		.create();
		
		return gson;
	}
}
