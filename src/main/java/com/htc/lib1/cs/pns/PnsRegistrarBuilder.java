package com.htc.lib1.cs.pns;

import android.content.Context;

import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.push.PushLibrary;
import com.htc.lib1.cs.push.retry.DefaultRetryPolicy;
import com.htc.lib1.cs.push.storage.BaseClient;
import com.htc.lib1.cs.push.storage.SharedClient;

public class PnsRegistrarBuilder {

	private Context appContext = null;
	private RegistrationPolicy registrationPolicy = null;
	private RetryPolicy retryPolicy = null;
	private boolean allowAlarm = true;
	private boolean enableRegistrationService = true;
    private BaseClient storage = null;

    /**
     * The logger
     */
    private Logger logger = new PushLibrary(this).getLogger();

    /**
     * Default initialization this PnsRegistrarBuilder including
     * {@link RegistrationPolicy#ALWAYS_REGISTER} {@link RetryPolicy} allow
     * alarm true
     * 
     * @param context
     *            Application context.
     */
	public PnsRegistrarBuilder(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("'context' is null.");
		}
		
		// Stored as given. PnsRegistrar converts it to the application context itself.
		appContext = context;
	}
	
    /**
     * Set registration policy as a apply option
     * 
     * If not set the registration policy of PnsRegistrar
     * will set to {@link RegistrationPolicy#ALWAYS_REGISTER}
     * 
     * @param policy
     */
    public PnsRegistrarBuilder setRegistrationPolicy(RegistrationPolicy policy) {
        // A null policy is accepted and replaced with ALWAYS_REGISTER in build().
        logger.debug("policy=", policy);
        registrationPolicy = policy;
        return this;
    }

    /**
     * Set retry policy as a apply option
     * 
     * If not set the retry policy of PnsRegistrar
     * will set to {@link DefaultRetryPolicy}
     * 
     * @param policy
     */
    public PnsRegistrarBuilder setRetryPolicy(RetryPolicy policy) {
        // A null policy is accepted and replaced with DefaultRetryPolicy in build().
        logger.debug("policy=", policy);
        retryPolicy = policy; 
        return this;
    }

	/**
     * Set allow alarm service as a apply option
     * 
     * If not set the allowAlarm of PnsRegistrar
     * will set to true
     * 
     * @param enable
     */
    public PnsRegistrarBuilder setAllowAlarm(boolean enable) {
        logger.debug("isAllowAlarm=", enable);
        allowAlarm = enable;
		return this;
    }
    
	/**
     * Set enableRegistrationService as a apply option
     * 
     * If not set the enableRegistrationService of PnsRegistrar
     * will set to true
     * 
     * @param enable
     */
    public PnsRegistrarBuilder setEnableRegistrationService(boolean enable) {
        logger.debug("enableRegistrationService=", enable);
        enableRegistrationService = enable;
		return this;
    }

	/**
     * Build PnsRegistrar
     */
    public PnsRegistrar build() {
		// Defaults are written into the builder's own fields. A second build() therefore reuses
		// the same retry policy and storage objects.
		if (registrationPolicy == null) {
			registrationPolicy = RegistrationPolicy.ALWAYS_REGISTER;
		}
		if (retryPolicy == null) {
			// Built from the context as passed, which may not be the application context.
			retryPolicy = new DefaultRetryPolicy(appContext);
		}
		// No setter exists for storage, so the shared client is always used here.
		if (storage == null) {
			storage = SharedClient.getInstance(appContext);
		}
    	// The constructor starts background configuration at once, so each build() call triggers
    	// its own task.
    	return new PnsRegistrar(appContext, registrationPolicy, retryPolicy, allowAlarm, storage, enableRegistrationService);
	}
	
}
