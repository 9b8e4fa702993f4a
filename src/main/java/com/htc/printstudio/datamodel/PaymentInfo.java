/*
 * Holds payment card details and moves them between Android components as a Parcelable. The Parcel
 * constructor reads seven strings in exactly the order writeToParcel writes them. A
 * package-private constructor rebuilds a summary (name, card type, masked number) from a
 * semicolon-separated string. For display, a masked number is produced either from a stored masked
 * value or from the last four characters of the full number.
 */
package com.htc.printstudio.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PaymentInfo implements Parcelable {
    private String cardType;
    private String name;
    private String cardNumber;
    private String expirationMonth;
    private String expirationYear;
    private String securityCode;
    private String maskedCardNumber;

    public PaymentInfo(String cardType, String name, String cardNumber,
            String expirationMonth, String expirationYear, String securityCode) {
        this.cardType = cardType;
        this.name = name;
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.securityCode = securityCode;
    }

    /**
     * The read order must match writeToParcel field for field. Moving one field in either method
     * shifts every later value into the wrong field.
     */
    public PaymentInfo(Parcel in) {
        cardType = in.readString();
        name = in.readString();
        cardNumber = in.readString();
        expirationMonth = in.readString();
        expirationYear = in.readString();
        securityCode = in.readString();
        maskedCardNumber = in.readString();
    }

    // Parses "name;cardType;maskedCardNumber"
    PaymentInfo(String cardTypeMaskedCardNumber) {
        if (!TextUtils.isEmpty(cardTypeMaskedCardNumber)) {
            String[] fields = cardTypeMaskedCardNumber.split(";");
            if (fields != null) {
                name = fields[0];
                if (fields.length > 1) {
                    cardType = fields[1];
                    if (fields.length > 2) {
                        maskedCardNumber = fields[2];
                    }
                }
            }
        }
    }
    
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * The field is copied to a local so the shortened name is only returned and never stored. Null
     * or empty types come back unchanged.
     */
    public String getDisplayCardType() {
        String cardType = this.cardType;
        // show American Express in its short form
        if (!TextUtils.isEmpty(cardType)) {
            if (cardType.equals("American Express")) {
                cardType = "AMEX";
            }
        }
        return cardType;
    }

    /**
     * A stored masked value takes priority. Otherwise a number longer than four characters is
     * masked to its last four, so "1234567812345678" gives "XXXX-5678". A missing number, or one
     * of four characters or fewer, gives "XXXX-" alone.
     */
    public String getMaskedCardNumber() {
        String maskedCardNumber = "XXXX-";
        if (!TextUtils.isEmpty(this.maskedCardNumber)) {
            maskedCardNumber = this.maskedCardNumber;
        } else if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() > 4){
            maskedCardNumber = "XXXX-" +cardNumber.substring(cardNumber.length() - 4);
        }
        
        return maskedCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cardType);
        out.writeString(name);
        out.writeString(cardNumber);
        out.writeString(expirationMonth);
        out.writeString(expirationYear);
        out.writeString(securityCode);
        out.writeString(maskedCardNumber);
    }
    
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new PaymentInfoCreator();
}
