/*
 * IntentService base that unwraps the intent that BroadcastForwarder stored under
 * "broadcastIntent". It passes that intent's action, data and extras to each handler returned by
 * getHandlers, in array order, on the service's worker thread.
 */
package com.htc.lib1.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class HandlerIntentService extends IntentService
{
	protected Logger logger;
	
	public HandlerIntentService(String name)
	{
		super(name);
		
		logger = new LogBuilder(name).build();
	}

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Intent broadcastIntent = (Intent) intent.getParcelableExtra("broadcastIntent");
		if (broadcastIntent == null)
		{
			// If the service was started without the extra, it fails rather than dispatching
			// nothing.
			throw new IllegalStateException("'broadcastIntent' is null.");
		}
		
		logger.logIntent(broadcastIntent);
		
		dispatchIntent(this, broadcastIntent);
	}
	
	protected IntentHandler[] getHandlers()
	{
		// Subclasses override this; with the default null, dispatchIntent only logs a warning.
		return null;
	}

	protected void dispatchIntent(Context context, Intent intent)
	{
		IntentHandler[] handlers = getHandlers();
		if (handlers != null)
		{
			for (IntentHandler handler : handlers)
			{
				handler.handle(context, intent.getAction(), intent.getData(), intent.getExtras());
			}
		}
		else
		{
			logger.logWarning("No handlers were given to handle the intent.");
		}
	}
}
