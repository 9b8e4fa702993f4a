/*
 * Maps print products, orders, printing-cart entries, shipping addresses, the confirmation email
 * and push banner messages to and from SQLite tables through the single PrintDbManager helper held
 * in dbHelper. Writes build ContentValues from the model objects and either update the row whose
 * id the object already holds, or insert a new row and write the generated id back into the
 * object, so a later save of the same object becomes an update. Reads run a query, turn each
 * cursor row into a model object and close the cursor in a finally block; product rows are also
 * handed to LoadProductTask, and order reads can pull in their products through
 * queryProductsByOrderId. saveOrder writes the order row before its products because the order's
 * id becomes the order_db_id of each saved product. Many methods catch and log SQLException inside
 * their try blocks, so callers learn of a failure only through null results or ids left unset.
 */
package com.htc.printstudio.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.pushnotificationservice.PushMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDataStore {

    /**
     * Every method that touches the database asks this helper for a writable database at the
     * moment it runs instead of keeping one open between calls.
     */
    protected PrintDbManager dbHelper;


    /**
     * The helper from PrintDbManager.create is the store's only state, so a store can be built
     * wherever a Context is available.
     */
    public OrderDataStore(Context context) {
        dbHelper = PrintDbManager.create(context);
    }


    /**
     * Same as queryProductsByOrderId with doMsg fixed to true for the product loading tasks.
     */
    public List<Product> listProductsByOrderId(long orderItemListId) {
        return queryProductsByOrderId(orderItemListId, true);
    }


    /**
     * Returns null, not an empty list, both when orderItemListId is zero or negative and when the
     * order has no saved products, so callers must check for null.
     */
    public List<Product> queryProductsByOrderId(long orderItemListId, boolean doMsg) {
        List<Product> products = null;
        // Ids at or below zero skip the query; saveProducts stores its products with order id 0,
        // so those rows are never found through this method.
        if (orderItemListId > 0l) {
            products = querySavedProducts(null, "order_db_id=?", new String[] { String.valueOf(orderItemListId) }, null,
                    null, null, null, doMsg);
        }

        return products;
    }


    /**
     * Writes the product to saved_product under the given order id: a positive product id updates
     * that row, otherwise a new row is inserted and its id written back into the product. The same
     * product object is returned.
     */
    public Product saveProduct(long orderId, Product product) {
        if (product != null) {
            // Optional fields are left out of the map when absent, and an update changes only the
            // columns present in the map, so a later save with an empty cloud id or missing dates
            // keeps the values stored before.
            ContentValues values = new ContentValues(17);
            values.put("name", product.getProductName());
            values.put("order_db_id", orderId);
            if (!TextUtils.isEmpty(product.getCloudProductId()))
                values.put("cloud_product_id", product.getCloudProductId());
            if (!TextUtils.isEmpty(product.getCloudProductToken()))
                values.put("cloud_product_token", product.getCloudProductToken());
            if (product.getPageIds() != null && product.getPageIds().length > 0) {
                int[] pageIds = product.getPageIds();
                // page ids are stored as a comma separated list
                StringBuilder pageIdsBuilder = new StringBuilder(pageIds.length * 6);
                // For page ids {12, 7, 30} the first id is appended and then ",7" and ",30",
                // giving "12,7,30"; a null or empty array writes no page id column at all.
                pageIdsBuilder.append(pageIds[0]);
                for (int index = 1; index < pageIds.length; index++) {
                    pageIdsBuilder.append(",").append(pageIds[index]);
                }
                values.put("cloud_product_page_id", pageIdsBuilder.toString());
            }
            // Only the catalog id of the pricing model is stored; on read
            // TemplateFactory.createTemplate rebuilds a template from this number.
            if (product.getPricingModel() != null) {
                values.put("template_type", product.getPricingModel().getCatalogId());
            }
            values.put("quantity", product.getQuantity());
            // First and last name are joined with one space into a single column and the full
            // address goes into a second column; the read methods later join these two columns
            // with a newline.
            if (product.getShippingInfo() != null) {
                values.put("shipping_name",
                        product.getShippingInfo().getFirstName() + " " + product.getShippingInfo().getLastName());
                values.put("shipping_address", product.getShippingInfo().getFullAddress());
            }
            // Dates are stored as epoch milliseconds from Date.getTime and read back with new
            // Date(cursor.getLong(...)); the begin column takes the order date and the end column
            // the delivery date.
            if (product.getOrderDate() != null) {
                values.put("estimated_delivery_date_begin", product.getOrderDate().getTime());
            }
            if (product.getDeliveryDate() != null) {
                values.put("estimated_delivery_date_end", product.getDeliveryDate().getTime());
            }
            if (product.getShippedDate() != null) {
                values.put("shipped_date", product.getShippedDate().getTime());
            }
            if (product.getDeliveredDate() != null) {
                values.put("delivery_date", product.getDeliveredDate().getTime());
            }
            // Status and quantity are written on every save, unlike the optional columns, so each
            // save overwrites them.
            values.put("order_state", product.getStatus());
            if (product.getTrackingUrl() != null) {
                values.put("tracking_url", product.getTrackingUrl());
            }
            // The original id is written only when positive, so an update of a product without one
            // leaves the stored column as it was.
            if (product.getOriginalId() > 0L) {
                values.put("ori_id", product.getOriginalId());
            }
            // Product data fills three columns: its base directory, its photo URI list and its
            // toString text, which readProductCursor passes back to LoadProductTask as the page
            // data.
            if (product.getProductData() != null) {
                values.put("product_base_dir", product.getProductData().getBaseDir());
                values.put("image_collection", product.getProductData().getPhotoUriList());
                values.put("personalized_product_page", product.getProductData().toString());
            }
            values.put("create_type", product.getCreateType());
            long productId;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                productId = product.getProductId();
                // The id already held by the product decides between update and insert; the update
                // branch leaves the product object unchanged.
                if (productId > 0) {
                    db.update("saved_product", values, "id=?",
                            new String[] { String.valueOf(productId) });
                }
                else {
                    productId = db.insert("saved_product", null, values);
                    // Storing the generated row id makes a second call with the same object take
                    // the update branch instead of inserting another row.
                    product.setProductId(productId);
                }

            }
            catch (SQLException e) {
                // When the write throws, the exception is logged and swallowed, and the product
                // comes back without a newly assigned id.
                Log.e("PrintStudio", e.getMessage());
            }
        }
        return product;
    }


    /**
     * Removes the product's saved_product row; only when a row was actually deleted is the product
     * recorded in the trashcan table and the folder cleanup started, so a repeated call for the
     * same product does nothing after the first.
     */
    public void deleteProduct(Product product) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Null products and products never saved, with an id of zero or less, are ignored.
            if (product != null && product.getProductId() > 0) {
                int success = db.delete("saved_product", "id =?",
                        new String[] { String.valueOf(product.getProductId()) });

                if (success > 0) {
                    // The trashcan row is inserted before ProductFolderManager's cleanup is
                    // started, so the cleanup is started only after the base directory has been
                    // recorded.
                    addToTrashcan(product);
                    ProductFolderManager.getInstance().startCleanup();
                }
            }
        }
        catch (SQLException e) {
            Log.e("PrintStudio", e.getMessage());
        }
    }


    /**
     * Deletes one order_history row by its local id; this statement touches only that table, not
     * the saved_product rows carrying this order's id. Null orders and orders without a positive
     * id are ignored.
     */
    public void deleteOrder(Order order) {
        if (order != null && order.getOrderId() > 0l) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int success = db.delete("order_history", "id=?",
                        new String[] { String.valueOf(order.getOrderId()) });
                // The logged count is the number of rows removed, 0 when no row had that id.
                Log.e("PrintStudio", "Remove order id:" + order.getOrderId() + ", count:" + success);
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
        }
    }


    /**
     * Fixes the table to saved_product and passes every other query argument through unchanged.
     */
    private List<Product> querySavedProducts(String[] projection, String selection, String[] selectionArgs, String groupBy, String having,
            String sortOrder, String limit, boolean doMsg) {
        return queryProductTable("saved_product", projection, selection, selectionArgs, groupBy, having, sortOrder,
                limit, doMsg);
    }


    /**
     * Adds sync set to true, so the product loading tasks started from this path run on the
     * calling thread before the list is returned.
     */
    private List<Product> queryProductTable(String tableName, String[] projection, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder, String limit, boolean doMsg) {
        return readProductCursor(tableName, projection, selection, selectionArgs, groupBy, having, sortOrder, limit, true, doMsg);
    }


    /**
     * Runs the query on the given table or join, turns each row into a Product and builds a
     * LoadProductTask for it from the row's page data and image collection. With sync true the
     * task runs inline, otherwise each product gets a new thread; both callers in this class pass
     * true. Returns null when the query yields no rows.
     */
    private List<Product> readProductCursor(String tableName, String[] projection, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder, String limit, boolean sync, boolean doMsg) {
        List<Product> products = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(tableName, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        if (cursor != null) {
            try {
                // moveToFirst fails on an empty result, so the list stays null rather than
                // becoming empty.
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        products = new ArrayList<Product>(cursor.getCount());
                        do {
                            // Indexes are looked up by column name, which lets the same code read
                            // both plain saved_product queries and the saved_product.* projection
                            // of the cart join.
                            int id = cursor.getColumnIndex("id");
                            int cloudProductIdIndex = cursor.getColumnIndex("cloud_product_id");
                            int cloudProductTokenIndex = cursor.getColumnIndex("cloud_product_token");
                            int cloudProductPageIndex = cursor.getColumnIndex("cloud_product_page_id");
                            int orderDbIdIndex = cursor.getColumnIndex("order_db_id");
                            int templateIdIndex = cursor.getColumnIndex("template_type");
                            int quantityIndex = cursor.getColumnIndex("quantity");
                            int nameIndex = cursor.getColumnIndex("name");
                            int shipNameIndex = cursor.getColumnIndex("shipping_name");
                            int shipAddressIndex = cursor.getColumnIndex("shipping_address");
                            int estDeliveryDateBeginIndex = cursor.getColumnIndex("estimated_delivery_date_begin");
                            int estDeliveryDateEndIndex = cursor.getColumnIndex("estimated_delivery_date_end");
                            int shippedDateIndex = cursor.getColumnIndex("shipped_date");
                            int deliveryDateIndex = cursor.getColumnIndex("delivery_date");
                            int orderStateIndex = cursor.getColumnIndex("order_state");
                            int orderTrackingIndex = cursor.getColumnIndex("tracking_url");
                            int imageCollectionIndex = cursor.getColumnIndex("image_collection");
                            int originalIdIndex = cursor.getColumnIndex("ori_id");
                            int personalizedProductPageIndex = cursor.getColumnIndex("personalized_product_page");
                            int detailIndex = cursor.getColumnIndex("create_type");

                            // The product data slot of the constructor gets null; the stored page
                            // data and image collection go to LoadProductTask below instead. The
                            // shipping name and address columns are joined with a newline into one
                            // string.
                            Product product = new Product(cursor.getInt(id), cursor.getString(cloudProductIdIndex), cursor.getString(cloudProductTokenIndex),
                                    cursor.getString(cloudProductPageIndex), TemplateFactory.createTemplate(cursor.getInt(templateIdIndex)),
                                    cursor.getString(nameIndex), cursor.getInt(quantityIndex), cursor.getString(shipNameIndex) + "\n"
                                            + cursor.getString(shipAddressIndex),
                                    new Date(cursor.getLong(estDeliveryDateBeginIndex)), new Date(cursor.getLong(estDeliveryDateEndIndex)), new Date(
                                            cursor.getLong(shippedDateIndex)), new Date(cursor.getLong(deliveryDateIndex)),
                                    cursor.getInt(orderStateIndex), cursor.getString(orderTrackingIndex), null, cursor.getInt(detailIndex));
                            // The original id is read with getInt and set after construction.
                            int originalId = cursor.getInt(originalIdIndex);
                            product.setOriginalId(originalId);
                            String pageData = cursor.getString(personalizedProductPageIndex);
                            String imageCollection = cursor.getString(imageCollectionIndex);

                            // The product joins the list before its task runs, so when the task
                            // runs on its own thread the caller may receive the list before the
                            // task has finished.
                            products.add(product);

                            // doMsg reaches each task unchanged; listProductsByOrderId, the
                            // single-order lookups and the cart query pass true, while listOrders
                            // passes false.
                            LoadProductTask task = new LoadProductTask(this, pageData, imageCollection, doMsg, product);
                            if (sync) {
                                task.run();
                            }
                            else {
                                new Thread(task).start();
                            }
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                // Closing in finally releases the cursor even when reading a row throws; only
                // SQLException is caught, and any other exception propagates after the close.
                cursor.close();
                cursor = null;
            }
        }
        return products;
    }


    /**
     * Builds one Product from the current row of a cursor the caller owns, without moving or
     * closing it. Unlike readProductCursor it reads neither the page data nor the image collection
     * and starts no LoadProductTask, so only the column values are filled in. A null or closed
     * cursor yields null and a log entry.
     */
    protected Product createProductFromCursor(Cursor cursor) {
        Product product = null;
        if (cursor != null && !cursor.isClosed()) {
            int id = cursor.getColumnIndex("id");
            int cloudProductIdIndex = cursor.getColumnIndex("cloud_product_id");
            int cloudProductTokenIndex = cursor.getColumnIndex("cloud_product_token");
            int cloudProductPageIndex = cursor.getColumnIndex("cloud_product_page_id");
            int templateIdIndex = cursor.getColumnIndex("template_type");
            int quantityIndex = cursor.getColumnIndex("quantity");
            int nameIndex = cursor.getColumnIndex("name");
            int shipNameIndex = cursor.getColumnIndex("shipping_name");
            int shipAddressIndex = cursor.getColumnIndex("shipping_address");
            int estDeliveryDateBeginIndex = cursor.getColumnIndex("estimated_delivery_date_begin");
            int estDeliveryDateEndIndex = cursor.getColumnIndex("estimated_delivery_date_end");
            int shippedDateIndex = cursor.getColumnIndex("shipped_date");
            int deliveryDateIndex = cursor.getColumnIndex("delivery_date");
            int orderStateIndex = cursor.getColumnIndex("order_state");
            int orderTrackingIndex = cursor.getColumnIndex("tracking_url");
            int originalIdIndex = cursor.getColumnIndex("ori_id");
            int detailIndex = cursor.getColumnIndex("create_type");

            product = new Product(cursor.getInt(id), cursor.getString(cloudProductIdIndex), cursor.getString(cloudProductTokenIndex),
                    cursor.getString(cloudProductPageIndex), TemplateFactory.createTemplate(cursor.getInt(templateIdIndex)), cursor.getString(nameIndex),
                    cursor.getInt(quantityIndex), cursor.getString(shipNameIndex) + "\n" + cursor.getString(shipAddressIndex),
                    new Date(cursor.getLong(estDeliveryDateBeginIndex)), new Date(cursor.getLong(estDeliveryDateEndIndex)), new Date(cursor.getLong(
                            shippedDateIndex)), new Date(cursor.getLong(deliveryDateIndex)), cursor.getInt(orderStateIndex), cursor.getString(
                            orderTrackingIndex), null, cursor.getInt(detailIndex));
            int originalId = cursor.getInt(originalIdIndex);
            product.setOriginalId(originalId);
        }
        else {
            Log.e("PrintStudio", "createProductByCursor failed");
        }

        return product;
    }


    /**
     * Saves the order row and then each of its products inside one transaction begun here: a
     * positive order id means update, otherwise the row is inserted and its new id stored in the
     * order. Products are written only once the order has a positive id, since that id becomes
     * their order_db_id.
     */
    public Order saveOrder(Order order) {
        if (order != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // The price, unit and promo columns are written on every save, while payment,
                // email and placed date are written only when present.
                ContentValues values = new ContentValues(13);
                values.put("cloud_order_id", order.getCloudOrderId());
                values.put("cloud_order_token", order.getCloudOrderToken());
                values.put("shipping_price", order.getShippingPrice());
                values.put("shipping_price_unit", order.getShippingPriceUnit());
                values.put("tax_price", order.getTax());
                values.put("tax_price_unit", order.getTaxPriceUnit());
                values.put("holiday_sale_discount_price", order.getHolidayDiscount());
                values.put("holiday_sale_discount_price_unit", order.getHolidayDiscountUnit());
                values.put("discount_price", order.getDiscountPrice());
                values.put("discount_price_unit", order.getDiscountPriceUnit());
                values.put("promo_code", order.getPromoCode());
                PaymentInfo paymentInfo = order.getPaymentInfo();
                if (paymentInfo != null) {
                    // Payment details are flattened into one semicolon-separated text: name N,
                    // card type T and masked number M give "N;T;M". readOrders passes this text
                    // back to the Order constructor as one string.
                    values.put("covered_paymentInfo", paymentInfo.getName() + ";" + paymentInfo.getCardType() + ";"
                            + paymentInfo.getMaskedCardNumber());
                }
                if (!TextUtils.isEmpty(order.getEmail())) {
                    values.put("email", order.getEmail());
                }
                // The placed date is stored in epoch milliseconds; listOrders sorts on this
                // column, newest first.
                if (order.getOrderDate() != null) {
                    values.put("order_placed_date", order.getOrderDate().getTime());
                }
                values.put("order_state", order.getStatus());
                long orderId = order.getOrderId();

                // Same update-or-insert rule as saveProduct, based on the id the order already
                // holds.
                if (orderId > 0) {
                    db.update("order_history", values, "id=?",
                            new String[] { String.valueOf(orderId) });
                }
                else {
                    orderId = db.insert("order_history", null, values);
                    order.setOrderId(orderId);
                }
                // orderId is at or below zero here only when the insert returned its failure
                // value, and then no product is written.
                if (orderId > 0) {
                    List<Product> products = order.getProducts();
                    if (products != null) {
                        for (Product product : products) {
                            // saveProduct catches its own SQLException, so a product that fails to
                            // save does not stop this loop.
                            saveProduct(orderId, product);
                        }
                    }
                }
                // Reached only when no SQLException escaped the writes above; without this call
                // endTransaction rolls the transaction back.
                db.setTransactionSuccessful();
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                try {
                    // endTransaction commits when setTransactionSuccessful was called and rolls
                    // back otherwise; an exception thrown here is only printed.
                    db.endTransaction();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return order;
    }


    /**
     * Saves the order, then records its email as the sole confirmation email and marks its first
     * shipping info as default. These two follow-up saves run after saveOrder's transaction has
     * ended and are not part of it.
     */
    public Order saveOrderWithDetails(Order order) {
        if (order != null) {
            saveOrder(order);
            // saveConfirmEmail ignores a null or empty email, so an order without one leaves the
            // stored confirmation email as it was.
            saveConfirmEmail(order.getEmail());
            // A null first shipping info is only logged by saveAsDefaultShippingInfo.
            saveAsDefaultShippingInfo(order.getFirstShippingInfo());
        }

        return order;
    }


    /**
     * Sets order_state to 8 on every order_history row with this cloud order id; nothing changes
     * when no row matches.
     */
    public void updateOrderStateByCloudId(String cloudOrderId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues(1);
            // The value is written as is; readers compare order_state numerically, for example
            // queryOrders keeps only states above 1.
            values.put("order_state", 8);
            db.update("order_history", values, "cloud_order_id=?",
                    new String[] { cloudOrderId });

        }
        catch (SQLException e) {
            Log.e("PrintStudio", e.getMessage());
        }
    }


    /**
     * Lists orders newest placed date first, passing doMsg false to any product loading.
     */
    public List<Order> listOrders(boolean includeProducts) {
        return queryOrders(includeProducts, "order_placed_date DESC", false);
    }


    /**
     * Only orders whose order_state is greater than 1 are returned.
     */
    protected List<Order> queryOrders(boolean includeProducts, String sortOrder, boolean doMsg) {
        return readOrders(null, "order_state>?", new String[] { String.valueOf(1) }, null, null, sortOrder, null, includeProducts,
                doMsg);
    }


    /**
     * Looks up by local row id; returns null for ids at or below zero and when no row matches.
     */
    public Order getOrderById(long orderId, boolean includeProduct) {
        Order order = null;
        if (orderId > 0) {
            List<Order> result = readOrders(null, "id=?", new String[] { String.valueOf(orderId) }, null, null, null, null,
                    includeProduct, true);
            // Only the first row of the result is returned.
            if (result != null && result.size() > 0) order = result.get(0);
        }
        return order;
    }


    /**
     * Matches on the cloud order id instead of the local id; a null or empty id returns null
     * without querying, and when several rows share the id only the first one returned is used.
     */
    public Order getOrderByCloudId(String cloudOrderId, boolean includeProduct) {
        Order order = null;
        if (!TextUtils.isEmpty(cloudOrderId)) {
            List<Order> result = readOrders(null, "cloud_order_id=?", new String[] { cloudOrderId }, null, null, null, null,
                    includeProduct, true);
            if (result != null && result.size() > 0) order = result.get(0);
        }
        return order;
    }


    /**
     * Reads only the order_state column of the first row with this cloud order id; returns -1 when
     * no row matches.
     */
    public int getOrderStateByCloudId(String cloudOrderId) {
        int state = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("order_history", new String[] { "order_state" },
                "cloud_order_id=?", new String[] { String.valueOf(cloudOrderId) }, null, null, null, null);
        if (cursor != null) {
            try {
                // Column 0 is order_state, the only column in the projection.
                boolean found = cursor.moveToFirst() && cursor.getCount() > 0;
                if (found) {
                    state = cursor.getInt(0);
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                cursor.close();
                cursor = null;
            }
        }

        return state;
    }


    /**
     * Turns every matching order_history row into an Order. When includeProducts is true each
     * order runs its own product query through queryProductsByOrderId, whose null result for no
     * products becomes the order's product list. Unlike the product queries this returns an empty
     * list rather than null when nothing matches.
     */
    protected List<Order> readOrders(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder,
            String limit, boolean includeProducts, boolean doMsg) {
        List<Order> orders = new ArrayList<Order>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("order_history", projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        do {
                            int id = cursor.getColumnIndex("id");
                            int orderIdIndex = cursor.getColumnIndex("cloud_order_id");
                            int orderTokenIndex = cursor.getColumnIndex("cloud_order_token");
                            int shippingPriceIndex = cursor.getColumnIndex("shipping_price");
                            int shippingPriceUnitIndex = cursor.getColumnIndex("shipping_price_unit");
                            int taxPriceIndex = cursor.getColumnIndex("tax_price");
                            int taxPriceUnitIndex = cursor.getColumnIndex("tax_price_unit");
                            int holidayDiscountIndex = cursor.getColumnIndex("holiday_sale_discount_price");
                            int holidayDiscountUnitIndex = cursor.getColumnIndex("holiday_sale_discount_price_unit");
                            int discountPriceIndex = cursor.getColumnIndex("discount_price");
                            int discountPriceUnitIndex = cursor.getColumnIndex("discount_price_unit");
                            int promoCodeIndex = cursor.getColumnIndex("promo_code");
                            int paymentIndex = cursor.getColumnIndex("covered_paymentInfo");
                            int orderPlacedDateIndex = cursor.getColumnIndex("order_placed_date");
                            int emailIndex = cursor.getColumnIndex("email");
                            int retryCountIndex = cursor.getColumnIndex("retry_count");
                            int shipmentIdIndex = cursor.getColumnIndex("shipmentID");
                            int paymentIdIndex = cursor.getColumnIndex("paymentID");
                            int orderStateIndex = cursor.getColumnIndex("order_state");
                            int imageLibraryIdIndex = cursor.getColumnIndex("image_library_id");
                            int imageLibraryTokenIndex = cursor.getColumnIndex("image_library_token");
                            // The local id is read with getInt and also serves as the order_db_id
                            // for the product lookup.
                            int orderIndex = cursor.getInt(id);
                            List<Product> products = null;
                            if (includeProducts) {
                                products = queryProductsByOrderId(orderIndex, doMsg);
                            }
                            // The constructor takes the base columns; shipment id, payment id,
                            // retry count, image library id and token and the holiday discount are
                            // set through setters afterwards.
                            Order order = new Order(orderIndex, cursor.getString(orderIdIndex), cursor.getString(orderTokenIndex), cursor
                                    .getFloat(shippingPriceIndex), cursor.getInt(shippingPriceUnitIndex), cursor.getFloat(taxPriceIndex),
                                    cursor.getInt(taxPriceUnitIndex), cursor.getFloat(discountPriceIndex), cursor.getInt(discountPriceUnitIndex),
                                    cursor.getString(promoCodeIndex), cursor.getString(paymentIndex), products,
                                    new Date(cursor.getLong(orderPlacedDateIndex)), cursor.getInt(orderStateIndex), cursor.getString(emailIndex));
                            order.setShipmentId(cursor.getString(shipmentIdIndex));
                            order.setPaymentId(cursor.getInt(paymentIdIndex));
                            order.setRetryCount(cursor.getInt(retryCountIndex));
                            order.setImageLibraryId(cursor.getInt(imageLibraryIdIndex));
                            order.setImageLibraryToken(cursor.getString(imageLibraryTokenIndex));
                            order.setHolidayDiscount(cursor.getFloat(holidayDiscountIndex));
                            order.setHolidayDiscountUnit(cursor.getInt(holidayDiscountUnitIndex));
                            orders.add(order);

                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                cursor.close();
                cursor = null;
            }
        }

        return orders;
    }


    /**
     * Builds an Order from the current row of a caller-owned cursor without moving or closing it,
     * attaching the given product list as is instead of querying products. A null or closed cursor
     * yields null and a log entry.
     */
    protected Order createOrderFromCursor(Cursor cursor, List<Product> orderItems) {
        Order order = null;
        if (cursor != null && !cursor.isClosed()) {
            int id = cursor.getColumnIndex("id");
            int orderIdIndex = cursor.getColumnIndex("cloud_order_id");
            int orderTokenIndex = cursor.getColumnIndex("cloud_order_token");
            int shippingPriceIndex = cursor.getColumnIndex("shipping_price");
            int shippingPriceUnitIndex = cursor.getColumnIndex("shipping_price_unit");
            int taxPriceIndex = cursor.getColumnIndex("tax_price");
            int taxPriceUnitIndex = cursor.getColumnIndex("tax_price_unit");
            int holidayDiscountIndex = cursor.getColumnIndex("holiday_sale_discount_price");
            int holidayDiscountUnitIndex = cursor.getColumnIndex("holiday_sale_discount_price_unit");
            int discountPriceIndex = cursor.getColumnIndex("discount_price");
            int discountPriceUnitIndex = cursor.getColumnIndex("discount_price_unit");
            int promoCodeIndex = cursor.getColumnIndex("promo_code");
            int paymentIndex = cursor.getColumnIndex("covered_paymentInfo");
            int orderPlacedDateIndex = cursor.getColumnIndex("order_placed_date");
            int emailIndex = cursor.getColumnIndex("email");
            int retryCountIndex = cursor.getColumnIndex("retry_count");
            int shipmentIdIndex = cursor.getColumnIndex("shipmentID");
            int paymentIdIndex = cursor.getColumnIndex("paymentID");
            int orderStateIndex = cursor.getColumnIndex("order_state");
            int imageLibraryIdIndex = cursor.getColumnIndex("image_library_id");
            int imageLibraryTokenIndex = cursor.getColumnIndex("image_library_token");

            int orderIndex = cursor.getInt(id);

            order = new Order(orderIndex, cursor.getString(orderIdIndex), cursor.getString(orderTokenIndex), cursor.getFloat(shippingPriceIndex), cursor
                    .getInt(shippingPriceUnitIndex), cursor.getFloat(taxPriceIndex), cursor.getInt(taxPriceUnitIndex), cursor
                    .getFloat(discountPriceIndex), cursor.getInt(discountPriceUnitIndex), cursor.getString(promoCodeIndex), cursor.getString(
                    paymentIndex), orderItems, new Date(cursor.getLong(orderPlacedDateIndex)), cursor.getInt(orderStateIndex), cursor.getString(
                    emailIndex));
            order.setShipmentId(cursor.getString(shipmentIdIndex));
            order.setPaymentId(cursor.getInt(paymentIdIndex));
            order.setRetryCount(cursor.getInt(retryCountIndex));
            order.setImageLibraryId(cursor.getInt(imageLibraryIdIndex));
            order.setImageLibraryToken(cursor.getString(imageLibraryTokenIndex));
            order.setHolidayDiscount(cursor.getFloat(holidayDiscountIndex));
            order.setHolidayDiscountUnit(cursor.getInt(holidayDiscountUnitIndex));
        }
        else {
            Log.e("PrintStudio", "createProductByCursor failed");
        }
        return order;
    }


    /**
     * Adds the product's id as one printingcart row; an insert result of -1 is only logged and the
     * method returns normally.
     */
    public void addToPrintingCart(Product product) {
        if (product != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                ContentValues values = new ContentValues(1);
                values.put("product_id", product.getProductId());
                long insertResult = db.insert("printingcart", null, values);
                if (-1 == insertResult) {
                    Log.e("PrintStudio", "Insert printing cart fail");
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Saves each non-null product with order id 0, inside one transaction begun here; a null or
     * empty list does nothing.
     */
    public void saveProducts(List<Product> products) {
        if (products != null && products.size() > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();
                for (Product product : products) {
                    if (product != null) {
                        // Passing 0 puts 0 into order_db_id, so these rows are not returned by
                        // queryProductsByOrderId.
                        saveProduct(0, product);
                    }
                }
                db.setTransactionSuccessful();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            finally {
                try {
                    db.endTransaction();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Removes the given products from the cart and, when at least one cart row was deleted,
     * deletes each non-null product from saved_product too, all inside one transaction. Products
     * without a positive id do not enter the IN list.
     */
    public void removeFromPrintingCart(List<Product> products) {
        if (products != null) {
            StringBuilder sb = new StringBuilder();
            List<String> pids = new ArrayList<String>();
            for (Product p : products) {
                if (p != null && p.getProductId() > 0) {
                    sb.append("?,");
                    pids.add(String.valueOf(p.getProductId()));
                }
            }
            if (pids.size() > 0) {
                // Each kept product appended "?,"; replacing the last comma with ")" closes the
                // list, so ids 5 and 9 give "product_id in (?,?)" with the arguments "5" and "9".
                sb.setCharAt(sb.length() - 1, ')');
                String whereClause = "product_id in (" + sb;
                String[] whereArgs = new String[pids.size()];
                pids.toArray(whereArgs);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    int rowNo = db.delete("printingcart", whereClause, whereArgs);
                    if (rowNo > 0) {
                        // This loop goes over the whole input list, so deleteProduct also receives
                        // products left out of the IN list; it ignores those without a positive
                        // id.
                        for (Product product : products) {
                            if (product != null) {
                                deleteProduct(product);
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                }
                catch (SQLException e) {
                    Log.e("PrintStudio", e.getMessage());
                }
                finally {
                    try {
                        db.endTransaction();
                    }
                    catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    /**
     * Returns the cart's product ids whose saved_product row has order_state 3 or higher, read
     * from the first column of the join; returns null rather than an empty array when none match.
     */
    public int[] getPrintingCartProductIds() {
        int[] ids = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("printingcart,saved_product",
                new String[] { "product_id" }, "product_id = saved_product.id and saved_product.order_state >= ?",
                new String[] { String.valueOf(3) }, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        // The array is sized from getCount before the loop, so index stays within
                        // the number of rows read.
                        ids = new int[cursor.getCount()];
                        int index = 0;
                        do {
                            ids[index++] = cursor.getInt(0);
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                cursor.close();
                cursor = null;
            }
        }
        return ids;
    }


    /**
     * Deletes the cart rows whose product has order_state 3 or higher, the same set
     * getPrintingCartProductIds returns; the saved_product rows themselves stay.
     */
    public void clearCompletedCartItems() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("printingcart",
                    "exists (select saved_product.id, saved_product.order_state from saved_product where printingcart.product_id = saved_product.id and saved_product.order_state >= ?)",
                    new String[] { String.valueOf(3) });
        }
        catch (SQLException e) {
            Log.e("PrintStudio", e.getMessage());
        }
    }


    /**
     * Loads the full saved_product rows of cart entries whose order_state is 0, highest product id
     * first, with sync and doMsg both true; returns null when the cart holds no such product.
     */
    public List<Product> getPrintingCartProducts() {
        return readProductCursor("saved_product, printingcart", new String[] { "saved_product.*" },
                "saved_product.id = printingcart.product_id and saved_product.order_state=?",
                new String[] { String.valueOf(0) }, null, null, "saved_product.id DESC", null, true, true);
    }


    /**
     * Inserts a new shippinginfo row and writes the generated id into the object only when the
     * insert returns a positive id; a null argument is only logged.
     */
    public void insertShippingInfo(ShippingInfo shipping) {
        if (shipping != null) {
            ContentValues values = new ContentValues(11);
            values.put("first_name", shipping.getFirstName());
            values.put("last_name", shipping.getLastName());
            values.put("stress_address", shipping.getAddressLine1());
            values.put("apartment", shipping.getAddressLine2());
            values.put("zipcode", shipping.getZipCode());
            values.put("city", shipping.getCity());
            values.put("state", shipping.getState());
            values.put("state_id", shipping.getStateId());
            values.put("country", shipping.getCountry());
            values.put("country_id", shipping.getCountryId());
            // isDefault is stored through ContentValues as a boolean, and queryShippingInfos reads
            // it back by comparing getInt with 1.
            values.put("isdefault", shipping.isDefault());
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long id = db.insert("shippinginfo", null, values);
                if (id > 0) {
                    shipping.setId(id);
                }

            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }

        }
        else {
            Log.e("PrintStudio", "Shipment info is Null when insert Shipping info");
        }

    }


    /**
     * Rewrites every column of the row matching the object's id; an object without a positive id
     * is logged and not written.
     */
    public void updateShippingInfo(ShippingInfo shipping) {
        if (shipping != null) {
            if (shipping.getId() > 0) {
                ContentValues values = new ContentValues(11);
                values.put("first_name", shipping.getFirstName());
                values.put("last_name", shipping.getLastName());
                values.put("stress_address", shipping.getAddressLine1());
                values.put("apartment", shipping.getAddressLine2());
                values.put("zipcode", shipping.getZipCode());
                values.put("city", shipping.getCity());
                values.put("state", shipping.getState());
                values.put("state_id", shipping.getStateId());
                values.put("country", shipping.getCountry());
                values.put("country_id", shipping.getCountryId());
                values.put("isdefault", shipping.isDefault());
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.update("shippinginfo", values, "id=?",
                            new String[] { String.valueOf(shipping.getId()) });
                }
                catch (SQLException e) {
                    Log.e("PrintStudio", e.getMessage());
                }
            }
            else
                Log.e("PrintStudio", "Shipment info is no id when save Shipping info");
        }
        else
            Log.e("PrintStudio", "Shipment info is Null when save Shipping info");
    }


    /**
     * Deletes the given shipping rows in one statement inside a transaction; null entries and
     * entries without a positive id are skipped, and when none remain only a debug message is
     * logged.
     */
    public void deleteShippingInfos(List<ShippingInfo> shippingInfos) {
        if (shippingInfos != null) {
            StringBuilder sb = new StringBuilder();
            List<String> ids = new ArrayList<String>();
            for (ShippingInfo p : shippingInfos) {
                if (p != null && p.getId() > 0) {
                    sb.append("?,");
                    ids.add(String.valueOf(p.getId()));
                }
            }
            if (ids.size() > 0) {
                // As in removeFromPrintingCart, the trailing comma of "?,?," becomes ")", so two
                // ids give "id in (?,?)".
                sb.setCharAt(sb.length() - 1, ')');
                String whereClause = "id in (" + sb;
                String[] whereArgs = new String[ids.size()];
                ids.toArray(whereArgs);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    db.delete("shippinginfo", whereClause, whereArgs);
                    db.setTransactionSuccessful();
                }
                catch (SQLException e) {
                    Log.e("PrintStudio", e.getMessage());
                }
                finally {
                    try {
                        db.endTransaction();
                    }
                    catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
            else
                Log.d("PrintStudio", "No Shipment info needs to be deleted");
        }
    }


    /**
     * Marks the object as default, then updates or inserts it depending on whether it already has
     * a positive id. Other rows keep their own isdefault value, since nothing here resets them.
     */
    public void saveAsDefaultShippingInfo(ShippingInfo shipping) {
        if (shipping != null) {
            shipping.setDefault(true);
            if (shipping.getId() > 0) {
                updateShippingInfo(shipping);
            }
            else {
                insertShippingInfo(shipping);
            }
        }
        else
            Log.e("PrintStudio", "Shipment info is Null when save as default");

    }


    /**
     * Returns the first row with isdefault=1 in the query's unordered result, or null when there
     * is none.
     */
    public ShippingInfo getDefaultShippingInfo() {
        List<ShippingInfo> shippings = queryShippingInfos(null, "isdefault=1", null, null, null, null, null);
        if (shippings != null && shippings.size() > 0) {
            return shippings.get(0);
        }
        return null;
    }


    /**
     * Returns every stored shipping row, or null when the table is empty.
     */
    public List<ShippingInfo> getAllShippingInfos() {
        return queryShippingInfos(null, null, null, null, null, null, null);
    }


    /**
     * Queries shippinginfo with the given arguments and builds one ShippingInfo per row, setting
     * state id and country id through setters; returns null when nothing matches.
     */
    public List<ShippingInfo> queryShippingInfos(String[] projection, String selection, String[] selectionArgs, String groupBy, String having,
            String sortOrder, String limit) {
        List<ShippingInfo> shippingInfos = null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("shippinginfo", projection, selection, selectionArgs, groupBy, having, sortOrder,
                limit);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        shippingInfos = new ArrayList<ShippingInfo>(cursor.getCount());
                        do {
                            int id = cursor.getColumnIndex("id");
                            int firstColIdIndex = cursor.getColumnIndex("first_name");
                            int lastColIdIndex = cursor.getColumnIndex("last_name");
                            int streetColIdIndex = cursor.getColumnIndex("stress_address");
                            int apartColIdIndex = cursor.getColumnIndex("apartment");
                            int zipcodeColIdIndex = cursor.getColumnIndex("zipcode");
                            int cityColIdIndex = cursor.getColumnIndex("city");
                            int countryColIdIndex = cursor.getColumnIndex("country");
                            int countryIdColIdIndex = cursor.getColumnIndex("country_id");
                            int stateColIdIndex = cursor.getColumnIndex("state");
                            int stateIdColIdIndex = cursor.getColumnIndex("state_id");
                            int isDefaultColIdIndex = cursor.getColumnIndex("isdefault");

                            // The default flag is true only when the stored integer equals 1.
                            ShippingInfo shipping = new ShippingInfo(cursor.getLong(id), cursor.getString(firstColIdIndex), cursor.getString(
                                    lastColIdIndex), cursor.getString(streetColIdIndex), cursor.getString(apartColIdIndex),
                                    cursor.getString(zipcodeColIdIndex), cursor.getString(cityColIdIndex), cursor.getString(countryColIdIndex), cursor
                                            .getString(stateColIdIndex), cursor.getInt(isDefaultColIdIndex) == 1);
                            shipping.setStateId(cursor.getInt(stateIdColIdIndex));
                            shipping.setCountryId(cursor.getInt(countryIdColIdIndex));
                            shippingInfos.add(shipping);
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                cursor.close();
                cursor = null;
            }
        }

        return shippingInfos;
    }


    public void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }


    /**
     * Replaces all stored confirmation emails with this one, marked default; a null or empty email
     * changes nothing.
     */
    public void saveConfirmEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            ContentValues values = new ContentValues(2);
            values.put("email", email);
            values.put("isdefault", true);

            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // only one default email
                db.delete("confirm_email", null, null);
                // The insert follows the delete, so when both succeed the table holds exactly this
                // one row.
                db.insert("confirm_email", null, values);
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
        }
    }


    /**
     * Reads at most one email with isdefault=1, using the limit argument "1"; returns null when
     * none is stored.
     */
    public String getDefaultConfirmEmail() {
        List<String> emails = queryConfirmEmails(null, "isdefault=1", null, null, null, null, "1");
        if (emails != null && emails.size() > 0) {
            return emails.get(0);
        }
        return null;
    }


    /**
     * Returns the non-empty email values of the matching confirm_email rows, or null when the
     * query yields no rows; it returns an empty list when every matching row's email is empty.
     */
    public List<String> queryConfirmEmails(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder,
            String limit) {
        List<String> emails = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("confirm_email", projection, selection, selectionArgs, groupBy, having, sortOrder,
                limit);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        emails = new ArrayList<String>(cursor.getCount());
                        do {
                            int id = cursor.getColumnIndex("id");
                            int emailColIdIndex = cursor.getColumnIndex("email");
                            String email = cursor.getString(emailColIdIndex);
                            if (!TextUtils.isEmpty(email)) emails.add(email);

                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                cursor.close();
                cursor = null;
            }
        }

        return emails;
    }


    /**
     * Records the product's base directory as a new trashcan row; deleteProduct calls this after a
     * successful delete.
     */
    public void addToTrashcan(Product product) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues(1);
            // The product must not be null. Only its base directory is recorded, and nothing without product data.
            if (product.getProductData() == null) return;
            values.put("product_base_dir", product.getProductData().getBaseDir());
            db.insert("trashcan", null, values);
        }
        catch (SQLException e) {
            Log.e("PrintStudio", e.getMessage());
        }
    }


    /**
     * Returns the push messages active now, soonest expiring first and, among equal expiry, most
     * recently published first; returns null when none are active.
     */
    public List<PushMessage> getPushMessages() {
        List<PushMessage> messages = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // strftime('%s','now') is the current Unix time in seconds, so the dates are compared as
        // seconds: with begin 1000, expiration 2000 and now 1500 the row is included, while at now
        // 2000 it is not.
        final String selection = "begin_date <= strftime('%s','now') AND expiration_date > strftime('%s','now')";
        Cursor cursor = db.query("pns_message", null, selection, null, null, null, "expiration_date ASC, publish_date DESC", null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        messages = new ArrayList<PushMessage>(cursor.getCount());
                        do {
                            int id = cursor.getColumnIndex("_id");
                            int messageHash = cursor.getColumnIndex("message_hash");
                            int messageType = cursor.getColumnIndex("message_type");
                            int publishDate = cursor.getColumnIndex("publish_date");
                            int action = cursor.getColumnIndex("action");
                            int preparedIconId = cursor.getColumnIndex("prepared_icon_id");
                            int icon = cursor.getColumnIndex("icon");
                            int preparedTitleId = cursor.getColumnIndex("prepared_title_id");
                            int title = cursor.getColumnIndex("title");
                            int preparedContentId = cursor.getColumnIndex("prepared_content_id");
                            int content = cursor.getColumnIndex("content");
                            int beginDate = cursor.getColumnIndex("begin_date");
                            int expirationDate = cursor.getColumnIndex("expiration_date");
                            int actionData = cursor.getColumnIndex("action_data");

                            // The row's _id, not message_hash, becomes the message id, and the
                            // stored title and content JSON texts are passed on as plain strings.
                            PushMessage pushMessage = new PushMessage(cursor.getInt(id), cursor.getLong(messageHash), cursor.getInt(messageType),
                                    cursor.getLong(publishDate), cursor.getString(action), cursor.getInt(preparedIconId), cursor.getString(icon),
                                    cursor.getInt(preparedTitleId), cursor.getString(title), cursor.getInt(preparedContentId), cursor.getString(content),
                                    cursor.getLong(beginDate), cursor.getLong(expirationDate));
                            String jsonString = cursor.getString(actionData);
                            // Action data is set only when the stored text is non-empty.
                            if (!TextUtils.isEmpty(jsonString)) pushMessage.setActionData(jsonString);
                            messages.add(pushMessage);
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
            catch (SQLException e) {
                Log.e("PrintStudio", e.getMessage());
            }
            finally {
                cursor.close();
                cursor = null;
            }
        }

        return messages;
    }


    /**
     * Reports whether any pns_message row has this hash; a hash at or below zero returns false
     * without a query.
     */
    public boolean hasPushMessage(long hash) {
        boolean exist = false;
        if (hash > 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("pns_message", null, "message_hash=?", new String[] { String.valueOf(hash) }, null, null,
                    null, null);
            if (cursor != null) {
                try {
                    boolean found = cursor.moveToFirst() && cursor.getCount() > 0;
                    if (found) {
                        exist = true;
                    }
                }
                catch (SQLException e) {
                    Log.e("PrintStudio", e.getMessage());
                }
                finally {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return exist;
    }


    /**
     * Stores one push message from JSON: the Hash field is required, and banner fields are copied
     * only when a Banner object is present, otherwise only the hash is inserted.
     */
    public void savePushMessage(JSONObject json) {
        try {
            if (json != null && json.has("Hash")) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                ContentValues values = new ContentValues(8);
                // getLong throws JSONException when Hash cannot be read as a number, which ends
                // the method without any insert.
                values.put("message_hash", json.getLong("Hash"));

                if (json.has("Banner")) {
                    // Each banner field is optional and copied only when present; a present field
                    // of the wrong type throws JSONException and nothing is inserted.
                    JSONObject banner = json.getJSONObject("Banner");
                    values.put("message_type", 1); // 1: in-app banner
                    if (banner.has("PublishDate")) values.put("publish_date", banner.getLong("PublishDate"));
                    if (banner.has("Action")) values.put("action", banner.getString("Action"));
                    if (banner.has("PreparedIconId")) values.put("prepared_icon_id", banner.getInt("PreparedIconId"));
                    if (banner.has("Icon")) values.put("icon", banner.getString("Icon"));
                    if (banner.has("PreparedTitleId")) values.put("prepared_title_id", banner.getInt("PreparedTitleId"));

                    if (banner.has("Title")) {
                        JSONObject title = banner.getJSONObject("Title");
                        // Title, Content and ActionData must be JSON objects; they are stored as
                        // their JSON text, which getPushMessages returns as strings.
                        values.put("title", title.toString());
                    }

                    if (banner.has("PreparedContentId")) values.put("prepared_content_id", banner.getInt("PreparedContentId"));

                    if (banner.has("Content")) {
                        JSONObject content = banner.getJSONObject("Content");
                        values.put("content", content.toString());
                    }
                    if (banner.has("BeginDate")) values.put("begin_date", banner.getLong("BeginDate"));
                    if (banner.has("ExpirationDate")) values.put("expiration_date", banner.getLong("ExpirationDate"));
                    if (banner.has("ActionData")) {
                        JSONObject actionData = banner.getJSONObject("ActionData");
                        values.put("action_data", actionData.toString());
                    }
                }

                // With CONFLICT_IGNORE a row that would break a table constraint is skipped
                // instead of raising an error, and insertWithOnConflict then returns -1, which is
                // the value logged.
                long id = db.insertWithOnConflict("pns_message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                Log.d("PrintStudio", "PNS message insert: " + id);
            }
        }
        catch (JSONException e) {
        }
    }
}
