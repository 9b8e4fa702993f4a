package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.os.Binder;
import android.os.IBinder;

/**
 * The binder of LocalHtcAccountManagerDataService, for clients in this process: it answers which
 * accounts of a type the device has.
 */
class AccountManagerBinder extends Binder {
    private final Service service;

    AccountManagerBinder(Service service) {
        this.service = service;
    }

    IBinder asBinder() {
        return this;
    }

    Account[] getAccountsByType(String accountType) {
        return AccountManager.get(service).getAccountsByType(accountType);
    }
}
