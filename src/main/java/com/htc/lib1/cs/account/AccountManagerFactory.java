package com.htc.lib1.cs.account;

import android.content.Context;

/**
 * Makes the account manager that AccountManagerHelper hands out. With or without an HTC account
 * found by the local data service, the accounts live in the framework's AccountManager.
 */
class AccountManagerFactory {
    AccountManagerBase createManager(Context context, boolean hasHtcAccount) {
        return new AccountManagerWrapper(context.getApplicationContext());
    }
}
