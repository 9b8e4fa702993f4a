package com.htc.lib1.cs.pns;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import com.htc.lib1.cs.push.PushRegistrationBuilder;
import com.htc.lib1.cs.push.service.RegistrationService;

/**
 * Starts registration once the default account's token is had. When no token comes, the failure is
 * recorded and registration still starts if the policy is to always register.
 */
class AuthTokenCallback implements AccountManagerCallback<Bundle> {
    final PnsRegistrar owner;

    AuthTokenCallback(PnsRegistrar registrar) {
        owner = registrar;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            future.getResult();
            RegistrationService.startRegistration(owner.appContext, "Signed in");
        } catch (Exception e) {
            owner.logger.warn(e);
            PushRegistrationBuilder.getInstance(owner.appContext).record("Get auth token", e.toString(), false);
            if (owner.registrationPolicy == RegistrationPolicy.ALWAYS_REGISTER) {
                RegistrationService.startRegistration(owner.appContext, "No auth token");
            }
        }
    }
}
