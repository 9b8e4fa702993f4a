package com.htc.lib1.common;

public class JsonUtils
{
	public static String toJson(Object object)
	{
		com.google.a.k gson = createGson();
		String json = gson.a(object);
		return json;
	}

	public static <T> T fromJson(String json, java.lang.reflect.Type typeOfT)
	{
		com.google.a.k gson = createGson();
		T result = gson.a(json, typeOfT);
		return result;
	}

	/**
	 * Each call builds a fresh instance with EnumTypeAdapter, DateTypeAdapter and
	 * ArrayListDeserializer passed in.
	 */
	public static com.google.a.k createGson()
	{
		com.google.a.k gson = new com.google.a.r()
			.a(java.lang.Enum.class, new EnumTypeAdapter())
			.a(java.util.Date.class, new DateTypeAdapter())
			.a(java.util.ArrayList.class, new ArrayListDeserializer())
		.c();
		
		return gson;
	}
}
