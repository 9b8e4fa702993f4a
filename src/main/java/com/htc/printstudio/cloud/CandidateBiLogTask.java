/*
 * Sends one candidate_user event that describes a list of products; Analytics.uploadCandidateData
 * runs it on its own thread. For each non-null product it gets the vendor product id through
 * CloudOrderService. It then appends that id, the quantity and the create type to three
 * comma-separated builders in step, so the nth entries of the three fields describe the same
 * product. A product whose id lookup throws is logged and left out of all three fields. The event
 * is sent and flushed only when at least one product was added.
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

final class CandidateBiLogTask implements Runnable{

    final List products;
    final Context context;

    CandidateBiLogTask(List prds,  Context cx){
        products = prds;
        context = cx;
    }

    public void run(){
        // Each builder stays null until the first product succeeds. Null later means there is
        // nothing to send, and once a builder exists each further value is preceded by a comma.
        StringBuilder sbProductIDs = null;
        StringBuilder sbVendorTypes = null;
        StringBuilder sbQuantity = null;
        CloudVendor cloudOrder = new CloudOrderService();
        for (int i = 0; i < products.size(); i++) {
            Product aProduct = (Product) products.get(i);
            if (aProduct != null) {
                // The id lookup runs before any append, so a throw adds nothing anywhere and the
                // three lists stay aligned. For example, A (id 11, qty 2, type 1), a failing B and
                // C (id 12, qty 1, type 0) give "11,12", "2,1" and "1,0".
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
            BiLogger.log("candidate_user")
                .addData("GUID", Analytics.getGuid(context))
                .addData("productID",sbProductIDs)
                .addData("creating_type", sbVendorTypes)
                .addData("order_line_amount", sbQuantity)
                .send();
            Analytics.flushLogs();
        }
        if(AppConfig.debugLog) {
            Log.v("PrintStudio", "uploadCandidateBIdata");
        }
    }
}
