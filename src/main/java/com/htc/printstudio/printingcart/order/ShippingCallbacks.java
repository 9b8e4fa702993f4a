package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.datamodel.ShippingInfo;

/**
 * Shipping address state and actions supplied by the hosting activity. UploadingFragment casts its
 * activity to this type in onAttach, so the activity must implement it.
 */
public interface ShippingCallbacks {

    void discardOrder();

    String getApartment();

    String getCity();

    void getContactInfoFromPhonebook(String str);

    String getCountry();

    ShippingInfo getDefaultShippingInfo();

    int getDialogId();

    String getFullShippingInfo();

    String getShippingFirstName();

    ShippingInfo getShippingInfo();

    String getShippingLastName();

    String getState();

    String getStressAddress();

    String getZipCode();

    boolean isNeedDismissProgressingDialog();

    void saveDefaultShippingInfo(ShippingInfo shippingInfo);

    void setApartment(String str);

    void setCity(String str);

    void setCountry(String str, int i);

    void setDialogId(int i);

    void setIsNeedDismissProgressingDialog(boolean z);

    void setShippingFirstName(String str);

    void setShippingInfo(ShippingInfo shippingInfo);

    void setShippingLastName(String str);

    void setSingleShippingInfoToAllProducts(ShippingInfo shippingInfo);

    void setState(String str, int i);

    void setStressAddress(String str);

    void setZipCode(String str);

    void updatePriceByShippingAddress();

    void verifyAddress(String str);
}
