/*
 * Forwards the account from a successful add-account request to the stored activity's
 * onAccountAdded, ignoring the activity passed to the callback.
 */
package com.htc.lib1.cs.auth.web;

import android.accounts.Account;
import android.app.Activity;
import com.htc.lib1.cs.async.SuccessCallback;

class AddAccountSuccessHandler implements SuccessCallback<Account> {

    /**
     * Set once at construction; the callback acts on this activity.
     */
    final AddAccountActivity addAccountActivity;

    AddAccountSuccessHandler(AddAccountActivity addAccountActivity) {
        this.addAccountActivity = addAccountActivity;
    }

    @Override // com.htc.lib1.cs.async.SuccessCallback
    public boolean onSuccess(Activity activity, Account account) {
        this.addAccountActivity.onAccountAdded(account);
        return true;
    }
}
