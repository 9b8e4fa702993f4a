/*
 * Stand-in for the HTC account app's sign-in screen: the e-mail address entered becomes a new
 * "com.htc.cs" account with a random account id. Its tokens come from IdentityAuthenticator.
 */
package com.htc.cs.identity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class SignInActivity extends AccountAuthenticatorActivity implements View.OnClickListener {
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = new EditText(this);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(email);
        layout.addView(signIn);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        String name = email.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Bundle userData = new Bundle();
        userData.putString("accountId", UUID.randomUUID().toString());
        AccountManager.get(this).addAccountExplicitly(new Account(name, "com.htc.cs"), null, userData);
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.htc.cs");
        setAccountAuthenticatorResult(result);
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}
