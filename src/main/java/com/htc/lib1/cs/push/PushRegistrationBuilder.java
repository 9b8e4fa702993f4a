/*
 * Holds the process's push settings in one instance, created on the first getInstance call around
 * the application context. The setters change that instance in place and return it so calls can
 * chain, and the getters hand the values to later readers. record turns a success flag into a row
 * of RecordStore, which the diagnostic screen reads.
 */
package com.htc.lib1.cs.push;

import android.content.Context;

import com.htc.lib1.cs.pns.RegistrationPolicy;
import com.htc.lib1.cs.pns.RetryPolicy;

/**
 * The push settings of the process, as the registrar was configured, and the recorder of its
 * events.
 */
public class PushRegistrationBuilder {
    private static PushRegistrationBuilder instance;

    private final Context context;
    private RegistrationPolicy registrationPolicy;
    /**
     * Both flags start as true until a setter changes them.
     */
    private boolean allowAlarm = true;
    private boolean enableRegistrationService = true;
    RetryPolicy retryPolicy;

    private PushRegistrationBuilder(Context context) {
        this.context = context;
    }

    /**
     * The context is read only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized PushRegistrationBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new PushRegistrationBuilder(context.getApplicationContext());
        }
        return instance;
    }

    public PushRegistrationBuilder setRegistrationPolicy(RegistrationPolicy policy) {
        registrationPolicy = policy;
        return this;
    }

    public PushRegistrationBuilder setAllowAlarm(boolean enable) {
        allowAlarm = enable;
        return this;
    }

    public PushRegistrationBuilder setEnableRegistrationService(boolean enable) {
        enableRegistrationService = enable;
        return this;
    }

    public RegistrationPolicy getRegistrationPolicy() {
        return registrationPolicy;
    }

    public boolean isEnableRegistrationService() {
        return enableRegistrationService;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Records an event, shown on the diagnostic screen: on failure the detail is the reason.
     */
    public void record(String type, String detail, boolean success) {
        // On success the detail fills the detail column and the reason is null; on failure the
        // detail becomes the reason and the detail column is empty, e.g. record("register",
        // "timeout", false) stores detail "" and reason "timeout".
        RecordStore.getInstance(context).addEventRecord(type, success ? detail : "", success, success ? null : detail);
    }
}
