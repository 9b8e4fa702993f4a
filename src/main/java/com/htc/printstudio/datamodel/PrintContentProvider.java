/*
 * Exposes the app's SQLite tables as content URIs for reading, updating and batched operations. A
 * static UriMatcher turns each URI path into an integer code. Codes 8 to 11 are registered only
 * when AppConfig.featureFlag is set, so with the flag off those URIs fall through as unknown.
 * query and update each map the code to a table and a where clause, prepending the id from the URI
 * when needed. They then run on a database handle opened lazily through the PrintDbManager created
 * in onCreate. applyBatch runs a list of operations inside one transaction on the same cached
 * writable handle.
 */
package com.htc.printstudio.datamodel;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.util.AppConfig;

import java.util.ArrayList;

public class PrintContentProvider extends ContentProvider {
    public static final Uri savedProductUri = Uri.parse("content://com.htc.printstudio/saved_product");
    /**
     * Callers append a numeric order id, which matches code 6. The two cloud id URIs take any text
     * segment, which matches codes 5 and 7.
     */
    public static final Uri savedProductOrderIdUri = Uri.parse("content://com.htc.printstudio/saved_product/order_id");
    public static final Uri orderHistoryUri = Uri.parse("content://com.htc.printstudio/order_history");
    public static final Uri orderHistoryCloudIdUri = Uri.parse("content://com.htc.printstudio/order_history/cloud_id");
    public static final Uri cancelByCloudIdUri = Uri.parse("content://com.htc.printstudio/order_history/cancel_by_cloud_id");
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.htc.printstudio", "saved_product", 1);
        uriMatcher.addURI("com.htc.printstudio", "saved_product/#", 3);
        uriMatcher.addURI("com.htc.printstudio", "saved_product/order_id/#", 6);
        uriMatcher.addURI("com.htc.printstudio", "order_history", 2);
        uriMatcher.addURI("com.htc.printstudio", "order_history/#", 4);
        uriMatcher.addURI("com.htc.printstudio", "order_history/cloud_id/*", 5);
        uriMatcher.addURI("com.htc.printstudio", "order_history/cancel_by_cloud_id/*", 7);
        // The flag is read once when the class loads, so changing it later does not register or
        // remove these paths.
        if (AppConfig.featureFlag) {
            uriMatcher.addURI("com.htc.printstudio", "shippinginfo", 8);
            uriMatcher.addURI("com.htc.printstudio", "printingcart", 9);
            uriMatcher.addURI("com.htc.printstudio", "confirm_email", 10);
            uriMatcher.addURI("com.htc.printstudio", "trashcan", 11);
        }        
    }
    
    private PrintDbManager dbHelper = null;
    /**
     * Both handles are opened on first use and then reused for the provider's lifetime, so later
     * calls skip the open.
     */
    private SQLiteDatabase writableDatabase = null;
    private SQLiteDatabase readableDatabase = null;

    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String type = "";
        switch (uriMatcher.match(uri)) {
        case 1:
        case 6:
            type = "vnd.android.cursor.dir/saved_product";
            break;
        case 2:
            type = "vnd.android.cursor.dir/order_history";
            break;
        case 3:
            type = "vnd.android.cursor.item/saved_product";
            break;
        case 4:
        case 5:
        case 7:
            type = "vnd.android.cursor.item/order_history";
            break;
        case 8:
            type = "vnd.android.cursor.dir/shippinginfo";
            break;
        case 9:
            type = "vnd.android.cursor.dir/printingcart";
            break;
        case 10:
            type = "vnd.android.cursor.dir/confirm_email";
            break;
        case 11:
            type = "vnd.android.cursor.dir/trashcan";
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues content) {
        return null;
    }

    @Override
    public boolean onCreate() {
        if (dbHelper == null) {
            dbHelper = PrintDbManager.create(getContext());
        }
        Log.i("PrintContentProvider", "PrintContentProvider created");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String tableName = null;
        String whereClause = null;
        String whereArgs[] = selectionArgs;
        int match = uriMatcher.match(uri);

        switch (match) {
        case 1:
            Log.i("PrintContentProvider", "query all products");
            // Without the flag this code returns null rather than a cursor, so callers must handle
            // a null result.
            if (AppConfig.featureFlag) {
                tableName = "saved_product";
                whereClause = selection;
                break;
            }
            return null;
        case 2:
            tableName = "order_history";
            whereClause = selection;
            break;
        case 3:
            Log.i("PrintContentProvider", "query product by id");
            return null;
        case 4:
            tableName = "order_history";
            // The id from the path always binds to the first placeholder, and any caller arguments
            // follow it. For order_history/42 with selectionArgs {"2"}, whereArgs becomes {"42",
            // "2"}.
            String id = uri.getLastPathSegment();
            whereClause = "id = ?";
            if (!TextUtils.isEmpty(selection)) {
                whereClause += "and (" + selection + ")";
            }
            if (selectionArgs != null && selectionArgs.length > 0) {
                whereArgs = new String[1 + selectionArgs.length];
                whereArgs[0] = id;
                System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
            } else {
                whereArgs = new String[] {id};
            }
            break;
        case 5:
            tableName = "order_history";
            String cloudId = uri.getLastPathSegment();
            whereClause = "cloud_order_id = ?";
            if (!TextUtils.isEmpty(selection)) {
                whereClause += "and (" + selection + ")";
            }
            if (selectionArgs != null && selectionArgs.length > 0) {
                whereArgs = new String[1 + selectionArgs.length];
                whereArgs[0] = cloudId;
                System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
            } else {
                whereArgs = new String[] {cloudId};
            }
            break;
        case 6:
            tableName = "saved_product";
            // The number here is the order's database id, matched against the order_db_id column
            // and not against the product's own id.
            String orderId = uri.getLastPathSegment();
            whereClause = "order_db_id = ?";
            if (!TextUtils.isEmpty(selection)) {
                whereClause += "and (" + selection + ")";
            }
            if (selectionArgs != null && selectionArgs.length > 0) {
                whereArgs = new String[1 + selectionArgs.length];
                whereArgs[0] = orderId;
                System.arraycopy(selectionArgs, 0, whereArgs, 1, selectionArgs.length);
            } else {
                whereArgs = new String[] {orderId};
            }
            break;
        case 7:
            Log.i("PrintContentProvider", "query cancel ID");
            return null;
        default:
            // Codes 8 to 11 are handled here, with the caller's selection passed through
            // unchanged. Any other code, or these codes while the flag is off, reaches the throw
            // below.
            if (AppConfig.featureFlag) {
                if (match == 8) {
                    tableName = "shippinginfo";
                    whereClause = selection;
                    break;
                } else if (match == 9) {
                    tableName = "printingcart";
                    whereClause = selection;
                    break;
                } else if (match == 10) {
                    tableName = "confirm_email";
                    whereClause = selection;
                    break;
                } else if (match == 11) {
                    tableName = "trashcan";
                    whereClause = selection;
                    break;
                }
            }

            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = readableDatabase;
            if (db == null) {
                db = readableDatabase = dbHelper.getReadableDatabase();
            }
            if (db != null) {
                cursor = db.query(tableName, projection, whereClause,
                        whereArgs, null, null, sortOrder);

            } else {
                Log.e("PrintContentProvider", "query failed db == null");
            }
        } catch (SQLException e) {
            Log.e("PrintContentProvider", e.getMessage());
        }

        return cursor;
    }
    
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        try {

            SQLiteDatabase db = writableDatabase;
            if (db == null) {
                db = writableDatabase = dbHelper.getWritableDatabase();
            }
            if (db != null) {
                db.beginTransaction();
                int numOperations = operations.size();
                ContentProviderResult[] results = new ContentProviderResult[numOperations];
                for (int i = 0; i < numOperations; i++) {
                    ContentProviderOperation operation = operations.get(i);
                    // The first operation never yields. Later ones marked yield-allowed let other
                    // threads use the database, and sleep up to 4000 ms after yielding.
                    if (i > 0 && operation.isYieldAllowed()) {
                        db.yieldIfContendedSafely(4000);
                    }
                    // The shared results array is passed in so an operation can refer back to
                    // values produced by earlier operations in the batch.
                    results[i] = operation.apply(this, results, i);
                }
                // Without this mark, endTransaction in the finally block rolls the whole batch
                // back. An OperationApplicationException thrown above skips the mark, so the batch
                // is undone before the exception reaches the caller.
                db.setTransactionSuccessful();
                return results;
            } else {
                Log.e("PrintContentProvider", "applyBatch Failed  db == null");
                return null;
            }
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            Log.e("PrintContentProvider", "SQL Disk IO Error");
            return null;
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            Log.e("PrintContentProvider", "SQL DB is full");
            return null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e("PrintContentProvider", "SQL Lite Error");
            return null;
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues arg1, String selection,
            String[] selectionArgs) {
        String table = null;
        String whereClause = selection;
        String[] whereArgs = selectionArgs;

        switch (uriMatcher.match(uri)) {
        case 1:
            Log.i("PrintContentProvider", "update all products");
            return 0;
        case 2:
            Log.i("PrintContentProvider", "update all orders");
            return 0;
        case 3:
            table = "saved_product";
            // Scoped the same way as in query: the path id goes first in whereArgs, and any caller
            // selection is ANDed after it.
            String id = uri.getLastPathSegment();
            whereClause = "id = ?";
            if (!TextUtils.isEmpty(selection)) {
                whereClause += "and (" + selection + ")";
            }
            if (selectionArgs != null && selectionArgs.length > 0) {
                whereArgs = new String[1 + selectionArgs.length];
                whereArgs[0] = id;
                System.arraycopy(selectionArgs, 0, whereArgs, 1,
                        selectionArgs.length);
            } else {
                whereArgs = new String[] { id };
            }
            break;
        case 6:
            Log.i("PrintContentProvider", "update product by order_id");
            return 0;
        case 4:
            table = "order_history";
            id = uri.getLastPathSegment();
            whereClause = "id = ?";
            if (!TextUtils.isEmpty(selection)) {
                whereClause += "and (" + selection + ")";
            }
            if (selectionArgs != null && selectionArgs.length > 0) {
                whereArgs = new String[1 + selectionArgs.length];
                whereArgs[0] = id;
                System.arraycopy(selectionArgs, 0, whereArgs, 1,
                        selectionArgs.length);
            } else {
                whereArgs = new String[] { id };
            }
            break;
        case 5:
            Log.i("PrintContentProvider", "update order by cloud_id");
            return 0;
        case 7:
            // The last path segment is a cloud order id. The state change is handed to
            // OrderDataStore, which opens and closes its own database, and the method reports 0
            // rows whatever that store changed.
            id = uri.getLastPathSegment();
            OrderDataStore store = new OrderDataStore(getContext());
            if (store != null) {
                store.updateOrderStateByCloudId(id);
                store.closeDatabase();
            }
            return 0;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int result = 0;
        try {
            SQLiteDatabase db = writableDatabase;
            if (db == null) {
                db = writableDatabase = dbHelper.getWritableDatabase();
            }
            if (db != null ) {
                // The result is the number of rows changed. It stays 0 if the handle could not be
                // opened or an SQLException was caught.
                result = db.update(table, arg1, whereClause, whereArgs);
            } else {
                Log.e("PrintContentProvider", "update Failed  db == null");
            }
        } catch (SQLException e) {
            Log.e("PrintContentProvider", e.getMessage());
        }
        return result;
    }

 
}
