/*
 * Stand-in for HTC's platform debug switch: off, as on a user build.
 */
package com.htc.lib.debug;

public class DebugFlags {
    public static final boolean enabled = false;
}
