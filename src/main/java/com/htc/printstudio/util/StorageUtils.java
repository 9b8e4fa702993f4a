/*
 * Measures free space on external storage and on the data partition, and through checkStorage can
 * warn the user with a dialog when space runs short. Every sizing method is static synchronized,
 * so they share one class lock. getAvailableExternalStorage feeds hasEnoughStorage, which
 * checkStorage uses for the external case, while the internal case uses
 * getAvailableInternalStorage. The dialog's cancel and negative actions finish the activity's
 * affinity through the two listener classes.
 */
package com.htc.printstudio.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.printstudio.R;

import java.io.File;

public class StorageUtils {

    private static final String PRINTSTUDIO_TAG = "PrintStudio";

    // error codes returned in place of the available size
    private static final long NO_STORAGE_ERROR = 404L;
    /**
     * Both codes are far below LOW_STORAGE_THRESHOLD, so hasEnoughStorage reports false whenever
     * one of them is returned.
     */
    private static final long CANNOT_STAT_ERROR = 406L;

    private static final String dataDirectoryPath = Environment.getDataDirectory().getPath();

    /**
     * Determines whether the SDcard/External storage is currently mounted.
     *
     * @return true if the external storage state is mounted.
     *
     */
    public static synchronized boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static synchronized long getAvailableExternalStorage() {
        long availableStorage;
        try {
            if (! isExternalStorageMounted()) {
                Log.e(PRINTSTUDIO_TAG, "availableStorage      NO_STORAGE_ERROR");
                availableStorage = NO_STORAGE_ERROR;
            } else {
                File root = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(root.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                // Both operands are already long, so 4096-byte blocks times 1,000,000 free blocks
                // gives 4,096,000,000 without int overflow.
                availableStorage = blockSize * availableBlocks;
            }
        } catch (Exception e) {
            Log.e(PRINTSTUDIO_TAG,   "availableStorage      CANNOT_STAT_ERROR");
            availableStorage = CANNOT_STAT_ERROR;
        }
        return availableStorage;
    }

    public static synchronized long getAvailableInternalStorage(){
        StatFs stat = new StatFs(dataDirectoryPath);
        // The casts widen before multiplying; without them the product of the two int getters
        // would wrap past about 2.1 billion bytes.
        long availInternalMemorySize = (long) stat.getAvailableBlocks()*(long)stat.getBlockSize();
        Log.i(PRINTSTUDIO_TAG, "internal memory: "+availInternalMemorySize);
        return availInternalMemorySize;
    }


    /**
     * 2 * 1024 * 1024 is 2,097,152 bytes, and hasEnoughStorage needs strictly more than that.
     */
    static final private long LOW_STORAGE_THRESHOLD = 2 * 1024 * 1024L;
    public static synchronized boolean hasEnoughStorage() {
        return getAvailableExternalStorage() > LOW_STORAGE_THRESHOLD;
    }

    public static boolean checkStorageOrWarn(Activity activity) {
        return checkStorage(activity, true, true);
    }

    /**
     * Returns true when storage is insufficient, not when it is sufficient. External storage needs
     * more than 2 MiB, and internal storage needs at least 10 MiB (10,485,760 bytes). With warn
     * set, a shortfall shows a dialog, except when external storage is unmounted. In that case the
     * 404 code still makes the result true, but no dialog appears.
     */
    public static boolean checkStorage(Activity activity, boolean externalStorage, boolean warn) {
        boolean result;
        boolean hasEnoughStorage;
        boolean isSDCardMounted = true;
        //check memory
        if (externalStorage) {
            hasEnoughStorage = hasEnoughStorage();
            isSDCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } else {
            hasEnoughStorage = getAvailableInternalStorage() >= 10*1024*1024L;//need 10M
        }

        result = !hasEnoughStorage;
        if (isSDCardMounted && result && warn) {

            HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(activity);
            String diskfullTitle = activity.getResources().getString(R.string.wrong_message_device_disk_full);

            String diskfullMsg = activity.getResources().getString(
                    R.string.storage_full_msg);
            // Cancelling the dialog or pressing the negative button finishes the activity's
            // affinity; the positive button hands the click to AppSettingsClickListener.
            builder.setTitle(diskfullTitle)
                    .setMessage(diskfullMsg)
                    .setOnCancelListener(new FinishAffinityCancelListener(activity))
                    .setPositiveButton(R.string.nn_settings, new AppSettingsClickListener(activity))
                    .setNegativeButton(R.string.va_cancel, new FinishAffinityClickListener(activity));

            builder.show();
        }
        return result;
    }
}
