/*
 * Supplies the AccountManager callbacks that HtcAccountManager uses when it adds an account or
 * fetches that account's token.
 */
package com.htc.printstudio.htcaccount;

import android.accounts.AccountManagerCallback;
import android.os.Bundle;

public interface AccountCallbacks {
    AccountManagerCallback<Bundle> getAddAccountCallback();
    AccountManagerCallback<Bundle> getAuthTokenCallback();
}
