/*
 * Holds one integer layout id, assigned in a static initializer.
 */
package com.htc.lib1.cs.auth;

public final class ActivityLayoutIds {
    public static final int specific_activity_add_account;

    static {
        specific_activity_add_account = 2130968663;
    }
}
