/*
 * Replaces Robolectric's AccountManager so that blockingGetAuthToken returns the cached token when
 * there is one, and otherwise asks IdentityAuthenticator directly and caches the answer.
 */
package com.htc.printstudio.htcaccount;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.htc.cs.identity.IdentityAuthenticator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Robolectric's account service, which like the system's asks the "com.htc.cs" authenticator for a
 * token that isn't cached, and caches it.
 */
@Implements(AccountManager.class)
public class AuthenticatingAccountManagerShadow extends ShadowAccountManager {
    @Implementation
    @Override
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        String token = peekAuthToken(account, authTokenType);
        // Only a null cached token reaches the authenticator; once the token is stored, later
        // calls for the same account and type reuse it.
        if (token == null) {
            token = new IdentityAuthenticator(RuntimeEnvironment.getApplication())
                    .getAuthToken(null, account, authTokenType, null).getString(AccountManager.KEY_AUTHTOKEN);
            setAuthToken(account, authTokenType, token);
        }
        return token;
    }
}
