/*
 * Broadcast receiver base that hands each received intent to the HandlerIntentService subclass
 * chosen by getServiceClass, so the work runs in that service rather than in onReceive.
 */
package com.htc.lib1.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public abstract class BroadcastForwarder extends android.content.BroadcastReceiver 
{
	private Logger logger = new LogBuilder(this).build();
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		logger.logIntent(intent);
		
		Class<? extends HandlerIntentService> serviceClass = getServiceClass();
		
		Intent intent2 = new Intent(context, serviceClass);
		// The service reads the original intent back from this "broadcastIntent" extra.
		intent2.putExtra("broadcastIntent", intent);
		
		ComponentName componentName = context.startService(intent2);
		if (componentName == null)
		{
			throw new IllegalStateException("Unable to start service " + intent2.toString() + ". Have you forgot to declared it in AndroidManifest.xml, or set 'manifestmerger.enabled=true' in your project.properties?");
		}
		
		boolean orderedBroadcast = isOrderedBroadcast();		
		if (orderedBroadcast)
		{
			// -1 is the value of Activity.RESULT_OK; result codes only have meaning for ordered
			// broadcasts.
			setResultCode(-1);
		}
	}

	protected abstract Class<? extends HandlerIntentService> getServiceClass();
}
