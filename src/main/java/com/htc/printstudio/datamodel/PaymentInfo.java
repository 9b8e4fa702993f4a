package com.htc.printstudio.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PaymentInfo implements Parcelable {
    private String cardType;
    private String name;
    private String cardNumber;
    private String expiryDate;
    private String securityCode;
    private String zipCode;
    private String maskedCardNumber;

    public PaymentInfo(String cardType, String name, String cardNumber,
            String expiryDate, String securityCode, String zipCode) {
        this.cardType = cardType;
        this.name = name;
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.securityCode = securityCode;
        this.zipCode = zipCode;
    }

    public PaymentInfo(Parcel in) {
        cardType = in.readString();
        name = in.readString();
        cardNumber = in.readString();
        expiryDate = in.readString();
        securityCode = in.readString();
        zipCode = in.readString();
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

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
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
        out.writeString(expiryDate);
        out.writeString(securityCode);
        out.writeString(zipCode);
        out.writeString(maskedCardNumber);
    }
    
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new PaymentInfoCreator();
}
