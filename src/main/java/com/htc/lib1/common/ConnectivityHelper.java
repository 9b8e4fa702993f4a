/*
 * Lazily created, process-wide wrapper around the system ConnectivityManager that reports whether
 * the active network is connected.
 */
package com.htc.lib1.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class ConnectivityHelper
{
	private static ConnectivityHelper instance;
	
	private Logger logger;
	private ConnectivityManager connectivityManager;

	private ConnectivityHelper(Context context)
	{
		logger = new LogBuilder(this).build();
		
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the context here is already
		// the application context from getInstance.
		connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
	}
	
	public static synchronized ConnectivityHelper getInstance(Context context)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("'context' is null.");
		}
		if (instance == null)
		{
			// Later calls reuse this first instance and ignore the context they pass.
			instance = new ConnectivityHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	public boolean isConnected()
	{
		boolean flag = false;
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result stays false rather than failing.
		if (null != activeNetworkInfo)
		{
			flag = activeNetworkInfo.isConnected();
		}
		logger.log("connected=", flag);
		return flag;
	}
}
