package com.htc.printstudio.printingcart.order;

/**
 * A contact's name and postal address, as ContactInfoLoadTask reads them for the checkout
 * fragment. poBox holds the address's second line (the apartment) and postcode the ZIP code.
 */
public class AddressData {
    final CheckoutFragment fragment;
    String firstName;
    String lastName;
    String street;
    String poBox;
    String city;
    String region;
    String postcode;
    String country;

    AddressData(CheckoutFragment fragment) {
        this.fragment = fragment;
    }
}
