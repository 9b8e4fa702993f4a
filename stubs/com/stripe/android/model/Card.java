/*
 * Stand-in for the Stripe Android SDK (a billing service that can't be had): a card with the
 * checks the payment page runs before it asks for a token.
 */
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private final String type;

    Card(Builder builder) {
        number = builder.number == null ? null : builder.number.replaceAll("[\\s-]", "");
        expMonth = builder.expMonth;
        expYear = builder.expYear;
        cvc = builder.cvc;
        type = builder.type;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /** 13 to 19 digits that pass the Luhn check. */
    public boolean validateNumber() {
        if (number == null || !number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** A month 1 to 12 of this year or later; two-digit years count from 2000. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        int year = expYear < 100 ? expYear + 2000 : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    /** Three digits, or four for American Express. */
    public boolean validateCVC() {
        return cvc != null && cvc.matches("American Express".equals(type) ? "\\d{4}" : "\\d{3}");
    }

    public static class Builder {
        final String number;
        final Integer expMonth;
        final Integer expYear;
        final String cvc;
        String name;
        String type;

        public Builder(String number, Integer expMonth, Integer expYear, String cvc) {
            this.number = number;
            this.expMonth = expMonth;
            this.expYear = expYear;
            this.cvc = cvc;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Card build() {
            return new Card(this);
        }
    }
}
