/*
 * Clears the trash in the background. It reads every path listed in the trashcan table, and for
 * each path that no saved_product row uses as product_base_dir it deletes the folder on disk and
 * then the trashcan row. Paths still in use, or empty ones, stay in the table for a later run. SQL
 * and permission errors are logged, and the outer cursor and the database are closed in finally
 * whatever happens.
 */
package com.htc.printstudio.datamodel;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.FileUtil;

class ProductFolderDeleteTask extends AsyncTask<Void, Void, Void> {
    final ProductFolderManager manager;

    ProductFolderDeleteTask(ProductFolderManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Thread.currentThread().setName("DeletingProductFolder");
        PrintDbManager printDbManager = PrintDbManager.create(PrintApplication.getAppContext());
        SQLiteDatabase mDb = null;
        Cursor trashcursor = null;

        try {
            mDb = printDbManager.getWritableDatabase();
            Log.i("PrintStudio","Start delete!");
            trashcursor = mDb.rawQuery("select * from trashcan;", null);

            if(trashcursor != null) {
                if(trashcursor.getCount() > 0 && trashcursor.moveToFirst()) {
                    do{
                        // The first column of each trashcan row is read as the product folder
                        // path.
                        String path = trashcursor.getString(0);

                        if(!TextUtils.isEmpty(path)) {
                            // This per-row cursor is closed before moving to the next row, so only
                            // one extra cursor is open at a time.
                            Cursor cursor = mDb.rawQuery("select * from saved_product where product_base_dir=?;",
                                    new String[]{path});

                            // Only remove folders that no saved product still refers to
                            if (cursor == null || cursor.getCount() == 0) {
                                FileUtil.removeFolder(path);

                                int delete_rows = mDb.delete("trashcan",
                                        "product_base_dir=?",
                                        new String[]{path});

                                if (AppConfig.debugLog) {
                                    if (delete_rows > 0)
                                        Log.d("PrintStudio", "Abandon product path:" + path);
                                }
                            }

                            if (cursor != null)
                                cursor.close();
                        }
                    }while(trashcursor.moveToNext());
                }

                Log.i("PrintStudio","delete finished!");
            }
        } catch (SQLException e) {
            Log.e("PrintStudio", e.getMessage());
        } catch(SecurityException ex) {
            Log.e("PrintStudio","No permission");
            ex.printStackTrace();
        } finally {
            if(trashcursor != null && !trashcursor.isClosed()) {
                trashcursor.close();
            }

            // Release the database
            printDbManager.close();
        }

        return null;
    }

}
