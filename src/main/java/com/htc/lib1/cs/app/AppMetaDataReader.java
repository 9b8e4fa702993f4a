/*
 * Reads the manifest meta-data bundle of an installed package and caches it in an in-memory map,
 * so the package manager is asked once per package name. Later calls are served from the map. The
 * reader's own package is reached through a shortcut that passes its package name to the same
 * lookup.
 */
package com.htc.lib1.cs.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

import java.util.HashMap;

public class AppMetaDataReader {

    private Context context;

    private Logger logger = new LogBuilder(this).build();

    /**
     * Keyed by package name. No entry is ever removed, so a later change to a package's manifest
     * is not seen by this instance.
     */
    private HashMap<String, Bundle> metaDataCache = new HashMap<String, Bundle>();

    public AppMetaDataReader(Context context) {
        if (context == null) throw new IllegalArgumentException("'context' is null or empty.");
        // Keeps the application context so the reader does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public Bundle getMetaData(String packageName) {
        if (!metaDataCache.containsKey(packageName)) {
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA).metaData;
                // A package without meta-data yields null here. An empty bundle is cached instead,
                // so callers get a bundle and the lookup is not repeated.
                if (metaData == null) {
                    metaData = new Bundle();
                }
                logger.logBundle(metaData);
                metaDataCache.put(packageName, metaData);
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package becomes an unchecked exception and nothing is cached, so a
                // later call for the same name tries again.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return metaDataCache.get(packageName);
    }

    public Bundle getOwnMetaData() {
        return getMetaData(context.getPackageName());
    }

}
