/*
 * Supplies preview page JSON, built by the manager, and an order id to the generator. getOrderId
 * joins the text of every non-null photo URI and hashes the result, so "a" and "b" give
 * "ab".hashCode(). It returns null when the list is null, empty or holds only nulls.
 */
package com.htc.printstudio.datamodel;

import android.net.Uri;

import java.util.List;

import org.json.JSONObject;

import com.htc.printstudio.bitmap.OrderProvider;

class PreviewDataProvider implements OrderProvider {
    final PhotoPreviewManager owner;
    PreviewDataProvider(PhotoPreviewManager owner){
        this.owner = owner;
    }
    @Override
    public List<JSONObject> getOrders() {
        return owner.buildPreviewJson();
    }

    @Override
    public Integer getOrderId() {
        Integer orderHash = null;

        String photoUriHash = null;
        if(owner.photoUris != null && owner.photoUris.size() > 0 ){
            for(Uri uri : owner.photoUris){
                if(uri != null){
                    if(photoUriHash == null){
                        photoUriHash = uri.toString();
                    }else{
                        photoUriHash += uri.toString();
                    }
                }
            }
        }

        if(null != photoUriHash){
            orderHash = photoUriHash.hashCode();
        }

        return orderHash;
    }

}
