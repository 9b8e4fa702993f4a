/*
 * Holds a process-wide registrar that registers the app with the push server under the Baidu
 * provider and saves the returned id in the storage client's session. initialize must run first:
 * it replaces any earlier instance and passes the policies to PushRegistrationBuilder. getInstance
 * throws until initialize has run. register stores a RegInfo and records an event for each call to
 * it.
 */
package com.htc.lib1.cs.push;

import android.content.Context;

import com.htc.cs.pns.PushServer;
import com.htc.lib1.cs.pns.RegInfo;
import com.htc.lib1.cs.pns.RegistrationPolicy;
import com.htc.lib1.cs.pns.RetryPolicy;
import com.htc.lib1.cs.push.storage.BaseClient;

/**
 * Registers this app with the push server, through the Baidu provider, and keeps the registration
 * in the session.
 */
public class PushRegistrar {
    private static PushRegistrar instance;

    private final Context context;
    private final BaseClient storage;

    private PushRegistrar(Context context, BaseClient storage) {
        this.context = context;
        this.storage = storage;
    }

    public static synchronized void initialize(Context context, RegistrationPolicy registrationPolicy, RetryPolicy retryPolicy,
            boolean allowAlarm, BaseClient storage) {
        // Calling initialize again swaps in a new instance, so results from earlier getInstance
        // calls keep the old storage.
        instance = new PushRegistrar(context.getApplicationContext(), storage);
        // retryPolicy is assigned as a field on the object that setAllowAlarm returns, not through
        // a setter.
        PushRegistrationBuilder.getInstance(context).setRegistrationPolicy(registrationPolicy).setAllowAlarm(allowAlarm)
                .retryPolicy = retryPolicy;
    }

    /**
     * @throws IllegalStateException
     *             before {@link #initialize} has run in this process.
     */
    public static synchronized PushRegistrar getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PushRegistrar is not initialized.");
        }
        return instance;
    }

    public void register(String cause) {
        String provider = ProviderType.BAIDU.toString();
        String regId = PushServer.register(context.getPackageName(), provider);
        storage.getSession().setRegInfo(new RegInfo(provider, regId));
        // The detail joins the cause and the id, for example "Signed in, " followed by the id. The
        // event is recorded as successful whenever PushServer.register returns.
        PushRegistrationBuilder.getInstance(context).record("Registration", cause + ", " + regId, true);
    }
}
