package com.htc.printstudio.cloud;

import com.stripe.android.model.Token;

/**
 * Receives the outcome of requestPaymentToken: a status plus a Stripe Token.
 */
public interface CloudCallback{
    void onResult(int status, Token token);
}
