/*
 * Stand-in for HTC's ROM customization service: the per-region settings an HTC ROM carries.
 * Other devices carry none, so each reader is empty and every read gives its default.
 */
package com.htc.customization;

public class CustomizationManager {

    /** The settings of one customization section. */
    public CustomizationReader getReader(String name, int type, boolean system) {
        return new CustomizationReader();
    }
}
