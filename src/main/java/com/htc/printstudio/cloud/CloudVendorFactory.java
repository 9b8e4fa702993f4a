/*
 * Maps a vendor type to a CloudVendor: type 1 gives a CloudOrderService, and any other type gives
 * null.
 */
package com.htc.printstudio.cloud;

import com.htc.printstudio.cloud.api.CloudOrderService;

public class CloudVendorFactory {
    public static CloudVendor createVendor(int vendorType) {
        switch (vendorType) {
            case 1:
                return new CloudOrderService();
            default:
                return null;
        }
    }
}
