/*
 * Represents one printable item and how it is priced. A product either wraps live edit data in a
 * PersonalizedProductPage, whose template becomes the pricing model and sets the starting
 * quantity, or is rebuilt from stored columns with page ids, a recipient and address line, and
 * order dates. Price and minimum quantity come from the pricing model. The preview comes from the
 * page when present and otherwise from the stored pricing key. duplicate and reorder make a new
 * product around the same page, and abandon queues an unsaved product's files for deletion.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.datamodel.template.TierPrices;
import com.htc.printstudio.util.AppConfig;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Product class presents one product information with following variables
 * <li>Product Name : product printing name</li>
 * <li>pricingModel: product pricing information</li>
 * <li>productData: product content</li>
 * <li>ShippingInfo: product shipping information, for example receiver name, receiver
 * address</li>
 */
public class Product {

    private long productId;

    private Template pricingModel;

    private String productName;

    private int quantity;

    /**
     * Set only by the stored-record constructor; every other constructor leaves it null, so the
     * getters fall back to shippingInfo.
     */
    private final String addressText;

    private final String recipientName;

    private String cloudProductId;

    private String cloudProductToken;

    private float unitPrice;

    private ShippingInfo shippingInfo;

    /**
     * Text of the form "layoutId;coverName" or just a layout id, read by getPreviewResId when
     * there is no productData.
     */
    private String pricingKey;

    private Date orderDate;

    private Date deliveryDate;

    private Date shippedDate;
    private Date deliveredDate;

    private int status = 0;
    private int[] pageIds;

    private long originalId;
    private String trackingUrl;

    private PersonalizedProductPage productData;

    /**
     * Gives the final recipient fields null for products built in memory.
     */
    private Product() {
        addressText = null;
        recipientName = null;
    }

    /**
     * A null page leaves pricingModel null and quantity 0. Otherwise quantity starts at
     * getMinimumQuantity, which needs pricingModel, so the template is assigned first.
     */
    public Product(PersonalizedProductPage productData) {
        this();
        if (productData != null) {
            this.productData = productData;
            this.pricingModel = productData.getTemplate();
            this.quantity = getMinimumQuantity();
        }
    }

    public Product(Catalog pricingTable, List<Uri> paths) {
        this(pricingTable, paths, 0);
    }

    @SuppressWarnings("unused")
    public Product(Catalog pricingTable, List<Uri> paths, int type) {
        this();
        this.productData = new PersonalizedProductPage(pricingTable, paths, type);
        this.pricingModel = this.productData.getTemplate();

        this.quantity = getMinimumQuantity();
    }

    @SuppressWarnings("unused")
    Product(int productId, String cloudProductId, String cloudProductToken, String pageIds, Catalog pricingTable,
            String productName, int quantity, String recipientAndAddress, Date orderDate, Date estimatedDeliveryDate,
            Date shippedDate, Date deliveredDate, int status, String trackingUrl, PersonalizedProductPage productData,
            int createType) {
        this.productId = productId;
        this.pricingModel = pricingTable;
        this.productName = productName;
        this.cloudProductId = cloudProductId;
        this.cloudProductToken = cloudProductToken;
        // Comma-separated ids go into an array of the same length, and empty or non-numeric
        // entries stay 0, with the non-numeric ones logged. For example, "12,,x,7" gives [12, 0,
        // 0, 7]. An empty string leaves pageIds null.
        if (!TextUtils.isEmpty(pageIds)) {
            String strPageIds[] = pageIds.split(",");
            if ((strPageIds != null) && (strPageIds.length > 0)) {
                this.pageIds = new int[strPageIds.length];
                for (int i = 0; i < strPageIds.length; i++) {
                    String pageIdStr = strPageIds[i];
                    if (!TextUtils.isEmpty(pageIdStr)) {
                        try {
                            this.pageIds[i] = Integer.parseInt(pageIdStr);
                        } catch (NumberFormatException e) {
                            Log.e("PrintStudio", "Can't parse page id to int");
                        }
                    }
                }
            }
        }

        this.quantity = quantity;

        String recipientName = null;
        String address = null;
        // Only the first two newline-separated parts are used: "Ann\nMain St\nUnit 4" gives name
        // "Ann" and address "Main St". A text with no newline gives a name and a null address.
        if (!TextUtils.isEmpty(recipientAndAddress)) {
            String splits[] = recipientAndAddress.split("\n");
            if (splits != null) {
                recipientName = splits[0];
                if (splits.length > 1) {
                    address = splits[1];
                }
            }
        }
        this.addressText = address;
        this.recipientName = recipientName;

        this.orderDate = orderDate;
        this.deliveryDate = estimatedDeliveryDate;
        this.shippedDate = shippedDate;
        this.deliveredDate = deliveredDate;
        this.status = status;
        this.trackingUrl = trackingUrl;

        this.productData = productData;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public Template getPricingModel() {
        return pricingModel;
    }

    void setPricingModel(Template pricingTable) {
        this.pricingModel = pricingTable;
    }

    public void setPricingKey(String key) {
        this.pricingKey = key;
    }

    /**
     * Page data wins when present. Otherwise the key is split on ';': "L1;Red" asks for layout L1
     * with color Red, and "L1" asks with a null color. Returns -1 when there is no page data and
     * either no pricing model or an empty key.
     */
    public int getPreviewResId() {
        if (productData != null) {
            return productData.getPreviewResId();
        }
        if ((pricingModel != null) && !TextUtils.isEmpty(pricingKey)) {
            String[] keys = pricingKey.split(";");
            if (keys != null) {
                String layoutId = keys[0];
                String colorId = keys.length > 1 ? keys[1] : null;
                return pricingModel.getDrawableRes(layoutId, colorId);
            }
        }
        return -1;
    }

    public String getProductName() {
        return this.productName;
    }

    /**
     * Clears the upload flags on this product's own page before wrapping that same page object in
     * the new product, so both products share and edit one PersonalizedProductPage. Only the
     * pricing model and name are copied; ids, dates, shipping and unit price are not, and quantity
     * restarts at the minimum. Returns null when there is no page.
     */
    protected Product duplicate() {
        Product p = null;
        if (this.productData != null) {
            this.productData.clearUploadedFlags();
            p = new Product(this.productData);
            p.setPricingModel(pricingModel);
            p.setProductName(productName);
        }
        return p;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    ShippingInfo getShippingInfo() {
        return shippingInfo;
    }

    public String getAddressText() {
        // When no stored address text exists, shippingInfo must be set, because it is
        // dereferenced.
        return !TextUtils.isEmpty(addressText) ? addressText : shippingInfo.getFullAddress();
    }

    public String getRecipientName() {
        return !TextUtils
                .isEmpty(recipientName) ? recipientName : shippingInfo.getFirstName() + " " + shippingInfo.getLastName();
    }

    public void setShippingInfo(ShippingInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date estimatedDeliveryDate) {
        this.deliveryDate = estimatedDeliveryDate;
    }

    public Date getShippedDate() {
        return shippedDate;
    }

    public void setShippedDate(Date shippedDate) {
        this.shippedDate = shippedDate;
    }

    public Date getDeliveredDate() {
        return deliveredDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int state) {
        this.status = state;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    /**
     * For example, a unit price of 2.5 and a quantity of 4 give 10.0.
     */
    public float getTotalPrice() {
        return getUnitPrice() * quantity;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * A stored unit price above zero is used as is. Otherwise, when page data exists, the pricing
     * model quotes a price from the page's product id and the current quantity, recomputed on each
     * call. Without page data, a non-positive stored price is returned unchanged.
     */
    public float getUnitPrice() {
        float price = unitPrice;
        if ((unitPrice <= 0) && (productData != null)) {
            String layoutId = productData.getLayoutId();
            int productId = productData.getProductId();
            price = pricingModel.getUnitPrice(productId, quantity);
            if (AppConfig.debugLog)
                Log.d("PrintStudio", "Product Unit price:" + price);
        }
        return price;
    }

    public boolean hasTierPrices() {
        return pricingModel != null ? pricingModel.hasTierPrices() : false;
    }

    public TierPrices getTierPrices() {
        if (pricingModel != null && pricingModel.hasTierPrices()) {
            return pricingModel.getTierPrices();
        } else
            return null;
    }

    /**
     * Uses the pricing model's getPageIndex for the page's layout id as the minimum; with no page
     * data the minimum is 1.
     */
    public int getMinimumQuantity() {
        int quan = 1;
        if (productData != null) {
            String layoutId = productData.getLayoutId();
            quan = pricingModel.getPageIndex(layoutId);
            if (AppConfig.debugLog)
                Log.d("PrintStudio", "Product lowest QTY:" + quan);
        }
        return quan;
    }

    public String getCurrencySymbol() {
        return pricingModel.getCurrencySymbol();
    }

    public PersonalizedProductPage getProductData() {
        return productData;
    }

    public void setProductData(PersonalizedProductPage data) {
        productData = data;
    }

    public String getCloudProductId() {
        return cloudProductId;
    }

    public void setCloudProductId(String cloudProductId) {
        this.cloudProductId = cloudProductId;
    }

    public String getCloudProductToken() {
        return cloudProductToken;
    }

    public void setCloudProductToken(String cloudProductToken) {
        this.cloudProductToken = cloudProductToken;
    }

    public ColorOption getSelectedCover() {
        return productData != null ? productData.getSelectedCover() : null;
    }

    public String getProductDescription() {
        // Requires pricingModel whenever productData is present.
        return productData != null ? pricingModel.getDescription(PrintApplication.getContext().getResources()) : null;
    }

    public int[] getPageIds() {
        return pageIds;
    }

    @SuppressWarnings("unused")
    public void setPageIds(int[] pageIds) {
        this.pageIds = pageIds;
    }

    public long getOriginalId() {
        return originalId;
    }

    void setOriginalId(long originalId) {
        this.originalId = originalId;
    }

    /**
     * -1 marks a product without page data.
     */
    public int getCreateType() {
        return productData != null ? productData.getCreateType() : -1;
    }

    /**
     * productData must be set, since duplicate returns null without it. The copy records this
     * product's id as its original id.
     */
    public Product reorder() {
        Product p = duplicate();
        p.setOriginalId(productId);

        Log.d("PrintStudio", "Reorder product original id:" + productId);
        return p;
    }

    /**
     * Re-applies the default layout and resets quantity to the new layout's minimum; nothing
     * happens without page data.
     */
    public void reload() throws JSONException {
        if (productData != null) {
            productData.applyDefaultLayout();
            quantity = getMinimumQuantity();
        }
    }

    public int getImageBlockCount() {
        return productData != null ? productData.countImageBlocks() : 0;
    }

    public int getFinalizeLayoutRes() {
        return pricingModel != null ? pricingModel.getFinalizeLayoutRes() : -1;
    }

    public void resetProductState() {
        if (this.productData != null) {
            this.productData.clearPreviewPages();
        }
    }

    /**
     * Returns a duplicate that shares the page, rather than a field copy made by super.clone.
     */
    @Override
    protected Object clone() {
        return duplicate();
    }

    /**
     * Only a product without a database id (productId zero or below) is put in the trashcan and
     * triggers folder cleanup, using its own short-lived OrderDataStore. Edit analytics are sent
     * whenever page data exists, whether the product was saved or not.
     */
    public void abandon(Context context) {
        if (productId <= 0) {
            Log.w("PrintStudio", "Abandon product id:" + productId);
            OrderDataStore store = new OrderDataStore(context);
            store.addToTrashcan(this);
            store.closeDatabase();

            ProductFolderManager.getInstance().startCleanup();
        }

        // log product id here
        if (productData != null) {
            Analytics.recordEditAction("press_back");
            Analytics.uploadEditData(context, this.productData.getProductId(), this.getCreateType());
        }
    }
}
