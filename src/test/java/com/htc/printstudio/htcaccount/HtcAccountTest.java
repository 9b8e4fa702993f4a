/*
 * Checks the HTC account flow: a stale auth token is renewed when the email is requested, an
 * account error reaches the email callback, and the system's account-removal broadcast is
 * forwarded as a local one. The callback stores the email and the result code in fields, with -1
 * meaning no answer yet, and waitForEmail drains the main looper until that changes. The account
 * manager is the authenticating shadow with the com.htc.cs authenticator registered, and the
 * per-process singletons are cleared before each test.
 */
package com.htc.printstudio.htcaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.lib1.cs.account.WrongDataCenterException;
import com.htc.lib1.cs.account.profile.AccountInfo;
import com.htc.lib1.cs.b.m;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatingAccountManagerShadow.class)
public class HtcAccountTest {
    private Activity activity;
    private AccountManager accountManager;
    private String email;
    private int result = -1;
    private final EmailCallback callback = (email, result) -> {
        this.email = email;
        this.result = result;
    };

    @Before
    public void setUp() throws Exception {
        // The account manager and the account server are kept per process; each test has its own.
        ReflectionHelpers.setStaticField(AccountManagerHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(Class.forName("com.htc.cs.identity.ProfileServer"), "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the com.htc.cs type lets accounts of that type be added and their tokens
        // requested.
        accountManager = AccountManager.get(activity);
        ((ShadowAccountManager) Shadow.extract(accountManager)).addAuthenticator("com.htc.cs");
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), and stops as soon as a result arrives; a
     * timeout leaves result at -1.
     */
    private void waitForEmail() throws InterruptedException {
        for (int i = 0; i < 500 && result == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void expiredTokenIsRenewedOnce() throws Exception {
        Account account = new Account("user@example.com", "com.htc.cs");
        Bundle userData = new Bundle();
        userData.putString("accountId", "an-account-id");
        accountManager.addAccountExplicitly(account, null, userData);
        // A token from an earlier run is cached; the request is expected to find it expired and
        // obtain a new one, which the last assertion checks.
        accountManager.setAuthToken(account, "default", "token-of-an-earlier-run");

        new HtcAccountManager(activity).requestEmail(callback);
        waitForEmail();
        // Result 1 is the success code the callback receives along with the account's name.
        assertEquals(1, result);
        assertEquals("user@example.com", email);
        assertNotEquals("token-of-an-earlier-run", accountManager.peekAuthToken(account, "default"));
    }

    @Test
    public void otherAccountErrorsReachTheCaller() {
        // The lambda throws a WrongDataCenterException with status 400, and run() executes it
        // before the callback receives the object.
        m<AccountInfo> failed = new m<>(() -> {
            throw new WrongDataCenterException(400, "wrong data center");
        }, null, null);
        failed.run();
        new EmailRequestCallback(new HtcAccountManager(activity), callback).a(failed);
        // The callback reports that error as result code 703.
        assertEquals(703, result);
    }

    @Test
    public void accountRemovalIsForwardedLocally() {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.htc.intent.action.PRINTSTUDIO_HTC_ACCOUNT_REMOVE"));
        // A system-wide broadcast from the identity service must arrive as exactly one local
        // broadcast once the main looper runs.
        activity.sendBroadcast(new Intent("com.htc.cs.identity.REMOVE_ACCOUNT_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
