package com.htc.lib1.cs.pns;

import android.accounts.Account;

import com.htc.lib1.cs.account.AccountCallback;
import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.lib1.cs.account.IAccountFuture;
import com.htc.lib1.cs.push.PushRegistrationBuilder;
import com.htc.lib1.cs.push.service.RegistrationService;

/**
 * Gets the HTC accounts; the first is the default one, whose token is asked for next. Without an
 * account, registration starts at once when the policy is to always register.
 */
class DefaultAccountCallback implements AccountCallback<Account[]> {
    final PnsRegistrar owner;

    DefaultAccountCallback(PnsRegistrar registrar) {
        owner = registrar;
    }

    @Override
    public void run(IAccountFuture<Account[]> future) {
        try {
            Account[] accounts = future.getResult();
            if (accounts.length > 0) {
                owner.registerDefaultAccount(AccountManagerHelper.getInstance().getAccountManager(owner.appContext), accounts[0]);
            } else if (owner.registrationPolicy == RegistrationPolicy.ALWAYS_REGISTER) {
                RegistrationService.startRegistration(owner.appContext, "No account");
            }
        } catch (Exception e) {
            owner.logger.warn(e);
            PushRegistrationBuilder.getInstance(owner.appContext).record("Get default account", e.toString(), false);
        }
    }
}
