package com.htc.lib1.cs.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

public class ProcessUtils {

    /**
     * Throws when called on the main thread, where a blocking wait would freeze the UI.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Blocking call on the main thread.");
        }
    }

    /**
     * The part of this process's name after the package name, such as ":baidu"; empty in the main
     * process.
     */
    public static String getProcessSuffix(Context context) {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName.startsWith(packageName) ? info.processName.substring(packageName.length()) : info.processName;
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        return getProcessSuffix(context).isEmpty();
    }
}
