/*
 * Holds one print order: its list of products, money amounts each paired with an int unit, cloud
 * identifiers, and payment and status fields. Totals are computed from the products on demand
 * rather than stored. The setAll* methods and setStatus push a value into every product, and the
 * getFirst* methods read it back from the first product, so order-wide shipping, dates and
 * tracking live on the products themselves. discard() removes a saved, still unplaced order
 * through OrderDataStore.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;

public class Order {

    /**
     * The list passed in is kept by reference, not copied, and getProducts hands the same list
     * back, so outside changes to it change this order.
     */
    private List<Product> products;

    private long orderId;
    private String cloudOrderId;
    private String cloudOrderToken;
    private float shippingPrice;
    private int shippingPriceUnit;
    private float tax;
    private int taxPriceUnit;
    private float holidayDiscount;
    private int holidayDiscountUnit;
    private float discountPrice;
    private int discountPriceUnit;
    private String email;
    private PaymentInfo paymentInfo;
    private Date orderDate;
    /**
     * Zero is the starting status, and discard only acts on orders still in this state.
     */
    private int status = 0;
    private int retryCount;
    private int imageLibraryId;
    private String imageLibraryToken;
    private String coveredPaymentInfo = null;
    private String promoCode;
    private String shipmentId;
    private int paymentId;

    /**
     * Leaves every field at its default: ids and amounts are zero, and strings, payment info and
     * dates are null.
     */
    private Order() {
    }

    public Order(List<Product> products) {
        this();
        this.products = products;
    }

    /**
     * Rebuilds a stored order, parsing the payment JSON into a new PaymentInfo. The holiday
     * discount, retry count, image library, shipment and payment id fields are not set here and
     * stay zero or null.
     */
    @SuppressWarnings("unused")
    protected Order(long orderId, String cloudOrderId, String cloudOrderToken, float shippingPrice, int shippingPriceUnit,
            float tax, int taxPriceUnit, float discountPrice, int discountPriceUnit, String promoCode,
            String paymentInfoJson, List<Product> products, Date orderDate, int status, String email) {
        this.orderId = orderId;
        this.cloudOrderId = cloudOrderId;
        this.cloudOrderToken = cloudOrderToken;
        this.shippingPrice = shippingPrice;
        this.shippingPriceUnit = shippingPriceUnit;
        this.tax = tax;
        this.taxPriceUnit = taxPriceUnit;
        this.discountPrice = discountPrice;
        this.discountPriceUnit = discountPriceUnit;
        this.promoCode = promoCode;
        this.paymentInfo = new PaymentInfo(paymentInfoJson);
        this.products = products;
        this.orderDate = orderDate;
        this.status = status;
        this.email = email;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getCloudOrderId() {
        return cloudOrderId;
    }

    public void setCloudOrderId(String cloudOrderId) {
        this.cloudOrderId = cloudOrderId;
    }

    public String getCloudOrderToken() {
        return cloudOrderToken;
    }

    public void setCloudOrderToken(String cloudOrderToken) {
        this.cloudOrderToken = cloudOrderToken;
    }

    public float getShippingPrice() {
        return shippingPrice;
    }

    public void setShippingPrice(float shippingPrice) {
        this.shippingPrice = shippingPrice;
    }

    public int getTaxPriceUnit() {
        return taxPriceUnit;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getDiscountPriceUnit() {
        return discountPriceUnit;
    }

    public int getShippingPriceUnit() {
        return shippingPriceUnit;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public float getHolidayDiscount() {
        return holidayDiscount;
    }

    public void setHolidayDiscount(float holidayDiscount) {
        this.holidayDiscount = holidayDiscount;
    }

    public int getHolidayDiscountUnit() {
        return holidayDiscountUnit;
    }

    public void setHolidayDiscountUnit(int holidayDiscountUnit) {
        this.holidayDiscountUnit = holidayDiscountUnit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Sums getTotalPrice of each product; for example, two products of 10.0 and 4.5 give 14.5. A
     * null or empty list gives 0.
     */
    public float getProductsTotal() {
        float sum = 0.0f;
        if (products != null && products.size() > 0) {
            for (Product product : products)
                sum += product.getTotalPrice();
        }
        return sum;
    }

    /**
     * Adds the product total and the four stored amounts exactly as held, without using their unit
     * fields; for example, products 14.5, discount 0, shipping 3.0, holiday discount 0 and tax 1.2
     * give 18.7.
     */
    public float getGrandTotal() {
        return getProductsTotal() + getDiscountPrice() + getShippingPrice() + getHolidayDiscount() + getTax();
    }

    public String getCoveredPaymentInfo() {
        return coveredPaymentInfo;
    }

    public void setCoveredPaymentInfo(String coveredPaymentInfo) {
        this.coveredPaymentInfo = coveredPaymentInfo;
    }

    public int getPaymentId() {
        return this.paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public int getImageLibraryId() {
        return this.imageLibraryId;
    }

    public void setImageLibraryId(int imageLibraryId) {
        this.imageLibraryId = imageLibraryId;
    }

    public String getPromoCode() {
        return this.promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * Deletes only when a context is given, orderId is above zero (the order has a database id)
     * and status is still 0; otherwise nothing happens. A fresh OrderDataStore is opened for the
     * delete and closed straight after.
     */
    public void discard(Context context) {
        if (context != null && this.orderId > 0 && this.status == 0) {
            Log.d("PrintStudio", "Discard order id:" + this.orderId + ", cloud order id = " + this.cloudOrderId);
            OrderDataStore store = new OrderDataStore(context);
            store.deleteOrder(this);
            store.closeDatabase();
        }
    }

    /**
     * Order-wide values are stored on each product, and a null product list makes this a no-op.
     */
    public void setAllOrderDates(Date date) {
        if (this.products != null)
            for (Product product : products) {
                product.setOrderDate(date);
            }
    }

    /**
     * Reads from the first product only, relying on the setAll* methods having given every product
     * the same value. A null list or a null first element returns null, but a non-null empty list
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public Date getFirstProductOrderDate() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getOrderDate();
        }
        return null;
    }

    public void setAllDeliveryDates(Date date) {
        if (this.products != null)
            for (Product product : products) {
                product.setDeliveryDate(date);
            }
    }

    public Date getFirstDeliveryDate() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getDeliveryDate();
        }
        return null;
    }

    /**
     * Every product receives the same ShippingInfo instance, not a copy.
     */
    public void setAllShippingInfo(ShippingInfo shippingInfo) {
        if (this.products != null)
            for (Product product : products) {
                product.setShippingInfo(shippingInfo);
            }
    }

    public ShippingInfo getFirstShippingInfo() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getShippingInfo();
        }
        return null;
    }

    /**
     * Delegates to Product.getAddressText, which falls back to the product's ShippingInfo when no
     * address text was stored.
     */
    public String getFirstAddressText() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getAddressText();
        }
        return null;
    }

    /**
     * Through Product.getRecipientName, this falls back to the ShippingInfo first and last name
     * joined with a space.
     */
    public String getFirstRecipientName() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getRecipientName();
        }
        return null;
    }

    public void setAllTrackingUrls(String trackingUrl) {
        if (this.products != null)
            for (Product product : products) {
                product.setTrackingUrl(trackingUrl);
            }
    }

    public String getFirstTrackingUrl() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getTrackingUrl();
        }
        return null;
    }

    public void setAllShippedDates(Date date) {
        if (this.products != null)
            for (Product product : products) {
                product.setShippedDate(date);
            }
    }

    public Date getFirstShippedDate() {
        if (this.products != null) {
            Product product = this.products.get(0);
            if (product != null)
                return product.getShippedDate();
        }
        return null;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Updates this order and every product so their states match, as the sync_order_state trigger
     * does for the saved_product rows of a stored order.
     */
    public void setStatus(int status) {
        this.status = status;
        if (this.products != null && this.products.size() > 0) {
            for (Product product : products)
                product.setStatus(status);
        }
    }

    public String getImageLibraryToken() {
        return this.imageLibraryToken;
    }

    public void setImageLibraryToken(String imageLibraryToken) {
        this.imageLibraryToken = imageLibraryToken;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;

    }

}
