/*
 * Holds the token given to CloudVendor.createPayment together with the order.
 */
package com.htc.printstudio.cloud;

public class PaymentRequest {
    public String  token;
}
