/*
 * Defines the schema of printstudio.db as SQL strings and applies it. onCreate builds the full
 * current schema in one transaction, and onUpgrade walks every version step from the stored
 * version up to 13, each step adding columns, tables or triggers. Triggers keep dependent rows in
 * step inside SQLite, so an order's state reaches its saved products, and an order's email
 * replaces the confirm_email entry without Java code doing it. Downgrades leave the schema
 * untouched.
 */
package com.htc.printstudio.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PrintDbOpenHelper extends SQLiteOpenHelper {
    public PrintDbOpenHelper(Context context) {
        // Version 13 must match the highest case in upgradeToVersion, since onUpgrade steps up to
        // this number and the default case throws. The null cursor factory selects the default
        // cursors.
        super(context, "printstudio.db", null, 13);
    }

    /**
     * Newer columns appear here too, so a fresh install gets them directly rather than through
     * addColumn; for example, ori_id is here and is also added by upgrade step 6.
     */
    private String savedProductTableSql = "CREATE TABLE IF NOT EXISTS " + "saved_product"
            + " ("
            + "id integer PRIMARY KEY AUTOINCREMENT,"
            + "name text,"
            + "order_db_id integer DEFAULT 0,"
            + "cloud_product_id text,"
            + "cloud_product_token text,"
            + "cloud_product_page_id text,"
            + "template_type integer,"
            + "quantity integer,"
            + "shipping_name text,"
            + "shipping_address text,"
            + "estimated_delivery_date_begin integer,"
            + "estimated_delivery_date_end integer,"
            + "shipped_date integer,"
            + "delivery_date integer,"
            + "order_state integer,"
            + "tracking_url text,"
            + "image_collection text,"
            + "product_base_dir text,"
            + "ori_id integer DEFAULT 0,"
            + "create_type integer DEFAULT 0,"
            + "personalized_product_page text"
            + ");";

    private String orderHistoryTableSql = "CREATE TABLE IF NOT EXISTS " + "order_history" + " ("
            + "id integer PRIMARY KEY AUTOINCREMENT,"
            + "cloud_order_id text,"
            + "cloud_order_token text,"
            + "shipping_price real,"
            + "shipping_price_unit integer,"
            + "tax_price real,"
            + "tax_price_unit integer,"
            + "holiday_sale_discount_price real DEFAULT 0,"
            + "holiday_sale_discount_price_unit integer DEFAULT 1,"
            + "discount_price real,"
            + "discount_price_unit integer,"
            + "promo_code text,"
            + "covered_paymentInfo text,"
            + "email text,"
            + "order_state integer,"
            + "shipmentID text,"
            + "paymentID integer,"
            + "retry_count integer DEFAULT 4,"
            + "image_library_id integer,"
            + "image_library_token text,"
            + "order_placed_date integer"
            + ");";

    /**
     * Holds only the folder paths of discarded products.
     */
    private String trashcanTableSql = "CREATE TABLE IF NOT EXISTS " + "trashcan"
            + " (product_base_dir text );";

    private String shippingInfoTableSql = "CREATE TABLE IF NOT EXISTS " + "shippinginfo" + " ("
            + "id integer PRIMARY KEY AUTOINCREMENT," + "first_name text," + "last_name text,"
            + "stress_address text," + "apartment text," + "zipcode text," + "city text," + "state text,"
            + "state_id integer," + "country text," + "country_id integer,"
            + "isdefault  BOOLEAN DEFAULT 0);";

    private String confirmEmailTableSql = "CREATE TABLE IF NOT EXISTS " + "confirm_email"
            + " (id integer PRIMARY KEY AUTOINCREMENT," + "email text," + "isdefault  BOOLEAN DEFAULT 0);";

    private String printingCartTableSql = "CREATE TABLE IF NOT EXISTS " + "printingcart" + " ("
            + "id integer PRIMARY KEY AUTOINCREMENT," + "product_id integer);";

    private String pnsMessageTableSql = "CREATE TABLE IF NOT EXISTS " + "pns_message" + " ("
            + "_id integer PRIMARY KEY AUTOINCREMENT," + "message_hash integer UNIQUE," + "message_type integer,"
            + "publish_date integer," + "action text," + "prepared_icon_id integer," + "icon text,"
            + "prepared_title_id integer," + "title text," + "prepared_content_id integer," + "content text,"
            + "begin_date integer," + "expiration_date integer," + "action_data text);";

    /**
     * Speeds order_db_id lookups, such as the WHERE clause of sync_order_state. Unlike the tables,
     * indexes and triggers are created without IF NOT EXISTS.
     */
    private String savedProductIndexSql = "CREATE INDEX " + "saved_product_orderid" + " ON "
            + "saved_product" + "(order_db_id"
            + ");";

    private String printingCartIndexSql = "CREATE INDEX " + "printingcart_productid" + " ON "
            + "printingcart" + "(product_id"
            + ");";

    /**
     * When a row's isdefault is set to 1, this clears the flag on every other default row, so at
     * most one address stays default. For example, with row 1 as default, updating row 2 to
     * isdefault 1 sets row 1 back to 0. The _2 trigger does the same on insert.
     */
    private String defaultAddressTriggerSql = "CREATE TRIGGER default_addressinfo" + " AFTER UPDATE OF isdefault ON "
            + "shippinginfo" + " BEGIN UPDATE " + "shippinginfo"
            + " SET isdefault = 0 WHERE new.isdefault=1 AND isdefault=1 AND id<>new.id; END;";

    private String defaultAddressTrigger2Sql = "CREATE TRIGGER default_addressinfo_2" + " AFTER INSERT ON "
            + "shippinginfo" + " BEGIN UPDATE " + "shippinginfo"
            + " SET isdefault = 0 WHERE new.isdefault=1 AND isdefault=1 AND id<>new.id; END;";

    /**
     * Copies an order's new order_state to every saved_product row whose order_db_id is that
     * order's id.
     */
    private String syncOrderStateTriggerSql = "CREATE TRIGGER sync_order_state" + " AFTER UPDATE OF order_state ON "
            + "order_history" + " BEGIN UPDATE " + "saved_product"
            + " SET order_state = new.order_state WHERE order_db_id=new.id; END;";

    /**
     * On any email update, empties confirm_email and inserts the new email as the single default
     * row.
     */
    private String syncEmailTriggerSql = "CREATE TRIGGER sync_email" + " AFTER UPDATE OF email" + " ON "
            + "order_history" + " BEGIN " + "delete from " + "confirm_email"
            + "; insert into " + "confirm_email" + "(email, isdefault) " + "values(new." + "email" + ",1)"
            + "; END;";

    /**
     * Deleting a cart entry deletes its saved product. Only upgrade step 3 creates this trigger,
     * step 5 drops it, and onCreate never creates it.
     */
    private String syncPrintingCartTriggerSql = "CREATE TRIGGER sync_printingcart" + " AFTER DELETE ON "
            + "printingcart" + " BEGIN " + "delete from " + "saved_product"
            + " where id = old.product_id; END;";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("PRAGMA cache_size = 8000;");
            db.execSQL("PRAGMA temp_store = MEMORY;");
            db.execSQL(savedProductTableSql);
            db.execSQL(orderHistoryTableSql);
            db.execSQL(trashcanTableSql);
            db.execSQL(shippingInfoTableSql);
            db.execSQL(confirmEmailTableSql);
            db.execSQL(printingCartTableSql);
            db.execSQL(pnsMessageTableSql);
            db.execSQL(savedProductIndexSql);
            db.execSQL(printingCartIndexSql);
            db.execSQL(defaultAddressTriggerSql);
            db.execSQL(defaultAddressTrigger2Sql);
            db.execSQL(syncOrderStateTriggerSql);
            db.execSQL(syncEmailTriggerSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("PrintDBOpenHelper", e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("PrintDBOpenHelper", "DB upgrade from: " + oldVersion + " to: " + newVersion);
        if (newVersion > oldVersion) {
            // Runs each step in order, starting from the version after the stored one; for
            // example, a stored version 10 runs steps 11, 12 and 13.
            for (int version = oldVersion + 1; version <= newVersion; version++) {
                upgradeToVersion(db, version);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding replaces SQLiteOpenHelper's default, which throws on downgrade; here the
        // newer schema is kept and the event is only logged.
        Log.e("PrintDBOpenHelper", "DB upgrade from: " + oldVersion + " to: " + newVersion);
        // if user downgrade his APK file, it will go to here
        // no need to upgrade DB
    }

    private void upgradeToVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 1:
                break; // not used

            case 2:
                addColumn(db, "order_history", "shipmentID", "text");
                addColumn(db, "order_history", "paymentID", "integer");
                break;

            case 3:
                // Dropping and recreating the table empties the trashcan.
                db.execSQL("DROP TABLE IF EXISTS " + "trashcan");
                db.execSQL(trashcanTableSql);
                db.execSQL(syncPrintingCartTriggerSql);
                break;

            case 4:
                addColumn(db, "saved_product", "product_base_dir", "text");
                break;

            case 5:
                db.execSQL("DROP TRIGGER IF EXISTS sync_printingcart");
                break;

            case 6:
                addColumn(db, "saved_product", "ori_id", "integer DEFAULT 0");
                break;

            case 7:
                addColumn(db, "order_history", "retry_count", "integer DEFAULT 4");
                break;

            case 8:
                addColumn(db, "order_history", "image_library_id", "integer");
                addColumn(db, "order_history", "image_library_token", "text");
                break;

            case 9:
                addColumn(db, "saved_product", "create_type", "integer DEFAULT 0");
                break;

            case 10:
                addColumn(db, "shippinginfo", "state_id", "integer");
                addColumn(db, "shippinginfo", "country_id", "integer");
                break;

            case 11:
                // Recreates default_addressinfo from the current SQL and adds the insert trigger
                // alongside it.
                db.execSQL("DROP TRIGGER IF EXISTS default_addressinfo");
                db.execSQL(defaultAddressTriggerSql);
                db.execSQL(defaultAddressTrigger2Sql);
                break;

            case 12:
                // The IF NOT EXISTS in the table SQL makes this a no-op if pns_message already
                // exists.
                db.execSQL(pnsMessageTableSql);
                break;

            case 13:
                // The new columns get defaults, so existing orders read a holiday discount of 0
                // with unit 1.
                addColumn(db, "order_history", "holiday_sale_discount_price", "real DEFAULT 0");
                addColumn(db, "order_history", "holiday_sale_discount_price_unit",
                        "integer DEFAULT 1");
                break;

            default:
                // Reached for any version above 13, which only happens if the constructor version
                // is raised without a matching case.
                throw new IllegalStateException("Don't know how to upgrade to " + version);
        }
    }

    /**
     * Adds one column. An SQLiteException, such as for a column that already exists, is logged and
     * swallowed so the remaining upgrade steps still run.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type) {
        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        } catch (SQLiteException e) {
            e.printStackTrace();
            StringBuffer sql = new StringBuffer();
            sql.append("addColumn ").append(column).append(" to ").append(table).append("failed.");
            Log.e("PrintDBOpenHelper", sql.toString());
        }
    }
}
