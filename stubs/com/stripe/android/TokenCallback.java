/*
 * Stand-in for the Stripe Android SDK (a billing service that can't be had): the callback that
 * receives a card token or the error.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public abstract class TokenCallback {
    public abstract void onError(Exception error);

    public abstract void onSuccess(Token token);
}
