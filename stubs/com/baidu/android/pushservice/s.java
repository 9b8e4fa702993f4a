/*
 * Stand-in for Baidu's push SDK (not rebuilt): only its debug-mode switch, which the Baidu
 * subprocess turns on under the debug flags. The registration that the SDK would carry is answered
 * by com.htc.cs.pns.PushServer.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class s {
    static boolean debugMode;

    public static void a(Context context, boolean enable) {
        debugMode = enable;
    }
}
