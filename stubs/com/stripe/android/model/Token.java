/*
 * Stand-in for the Stripe Android SDK (a billing service that can't be had): a card token.
 */
package com.stripe.android.model;

public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
