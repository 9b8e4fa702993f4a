/*
 * Stand-in for the HTC identity library's web sign-in screen (sign-in is not rebuilt; the account
 * app's stand-in screen is com.htc.cs.identity.SignInActivity): the members that AuthWebViewClient
 * and the add-account handlers call. It ends with the account added, or cancelled.
 */
package com.htc.lib1.cs.auth.web;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.htc.lib1.cs.auth.AuthLibrary;
import com.htc.lib1.cs.logging.Logger;

public class AddAccountActivity extends Activity {
    final Logger logger = new AuthLibrary(this).getLogger();
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void onPageLoadError() {
        logger.warn("The sign-in page failed to load.");
    }

    void abort() {
        setResult(RESULT_CANCELED);
        finish();
    }

    void onAccountAdded(Account account) {
        setResult(RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
        finish();
    }
}
