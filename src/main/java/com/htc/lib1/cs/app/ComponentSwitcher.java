/*
 * Enables or disables a component of the app's own package at runtime, named either by class or by
 * class-name string, and logs each switch. The four public entry points all pass a fixed enabled
 * or disabled state to one of two private helpers. Those helpers switch to the application context
 * and ask the package manager to change the component's setting.
 */
package com.htc.lib1.cs.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class ComponentSwitcher {

    private static Logger logger = new LogBuilder(ComponentSwitcher.class).build();

    public static void enable(Context context, Class<?> clazz) {
        logger.log("Enabling: ", clazz);
        setEnabledState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, clazz);
    }

    public static void enable(Context context, String className) {
        logger.log("Enabling: ", className);
        setEnabledState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, className);
    }

    public static void disable(Context context, Class<?> clazz) {
        logger.log("Disabling: ", clazz);
        setEnabledState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, clazz);
    }

    public static void disable(Context context, String className) {
        logger.log("Disabling: ", className);
        setEnabledState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, className);
    }

    private static void setEnabledState(Context context, int enabledState, Class<?> clazz) {
        // The component name takes its package from the application context, so only components of
        // this app can be targeted this way.
        context = context.getApplicationContext();
        // DONT_KILL_APP keeps the running process alive while the state changes. The new state is
        // stored by the package manager and survives restarts.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, clazz), enabledState,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The string form lets callers name a component without referring to its class at compile
     * time. The name is used as given, with no check here that such a component exists.
     */
    private static void setEnabledState(Context context, int enabledState, String className) {
        context = context.getApplicationContext();
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, className), enabledState,
                PackageManager.DONT_KILL_APP);
    }
}
