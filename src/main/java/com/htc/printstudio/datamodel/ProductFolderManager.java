/*
 * Creates per-product working folders under the app's external files directory and runs folder
 * cleanup through a lazily created singleton. Each new folder is named after the current time in
 * milliseconds and gets a temp subfolder. startCleanup hands a ProductFolderDeleteTask this
 * instance's single-thread executor.
 */
package com.htc.printstudio.datamodel;

import android.util.Log;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.util.FileUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProductFolderManager {
    private static ProductFolderManager instance = null;

    /**
     * Has one thread, so cleanups handed to it run one at a time in the order submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private static Object LOCK = new Object();

    private static String getExternalFilesDirPath() {
        File folder = PrintApplication.getInstance().getExternalFilesDir(null);
        return folder != null ? folder.toString() : null;
    }

    private static String getProductDirPath() {
        return getExternalFilesDirPath() + File.separator + "Product";
    }

    public static String createProductFolderPath() {
        long ms = System.currentTimeMillis();
        // For example, a time of 12345 ms gives ".../Product/.12345"; two calls in the same
        // millisecond get the same path. Returns null if the folders cannot be made.
        String dirPath = getProductDirPath() + File.separator + "." + ms;
        return ensureFoldersExist(dirPath) ? dirPath : null;
    }

    private static boolean ensureFoldersExist(String baseDirPath) {
        boolean success = true;

        String dirStack[] = new String[] {
                baseDirPath,
                baseDirPath + File.separator + "temp"
        };

        try {
            for (String dir : dirStack) {
                // Stops at the first folder that cannot be created; both paths are then removed so
                // no half-made folder remains.
                if (!(success = FileUtil.ensureDirectory(dir))) {
                    Log.e("PrintStudio", "cannot create folder:" + dir);
                    break;
                }
            }

            // Cleanup if we failed
            if (!success) {
                for (String dir : dirStack) {
                    FileUtil.removeFolder(dir);
                }
            }
        } catch (SecurityException e) {
            Log.e("PrintStudio", "No permission");
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public static ProductFolderManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProductFolderManager();
            }
            return instance;
        }
    }

    public void startCleanup() {
        ProductFolderDeleteTask task = new ProductFolderDeleteTask(this);
        task.executeOnExecutor(executor, new Void[0]);
    }

}
