/*
 * Makes sure bundles and intents, including any nested inside them, unparcel custom types with
 * this library's class loader, walking nested values recursively.
 */
package com.htc.lib1.cs.app;

import android.content.Intent;
import android.os.Bundle;

public class ClassLoaderUtils {

    public static void applyClassLoader(Bundle b) {
        // An existing loader is kept; only a missing one is replaced.
        if (b.getClassLoader() == null) {
            b.setClassLoader(ClassLoaderUtils.class.getClassLoader());
        }

        // Apply recursively to nested bundles and intents.
        for(String key : b.keySet()){
            // Reading keys and values unparcels the bundle, so the loader has to be set before
            // this loop runs.
            Object o = b.get(key);
            if (o instanceof Bundle) {
                ClassLoaderUtils.applyClassLoader((Bundle) o);
            }
            else if(o instanceof Intent) {
                ClassLoaderUtils.applyClassLoader((Intent) o);
            }
        }
    }

    public static void applyClassLoader(Intent i) {
        // Unlike the bundle case, the intent's extras loader is always overwritten.
        i.setExtrasClassLoader(ClassLoaderUtils.class.getClassLoader());
        if (i.getExtras() != null) {
            ClassLoaderUtils.applyClassLoader(i.getExtras());
        }
    }

}
