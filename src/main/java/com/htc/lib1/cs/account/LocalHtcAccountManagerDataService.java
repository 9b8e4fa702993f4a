package com.htc.lib1.cs.account;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

/**
 * This class is identify to provide HTC account management service
 */
public class LocalHtcAccountManagerDataService extends Service {
	/** The account management service implementation */
	private AccountManagerBinder binder;
	
	// logging stuff
	Logger tracer = new LogBuilder(this).build();
	
	/**
	 * @see Service#onBind(Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		tracer.debug(intent);
		return binder.asBinder();
	}
	
	/**
	 *  @see Service#onCreate
	 */
	@Override
	public void onCreate() {
		tracer.logEntry();
		
		// Created in onCreate, which the framework calls before onBind, so onBind can always
		// return it.
		binder = new AccountManagerBinder(this);
	}
	
	/**
     * @see Service#onStartCommand(Intent, int, int)
     */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		tracer.debug(intent);
		
		// Keeps the default start behaviour and only adds logging.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 *  @see Service#onDestroy
	 */
	@Override
	public void onDestroy() {
		tracer.logEntry();
		
		super.onDestroy();
		
		// Drops the reference after super.onDestroy so the binder can be collected once the
		// service is gone.
		binder = null;
	}
	
	/**
     * @see Service#onUnbind(Intent)
     */
	@Override
	public boolean onUnbind(Intent intent) {
		tracer.debug(intent);
		
		return super.onUnbind(intent);
	}
	
	/**
     * @see Service#onConfigurationChanged(Configuration)
     */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		tracer.logEntry();
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
     * @see Service#onRebind(Intent)
     */
	@Override
	public void onRebind(Intent intent) {
		tracer.debug(intent);
		
		super.onRebind(intent);
	}
}
