/*
 * Carries a print order through the partner's checkout API. estimateOrder creates any missing
 * personalized products and opens a checkout, and the update methods resend line items, quantities
 * or the address. checkout prepares the image library that uploadImage fills, and createPayment
 * sends the payment token. The replies of the estimate, update, quantity, coupon and payment calls
 * pass through apply, which overwrites the order's cloud id, token and totals so that later calls
 * address the same checkout. The only state kept between calls is sentOrder: updateOrder(Order)
 * sets it and verifyPromoteCode reads it, so the update has to come first.
 */
package com.htc.printstudio.cloud.api;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.htc.printstudio.cloud.CloudCallback;
import com.htc.printstudio.cloud.CloudService;
import com.htc.printstudio.cloud.CloudVendor;
import com.htc.printstudio.cloud.PaymentRequest;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.datamodel.template.TemplateOption;
import com.htc.printstudio.util.CodedException;
import com.htc.printstudio.util.ImageUtils;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The print partner as the cloud vendor: builds the request JSON from the order, its products and
 * addresses, calls the partner's API through PrintApiClient, and writes the replies back into the
 * order (cloud id and token, prices, unit prices, delivery window, image library, shipment and
 * payment) or into the history maps the tasks read. Failures come as CodedException.
 */
public class CloudOrderService implements CloudVendor {
    private final PrintApiClient client = new PrintApiClient();
    /** The order updateOrder(Order) last sent, which a promote code then prices again. */
    private Order sentOrder;

    @Override
    public Order estimateOrder(Order order, ShippingInfo shipping, String guid) throws CodedException {
        try {
            for (Product product : order.getProducts()) {
                // Products that already carry a cloud id are reused, so estimating the same order
                // again creates only the missing ones.
                if (TextUtils.isEmpty(product.getCloudProductId())) {
                    createPersonalizedProduct(product);
                }
            }
            // The request becomes {"order": {email, external_user_id, ship_address,
            // personalized_line_items}}; with null shipping, address returns null and
            // JSONObject.put removes the key, so ship_address is left out.
            JSONObject request = new JSONObject().put("email", order.getEmail()).put("external_user_id", guid)
                    .put("ship_address", address(shipping)).put("personalized_line_items", lineItems(order));
            return apply(order, client.createCheckout(new JSONObject().put("order", request)));
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    /** The partner's personalized product for a product, with the content of each print page. */
    private void createPersonalizedProduct(Product product) throws CodedException, JSONException {
        JSONObject reply = client.createPersonalizedProduct(getVendorProductId(product));
        product.setCloudProductId(reply.getString("id"));
        product.setCloudProductToken(reply.getString("token"));
        // Partner page ids are paired with layout pages by index: with 3 page ids and 2 layout
        // pages, pages 0 and 1 get their content sent and page 2 gets none, but all 3 ids are
        // stored.
        JSONArray pages = reply.getJSONArray("page_ids");
        int[] pageIds = new int[pages.length()];
        TemplateOption[] printPages = product.getProductData().getLayoutPages();
        for (int i = 0; i < pageIds.length; i++) {
            pageIds[i] = pages.getInt(i);
            // A page past the layout pages, or one whose getPageJson is null, gets no
            // personalization call.
            JSONObject content = printPages != null && i < printPages.length ? product.getProductData().getPageJson(printPages[i].getName()) : null;
            if (content != null) {
                client.applyPersonalization(pageIds[i], product.getCloudProductId(), content, product.getCloudProductToken());
            }
        }
        product.setPageIds(pageIds);
    }

    @Override
    public Order updateOrder(Order order, long productId, int quantity, ShippingInfo shipping) throws CodedException {
        try {
            for (Product product : order.getProducts()) {
                // A productId of 0 or less changes no quantity, so updateOrder(order, 0, 0, null)
                // only resends the current line items.
                if (productId > 0 && product.getProductId() == productId) {
                    product.setQuantity(quantity);
                }
            }
            JSONObject request = new JSONObject().put("personalized_line_items", lineItems(order));
            if (shipping != null) {
                request.put("ship_address", address(shipping));
            }
            // The order must already hold a cloud order id and token, which apply stored when the
            // checkout was created.
            return apply(order, client.updateCheckout(order.getCloudOrderId(), order.getCloudOrderToken(), new JSONObject().put("order", request)));
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    @Override
    public Order updateQuantity(Order order, long productId) throws CodedException {
        try {
            for (Product product : order.getProducts()) {
                // Only the first product with the id is sent, with the quantity it already holds;
                // this method takes no new quantity.
                if (product.getProductId() == productId) {
                    JSONObject lineItem = new JSONObject().put("line_item", new JSONObject().put("quantity", product.getQuantity()));
                    return apply(order, client.updateLineItem(order.getCloudOrderId(), order.getCloudOrderToken(),
                            product.getCloudProductId(), product.getCloudProductToken(), lineItem));
                }
            }
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
        // Reached when no product has the id, including an order with no products.
        throw new CodedException(53, "no product " + productId + " in the order");
    }

    @Override
    public void updateOrder(Order order) throws CodedException {
        if (order == null) {
            throw new CodedException(53, "no order");
        }
        // Stored before the request, so verifyPromoteCode prices this order even if the update
        // below throws.
        sentOrder = order;
        try {
            JSONObject request = new JSONObject().put("personalized_line_items", lineItems(order));
            // The reply is not written into the order; prices are refreshed only by a later call
            // that goes through apply.
            client.updateCheckout(order.getCloudOrderId(), order.getCloudOrderToken(), new JSONObject().put("order", request));
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    @Override
    public Order verifyPromoteCode(String cloudOrderId, String token, String code) throws CodedException {
        // The coupon is applied to the checkout named by the arguments, while the reply is written
        // into sentOrder, which only updateOrder(Order) sets.
        JSONObject reply = client.applyCouponCode(cloudOrderId, token, code);
        // The code is stored only after the coupon call returned, so a rejected code leaves the
        // order's promo code as it was.
        sentOrder.setPromoCode(code);
        return apply(sentOrder, reply);
    }

    /** Makes the order ready for payment: its image library, and the e-mail for the receipt. */
    @Override
    public Order checkout(Order order) throws CodedException {
        try {
            // An id of 0 or less means no library yet; once created, its id and token stay on the
            // order, and a second checkout reuses them.
            if (order.getImageLibraryId() <= 0) {
                JSONObject library = client.createImageLibrary();
                order.setImageLibraryId(library.getInt("id"));
                order.setImageLibraryToken(library.getString("token"));
            }
            // The e-mail is sent only when the order has one, and the reply is not read.
            if (order.getEmail() != null) {
                JSONObject request = new JSONObject().put("order", new JSONObject().put("email", order.getEmail()));
                client.updateCheckout(order.getCloudOrderId(), order.getCloudOrderToken(), request);
            }
            return order;
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    @Override
    public Order createPayment(Order order, PaymentRequest payment) throws CodedException {
        try {
            // The body is {"order": {"payment": {"source_token": token}}}.
            JSONObject request = new JSONObject().put("order", new JSONObject().put("payment", new JSONObject().put("source_token", payment.token)));
            apply(order, client.sendPayment(order.getCloudOrderId(), request, order.getCloudOrderToken()));
            // The retry count is reset only after the payment reply has been applied; a failing
            // payment throws first and leaves it unchanged.
            order.setRetryCount(CloudService.DEFAULT_RETRY_TIMES);
            return order;
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    /**
     * Puts the image into the order's image library: asks where to upload it, uploads the file (or
     * the cropped region as a JPEG), then records the image with its crop.
     */
    @Override
    public void uploadImage(String imageId, String imagePath, Rect crop, int libraryId, String libraryToken) throws CodedException {
        try {
            // The same image object serves both requests: the upload request carries only the id,
            // and the final record adds the crop when there is one.
            JSONObject image = new JSONObject().put("id", imageId);
            JSONObject upload = client.requestImageUpload(libraryId, libraryToken, new JSONObject().put("image", image));
            JSONObject fields = upload.getJSONObject("fields");
            if (crop == null) {
                client.uploadFileAtPath(upload.getString("url"), fields, imagePath);
            } else {
                // With a crop, only that region is decoded, and it is sent as a JPEG at quality
                // 95.
                Bitmap bitmap = ImageUtils.decodeRegion(imagePath, crop, null);
                if (bitmap == null) {
                    // Code 5 when the region can't be decoded; nothing has been uploaded yet at
                    // this point.
                    throw new CodedException(5, "can't read " + imagePath);
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
                client.uploadFile(upload.getString("url"), fields, jpeg.toByteArray());
                // The crop is sent as origin and size: Rect(100, 50, 900, 650) becomes x 100, y
                // 50, width 800, height 600.
                image.put("crop", new JSONObject().put("x", crop.left).put("y", crop.top).put("width", crop.width()).put("height", crop.height()));
            }
            client.uploadImageInfo(libraryId, libraryToken, new JSONObject().put("image", image));
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    @Override
    public HashMap getOrderHistoryByOrder(String cloudOrderId, String token) throws CodedException {
        JSONObject reply = client.getCheckout(cloudOrderId, token);
        if (reply == null) {
            throw new CodedException(53, "no order " + cloudOrderId);
        }
        return historyOf(reply);
    }

    @Override
    public List<HashMap> getOrderHistory(String guid) throws CodedException {
        try {
            // Each order in the reply becomes one history map; a reply with no orders gives an
            // empty list.
            JSONArray orders = client.getOrders(guid).getJSONArray("orders");
            List<HashMap> history = new ArrayList<HashMap>();
            for (int i = 0; i < orders.length(); i++) {
                history.add(historyOf(orders.getJSONObject(i)));
            }
            return history;
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    @Override
    public void requestPaymentToken(PaymentInfo info, CloudCallback callback) {
        Card card;
        try {
            // The payment page fills the slots with month, year and security code in this order.
            card = new Card.Builder(info.getCardNumber(), Integer.valueOf(info.getExpirationMonth()), Integer.valueOf(info.getExpirationYear()),
                    info.getSecurityCode()).name(info.getName()).type(info.getCardType()).build();
        } catch (NumberFormatException e) {
            // A NumberFormatException while building the card ends here with code 34, and no token
            // is requested.
            callback.onResult(34, null);
            return;
        }
        // The token arrives later through StripeTokenCallback, which gets this service and the
        // caller's callback.
        new Stripe().createToken(card, new StripeTokenCallback(this, callback));
    }

    @Override
    public void cancelOrder(String cloudOrderId, String token) throws CodedException {
        client.cancelOrder(cloudOrderId, token);
    }

    @Override
    public int getVendorProductId(Product product) throws CodedException {
        if (product.getProductData() == null) {
            throw new CodedException(53, "product without data");
        }
        return getVendorProductIdByLayoutId(product.getProductData().getProductId());
    }

    /** The partner numbers its parent products as the templates do (TemplateFactory.getTemplateIndex). */
    @Override
    public int getVendorProductIdByLayoutId(int layoutId) throws CodedException {
        // Layout ids 0 to 35 map to the same vendor id, e.g. 12 gives 12; anything else, such as
        // 36 or -1, gives code 53.
        if (layoutId < 0 || layoutId > 35) {
            throw new CodedException(53, "no vendor product for " + layoutId);
        }
        return layoutId;
    }

    @Override
    public boolean verifyAddress(ShippingInfo shipping) throws CodedException {
        try {
            // The reply is not read: the method returns true or throws, never false.
            client.verifyAddress(new JSONObject().put("address", address(shipping)));
            return true;
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    private static JSONObject address(ShippingInfo shipping) throws JSONException {
        // A null address makes the caller's put drop the key, since JSONObject.put with a null
        // value removes the mapping.
        if (shipping == null) {
            return null;
        }
        return new JSONObject().put("firstname", shipping.getFirstName()).put("lastname", shipping.getLastName())
                .put("address1", shipping.getAddressLine1()).put("address2", shipping.getAddressLine2()).put("city", shipping.getCity())
                .put("state", shipping.getState()).put("zipcode", shipping.getZipCode()).put("country", shipping.getCountry());
    }

    private static JSONArray lineItems(Order order) throws JSONException {
        JSONArray items = new JSONArray();
        for (Product product : order.getProducts()) {
            // The cloud product id is kept as a string and sent as a number, e.g. "1234" becomes
            // 1234, so each product must already have its cloud id, which estimateOrder creates
            // before it builds the items.
            items.put(new JSONObject().put("personalized_product_id", Integer.parseInt(product.getCloudProductId()))
                    .put("personalized_product_token", product.getCloudProductToken()).put("quantity", product.getQuantity()));
        }
        return items;
    }

    /** Writes a checkout reply into the order. Discounts come negative, as the order adds them up. */
    private static Order apply(Order order, JSONObject reply) throws CodedException {
        try {
            // Each reply overwrites the cloud id, token, shipping, tax and both discounts,
            // whichever call produced it.
            order.setCloudOrderId(reply.getString("number"));
            order.setCloudOrderToken(reply.getString("token"));
            order.setShippingPrice((float) reply.getDouble("ship_total"));
            order.setTax((float) reply.getDouble("tax_total"));
            order.setHolidayDiscount((float) reply.getDouble("site_wide_discount"));
            order.setDiscountPrice((float) reply.getDouble("coupon_discount"));
            JSONArray lineItems = reply.getJSONArray("line_items");
            // Reply line items are matched to products by comparing the string form of
            // personalized_product_id with the stored cloud id. A product without a match keeps
            // its previous unit price, and an order with null products gets only the totals.
            for (int i = 0; order.getProducts() != null && i < lineItems.length(); i++) {
                JSONObject lineItem = lineItems.getJSONObject(i);
                for (Product product : order.getProducts()) {
                    if (lineItem.getString("personalized_product_id").equals(product.getCloudProductId())) {
                        product.setUnitPrice((float) lineItem.getDouble("price"));
                    }
                }
            }
            // The delivery window is read only when its begin is present; the end must then be
            // present too, or the whole apply fails with code 52.
            if (reply.has("estimated_delivery_begin_at")) {
                order.setAllOrderDates(new Date(reply.getLong("estimated_delivery_begin_at")));
                order.setAllDeliveryDates(new Date(reply.getLong("estimated_delivery_end_at")));
            }
            // A reply with completed_at must also carry payment and shipment, whose id and number
            // are copied into the order.
            if (reply.has("completed_at")) {
                order.setOrderDate(new Date(reply.getLong("completed_at")));
                order.setPaymentId(reply.getJSONObject("payment").getInt("id"));
                order.setShipmentId(reply.getJSONObject("shipment").getString("number"));
            }
            return order;
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }

    /** The keys the history tasks read: state 6 shipped, 8 cancelled; placed once paid. */
    private static HashMap historyOf(JSONObject checkout) throws CodedException {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String state = checkout.getString("state");
            map.put("cloudOrderID", checkout.getString("number"));
            // Besides 6 and 8, "complete" gives 5, and any other state, e.g. "cart", gives 0.
            map.put("state", state.equals("shipped") ? 6 : state.equals("canceled") ? 8 : state.equals("complete") ? 5 : 0);
            map.put("placed_order", checkout.has("payment"));
            if (checkout.has("completed_at")) {
                map.put("orderDate", new Date(checkout.getLong("completed_at")));
            }
            if (checkout.has("estimated_delivery_begin_at")) {
                map.put("EstimatedDeliveryDateBegin", new Date(checkout.getLong("estimated_delivery_begin_at")));
                map.put("EstimatedDeliveryDateEnd", new Date(checkout.getLong("estimated_delivery_end_at")));
            }
            JSONObject shipment = checkout.optJSONObject("shipment");
            // Tracking is copied only when the shipment has a tracking_url; shipped_at is then
            // required, or the call fails with code 52.
            if (shipment != null && shipment.has("tracking_url")) {
                map.put("tracking_url", shipment.getString("tracking_url"));
                map.put("shipped_at", new Date(shipment.getLong("shipped_at")));
            }
            return map;
        } catch (JSONException e) {
            throw new CodedException(52, e.getMessage());
        }
    }
}
