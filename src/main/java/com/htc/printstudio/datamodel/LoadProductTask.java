package com.htc.printstudio.datamodel;

/**
 * Loads a product's page data from JSON and sets the product's pricing key.
 */
class LoadProductTask implements Runnable {

    final OrderDataStore orderDataStore;
    final String dirPath;
    final String productName;
    final Product listener;
    final boolean notifyFirst;

    LoadProductTask(OrderDataStore orderDataStore, String dirPath, String productName, boolean notifyFirst,
            Product listener) {
        this.orderDataStore = orderDataStore;
        this.dirPath = dirPath;
        this.productName = productName;
        this.notifyFirst = notifyFirst;
        this.listener = listener;
    }

    @Override
    public void run() {
        PersonalizedProductPage data = PersonalizedProductPage.fromJson(dirPath, productName);
        // notifyFirst only controls whether the loaded data is handed to the product. The pricing
        // key is set in either case.
        if (notifyFirst) {
            listener.setProductData(data);
        }

        String layoutId = data.getLayoutId();
        // The key is "layoutId;coverName", for example "L1;Red", or just the layout id when there
        // is no cover. Product.getPreviewResId splits it on ';'.
        String key = layoutId;
        if (data.getSelectedCover() != null) {
            key = layoutId + ";" + data.getSelectedCover().getName();
        }
        listener.setPricingKey(key);
    }
}
