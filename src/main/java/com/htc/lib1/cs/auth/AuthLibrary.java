/*
 * Fixes both logger names passed to the base factory, optionally adding an object or class to its
 * constructor.
 */
package com.htc.lib1.cs.auth;

import com.htc.lib1.cs.logging.LoggerFactory;

/**
 * Logger factory for the "libauth" module.
 */
public class AuthLibrary extends LoggerFactory {
    public AuthLibrary() {
        super("libauth", "libauth");
    }

    public AuthLibrary(Object obj) {
        super("libauth", "libauth", obj);
    }

    public AuthLibrary(Class<?> cls) {
        super("libauth", "libauth", cls);
    }
}
