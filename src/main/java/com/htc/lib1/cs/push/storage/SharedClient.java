/*
 * Process-wide singleton client built on the application context, so it does not keep the first
 * caller's Activity alive; getInstance is synchronized, so concurrent first calls still create
 * only one instance.
 */
package com.htc.lib1.cs.push.storage;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class SharedClient extends BaseClient {

	public static synchronized SharedClient getInstance(Context context) {
		if (context == null) throw new IllegalArgumentException("'context' is null.");
		if (instance == null) {
			instance = new SharedClient(context.getApplicationContext());
		}
		return instance;
	}

	private static SharedClient instance;

	private SharedClient(Context context) {
		super(context);
	}

	@Override
	public PushSession getSession(long timeout, TimeUnit unit) {
		// The first call creates a session and stores its resolved form; every call then returns
		// PushSession.resolve applied to the stored session.
		if (sessionRef.get() == null) sessionRef.set(PushSession.resolve(context, PushSession.create(context)));
		return PushSession.resolve(context, sessionRef.get());
	}
}
