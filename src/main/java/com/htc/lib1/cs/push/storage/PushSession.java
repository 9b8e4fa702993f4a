package com.htc.lib1.cs.push.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.htc.lib1.cs.pns.RegInfo;

/**
 * The app's push registration, kept in the preferences so that it outlives the process.
 */
public class PushSession {
    private final SharedPreferences prefs;

    private PushSession(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PushSession create(Context context) {
        return new PushSession(context.getSharedPreferences("libpush_session", Context.MODE_PRIVATE));
    }

    /**
     * Gives the session to use: the one given, or a new one when there is none.
     */
    public static PushSession resolve(Context context, PushSession session) {
        return session != null ? session : create(context);
    }

    /**
     * The registration, or null before the first one.
     */
    public RegInfo getRegInfo() {
        String regId = prefs.getString("regId", null);
        return regId == null ? null : new RegInfo(prefs.getString("provider", null), regId);
    }

    public void setRegInfo(RegInfo regInfo) {
        prefs.edit().putString("provider", regInfo.provider).putString("regId", regInfo.regId).apply();
    }
}
