/*
 * Reads Android system properties by loading the hidden android.os.SystemProperties class through
 * reflection and calling its static get or getInt. When the lookup fails it falls back to "" or to
 * the caller's default.
 */
package com.htc.lib1.common;

import android.content.Context;

import java.lang.reflect.Method;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class SystemPropertyReader
{
	private static Logger logger = new LogBuilder(SystemPropertyReader.class).build();

	// Reads a system property through the hidden android.os.SystemProperties class.
	public static String getSystemProperty(Context context, String key)
	{
		String value;
		try 
		{
			Class<?> clazz = context.getClassLoader().loadClass("android.os.SystemProperties");
			Method method = clazz.getMethod("get", java.lang.String.class);
			// The receiver passed to invoke is ignored because get is static.
			value = (String) method.invoke(clazz, key);
		}
		catch (IllegalArgumentException e)
		{
			// IllegalArgumentException goes to the caller; every other exception, such as the
			// class or method not being found, is logged and gives the fallback.
			throw e;
		}
		catch (Exception e)
		{
			logger.logWarning(e.getMessage());
			value = "";
		}
		
		logger.logDebug(key, "=", value);
		
		return value;
	}

	public static Integer getSystemPropertyInt(Context context, String key, int def)
	{
		Integer ret = Integer.valueOf(def);
		try
		{
			Class<?> clazz = context.getClassLoader().loadClass("android.os.SystemProperties");
			Method method = clazz.getMethod("getInt", String.class, Integer.TYPE);
			ret = (Integer) method.invoke(clazz, key, Integer.valueOf(def));
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			logger.logWarning(e.getMessage());
			ret = Integer.valueOf(def);
		}
		logger.logDebug(key, "=", ret);
		return ret;
	}
}
