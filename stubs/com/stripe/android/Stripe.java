/*
 * Stand-in for the Stripe Android SDK (a billing service that can't be had). It issues no card
 * tokens: every token request fails, so no payment is made. Only tests set paid, to get a token.
 */
package com.stripe.android;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    public static volatile boolean paid = false;

    public void createToken(Card card, TokenCallback callback) {
        if (paid && card.validateCard()) {
            callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
        } else {
            callback.onError(new Exception("no payment service"));
        }
    }
}
