/*
 * Runs push registration on the IntentService worker thread. startRegistration checks its
 * arguments, puts the cause in an intent extra and starts the service, throwing if no service is
 * started. onHandleIntent takes the cause from that extra, or from the intent action, and asks the
 * PushRegistrar singleton to register. If that throws IllegalStateException, the failure is
 * recorded, the registrar is rebuilt from the PushRegistrationBuilder settings and initialized,
 * and registration is tried once more. A second failure is only logged and recorded.
 */
package com.htc.lib1.cs.push.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.push.PushLibrary;
import com.htc.lib1.cs.push.PushRegistrar;
import com.htc.lib1.cs.push.PushRegistrationBuilder;
import com.htc.lib1.cs.push.retry.DefaultRetryPolicy;
import com.htc.lib1.cs.pns.PnsRegistrarBuilder;

/**
 * The registration service.
 * <p>Start the service by {@linkplain RegistrationService#startRegistration(Context, String)} will start the registration intent service.
 */
public class RegistrationService extends IntentService {
	private Logger logger;

	/**
	 * The system creates services through a no-argument constructor; the class name becomes the
	 * worker thread name.
	 */
	public RegistrationService() {
		super(RegistrationService.class.getName());
		logger = new PushLibrary(this).getLogger();
	}

	/**
	 * Starts registration.
	 * @param ctx context
	 * @param cause the cause which starts the registration service
	 */
	public static void startRegistration(final Context ctx, final String cause) {
		//sanity check
		if (ctx == null)
			throw new IllegalArgumentException("'context' is null.");
		// TextUtils.isEmpty rejects both null and "".
		if (TextUtils.isEmpty(cause))
			throw new IllegalArgumentException("'cause' is null or empty.");

		final Intent startIntent = new Intent(ctx, RegistrationService.class);
		startIntent.putExtra("com.htc.cs.pns.Cause", cause);

		//Make sure RegistrationService starts.
        ComponentName compName = ctx.startService(startIntent);
        // startService returns null when no matching service component exists, so the missing
        // registration is reported at once.
        if (compName == null) {
            //cannot find exported component, report
            throw new IllegalStateException("Unable to start service "
                    + startIntent.toString() + ". Have you forgot to declared it in "
                    + "AndroidManifest.xml, or set 'manifestmerger.enabled=true' in your project.properties?");
        }
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		logger.logEvent(intent);
		if (intent == null) {
			logger.warn("Intent is null, return!");
		} else {

			String cause = null;
			if (intent.hasExtra("com.htc.cs.pns.Cause")) {
				cause = intent.getStringExtra("com.htc.cs.pns.Cause");
			} else {
				// An intent that carries only an action, with no cause extra, uses its action
				// string as the cause.
				cause = intent.getAction();
			}

			if (!TextUtils.isEmpty(cause)) {
				try {
					PushRegistrar.getInstance().register(cause);
				} catch (IllegalStateException e) {
					// Only IllegalStateException leads to the rebuild below; any other exception
					// from register propagates out of onHandleIntent.
					logger.warn(e);

                    PushRegistrationBuilder b = PushRegistrationBuilder.getInstance(getApplicationContext());
                    b.record("Register service call failed", e.getMessage(), false);

					// The registrar is rebuilt with the same settings as before.
					// DefaultRetryPolicy is used only when the builder has no retry policy.
					try {
						new PnsRegistrarBuilder(getApplicationContext())
								.setRegistrationPolicy(b.getRegistrationPolicy())
								.setEnableRegistrationService(b.isEnableRegistrationService())
								.setRetryPolicy(b.getRetryPolicy() != null ? b.getRetryPolicy() : new DefaultRetryPolicy(this))
								.build()
								.initialize();
						//register again
						PushRegistrar.getInstance().register(cause);
					} catch (Exception ex) {
						// Any exception from the rebuild or the second register call ends here;
						// there is no third attempt.
						logger.warn(ex);
	                    b.record("Register service call failed", ex.getMessage(), false);
					}
				}
			} else {
				logger.warn("Neither 'com.htc.cs.pns.Cause' nor action is given.");
			}
		}
	}

}
