/*
 * Parses a saved page from JSON plus an image URI string into a PersonalizedProductPage and stores
 * on the given product a pricing key built from the page's layout id and selected cover. The
 * parsed page is attached to the product first, and only when notifyFirst is set.
 */
package com.htc.printstudio.datamodel;

class LoadProductTask implements Runnable {

    final OrderDataStore orderDataStore;
    final String pageJson;
    final String imageUris;
    final Product product;
    final boolean notifyFirst;

    LoadProductTask(OrderDataStore orderDataStore, String pageJson, String imageUris, boolean notifyFirst,
            Product product) {
        this.orderDataStore = orderDataStore;
        this.pageJson = pageJson;
        this.imageUris = imageUris;
        this.notifyFirst = notifyFirst;
        this.product = product;
    }

    @Override
    public void run() {
        PersonalizedProductPage data = PersonalizedProductPage.fromJson(pageJson, imageUris);
        // With notifyFirst false the product keeps its previous page data, and only the pricing
        // key below changes.
        if (notifyFirst) {
            product.setProductData(data);
        }

        String layoutId = data.getLayoutId();
        // The key is "layoutId;coverName", for example "L1;Red", or just the layout id when there
        // is no cover. Product.getPreviewResId splits it on ';'.
        String key = layoutId;
        if (data.getSelectedCover() != null) {
            key = layoutId + ";" + data.getSelectedCover().getName();
        }
        product.setPricingKey(key);
    }
}
