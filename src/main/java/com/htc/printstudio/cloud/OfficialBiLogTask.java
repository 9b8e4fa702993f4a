/*
 * Sends one official_user event that summarizes a product list; Analytics.uploadOfficialData runs
 * it on its own thread. Each non-null product adds its vendor product id, quantity and create type
 * to three parallel comma-separated builders. A product whose id lookup throws CodedException is
 * logged and skipped entirely. Nothing is sent or flushed when no product was added.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.util.Log;

import com.htc.BiLogClient.BiLogger;
import com.htc.printstudio.cloud.api.CloudOrderService;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;

import java.util.List;

final class OfficialBiLogTask implements Runnable{

    final List products;
    final Context context;

    OfficialBiLogTask(List prds,  Context cx){
       products = prds;
       context = cx;
    }

    public void run(){
        // Null marks a builder with no entries yet; the first value is written without a comma,
        // and each later one is written after a comma.
        StringBuilder sbProductIDs = null;
        StringBuilder sbVendorTypes = null;
        StringBuilder sbQuantity = null;
        CloudVendor cloudOrder = new CloudOrderService();
        for (int i = 0; i < products.size(); i++) {
            Product aProduct = (Product) products.get(i);
            if (aProduct != null) {
                // Quantity and type are read first, but nothing is appended until the id lookup
                // succeeds. So products (id 7, qty 3, type 2) and (id 9, qty 1, type 0) give
                // "7,9", "3,1" and "2,0", and a failing product between them changes none of
                // these.
                try {
                    int quantity = aProduct.getQuantity();
                    int vendor_product_id = cloudOrder.getVendorProductId(aProduct);
                    int vendor_type = aProduct.getCreateType();
                    if(sbProductIDs == null){
                        sbProductIDs = new StringBuilder(20);
                    }
                    else{
                        sbProductIDs.append(",");
                    }
                    sbProductIDs.append(vendor_product_id);

                    if(sbQuantity == null){
                        sbQuantity = new StringBuilder(20);
                    }
                    else{
                        sbQuantity.append(",");
                    }
                    sbQuantity.append(quantity);

                    if(sbVendorTypes == null){
                        sbVendorTypes = new StringBuilder(20);
                    }
                    else{
                        sbVendorTypes.append(",");
                    }
                    sbVendorTypes.append(vendor_type);
                } catch (CodedException ex) {
                    Log.e("PrintStudio", "upload BIlog get product fail");
                    ex.printStackTrace();
                }
            }
        }
        if(sbProductIDs != null && sbVendorTypes != null && sbQuantity != null){
            BiLogger.log("official_user")
                .addData("GUID", Analytics.getGuid(context))
                .addData("productID",sbProductIDs)
                .addData("creating_type", sbVendorTypes)
                .addData("order_line_amount", sbQuantity)
                .send();
            Analytics.flushLogs();
        }
        if(AppConfig.debugLog) {
            Log.v("PrintStudio", "uploadOfficialBIdata");
        }
    }
}
