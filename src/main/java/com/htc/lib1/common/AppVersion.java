/*
 * Reads the running package's version name, version code and APK source path once from the
 * PackageManager and keeps them in one lazily created, process-wide instance. Callers go through
 * getInstance, and every later call returns that same object whatever context it passes.
 */
package com.htc.lib1.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class AppVersion 
{
	private static AppVersion instance;

	private Logger logger;
	private Context context;
	private String versionName;
	private String[] versionParts;
	private String sourceDir;
	private int versionCode;
	
	private AppVersion(Context context) 
	{
		logger = new LogBuilder(this).build();
		
		if (context == null)
		{
			throw new IllegalArgumentException("'context' is null.");
		}
		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.versionName = pi.versionName;
			if (this.versionName != null)
			{
				// Splits on literal dots, so "2.5.1" becomes ["2", "5", "1"]; a null version name
				// leaves versionParts null.
				this.versionParts = versionName.split("\\.");
			}
			this.sourceDir = pi.applicationInfo.sourceDir;
			this.versionCode = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		this.context = context;
	}

	public static synchronized AppVersion getInstance(Context context)
	{
		if (instance == null)
		{
			// Keeps the application context so the singleton does not hold on to a shorter-lived
			// context such as an activity.
			instance = new AppVersion(context.getApplicationContext());
		}
		return instance;
	}
	
	public int getVersionCode()
	{
		return versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}
}
