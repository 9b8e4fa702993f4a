/*
 * A background task started by the PnsRegistrar constructor. It copies the registrar's
 * registration policy, alarm allowance and registration-service flag into the shared
 * PushRegistrationBuilder instance, off the main thread.
 */
package com.htc.lib1.cs.pns;

import android.os.AsyncTask;

import com.htc.lib1.cs.push.PushRegistrationBuilder;

class RegistrationTask extends AsyncTask<Void, Void, Void> {
	final PnsRegistrar owner;
	
	RegistrationTask(PnsRegistrar registrar) {
		owner = registrar;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Create the builder and complete.
        PushRegistrationBuilder builder = PushRegistrationBuilder.getInstance(owner.appContext);
        // The owner's fields are assigned before the task is launched, so these reads see the
        // constructor's values.
        builder.setRegistrationPolicy(owner.registrationPolicy);
        builder.setAllowAlarm(owner.allowAlarm);
        builder.setEnableRegistrationService(owner.enableRegistrationService);

		return null;
	}
}
