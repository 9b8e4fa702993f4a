/*
 * Stand-in for HTC's ROM customization service: a section's settings (see CustomizationManager),
 * empty off HTC ROMs.
 */
package com.htc.customization;

public class CustomizationReader {

    public boolean readBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }
}
