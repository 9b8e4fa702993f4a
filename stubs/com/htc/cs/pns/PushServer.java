/*
 * Stand-in for HTC's push server (PNS) and the Baidu push channel, which are not rebuilt. It runs in
 * the app's process: register() gives the app's package a new registration id, and push() delivers
 * a message to a registered app as the push client would, noting it among the client's message
 * records and sending com.htc.cs.pushclient.DELIVER_MESSAGE with the message in the extra
 * "message".
 */
package com.htc.cs.pns;

import android.content.Context;
import android.content.Intent;

import com.htc.lib1.cs.push.RecordStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PushServer {
    private static final Map<String, String> registrations = new HashMap<String, String>();

    private PushServer() {
    }

    public static synchronized String register(String packageName, String provider) {
        String regId = provider + "-" + UUID.randomUUID();
        registrations.put(packageName, regId);
        return regId;
    }

    public static void push(Context context, String message) {
        String packageName = context.getPackageName();
        synchronized (PushServer.class) {
            if (!registrations.containsKey(packageName)) {
                throw new IllegalStateException(packageName + " is not registered.");
            }
        }
        RecordStore.getInstance(context).addMessageRecord("DELIVER_MESSAGE", message);
        context.sendBroadcast(new Intent("com.htc.cs.pushclient.DELIVER_MESSAGE").setPackage(packageName).putExtra("message", message));
    }
}
