package com.htc.lib1.cs.account;

import android.content.Context;
import android.net.Uri;

/**
 * Locates the key/value provider of the HTC account app, whose rows ("key", "value") hold the
 * signed-in account's data, such as "accountId".
 */
public class bt {
    private static final String AUTHORITY = "com.htc.cs.identity";

    private final Context context;

    public bt(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no HTC account app provides it.
     */
    public Uri a() {
        if (context.getPackageManager().resolveContentProvider(AUTHORITY, 0) == null) {
            return null;
        }
        return Uri.parse("content://" + AUTHORITY + "/values");
    }
}
