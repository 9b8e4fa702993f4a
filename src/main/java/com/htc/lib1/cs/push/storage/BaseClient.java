/*
 * Base for clients that hand out a PushSession held in a shared AtomicReference; subclasses supply
 * the timed getSession, and the untimed overload picks the timeout from the calling thread.
 */
package com.htc.lib1.cs.push.storage;

import android.content.Context;
import android.os.Looper;

import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.push.PushLibrary;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseClient {

	protected Context context;
	protected Logger logger = new PushLibrary(this).getLogger();
	protected AtomicReference<PushSession> sessionRef = new AtomicReference<PushSession>();

	protected BaseClient(Context context) {
		if (context == null) throw new IllegalArgumentException("'context' is null.");
		this.context = context;
	}

	public PushSession getSession() {
		// On the main looper the timeout is 0 ms, so the UI thread asks for no wait; any other
		// thread allows 10,000 ms (1000 * 10).
		return Looper.myLooper() == Looper.getMainLooper() ? getSession(0L, TimeUnit.MILLISECONDS) : getSession(1000 * 10, TimeUnit.MILLISECONDS);
	}

	public abstract PushSession getSession(long timeout, TimeUnit unit);
}
