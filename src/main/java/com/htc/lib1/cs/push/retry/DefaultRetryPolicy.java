/*
 * Answers the registrar's three retry callbacks by logging only. An unrecoverable error and
 * exhausted retries are logged as errors, and a retry attempt as a warning, each with the
 * exception and the registration policy. Nothing here schedules, stops or changes a retry.
 */
package com.htc.lib1.cs.push.retry;

import android.content.Context;

import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.pns.RegistrationPolicy;
import com.htc.lib1.cs.pns.RetryPolicy;
import com.htc.lib1.cs.push.PushLibrary;

/**
 * Logs the retry events of registration.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /**
     * Each policy instance gets its logger from a PushLibrary built around it when the instance is
     * constructed.
     */
    private final Logger logger = new PushLibrary(this).getLogger();

    public DefaultRetryPolicy(Context context) {
    }

    @Override
    public void onUnrecoverableError(Exception exception, RegistrationPolicy registrationPolicy, boolean isReregister,
            int friendlyVerNeedReRegister) {
        logger.error("Unrecoverable error: ", exception, ", policy=", registrationPolicy);
    }

    @Override
    public void onRetryAttempt(Exception exception, RegistrationPolicy registrationPolicy, boolean isReregister,
            int friendlyVerNeedReRegister) {
        logger.warn("Retrying after: ", exception, ", policy=", registrationPolicy);
    }

    @Override
    public void onRetryExhausted(Exception exception, RegistrationPolicy registrationPolicy, boolean isReregister,
            int friendlyVerNeedReRegister) {
        logger.error("Retries exhausted: ", exception, ", policy=", registrationPolicy);
    }
}
