package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

/**
 * Hands out the account manager of the process; its implementation is chosen on first use.
 */
public class AccountManagerHelper {
    private static AccountManagerHelper instance;

    final Logger logger = new LogBuilder(this).build();
    final AccountManagerFactory factory = new AccountManagerFactory();
    AccountManagerBase accountManager;

    public static synchronized AccountManagerHelper getInstance() {
        if (instance == null) {
            instance = new AccountManagerHelper();
        }
        return instance;
    }

    public AccountManagerBase getAccountManager(Context context) {
        return new ServiceResolver(this, context).resolveAccountService();
    }

    /**
     * Gets the HTC accounts off the main thread for the callback; the first is the default one.
     */
    public IAccountFuture<Account[]> getDefaultAccountAsync(Context context, AccountCallback<Account[]> callback, Handler handler) {
        return getAccountManager(context).getAccountsByTypeAsync("com.htc.cs", callback, handler);
    }

    AccountManagerBase attachManager(Context context, AccountManagerBase manager) {
        logger.debug("manager=", manager.getClass().getSimpleName(), ", context=", context);
        return manager;
    }
}
