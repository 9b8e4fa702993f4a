/*
 * Stand-in for the HTC identity library's authenticator binder (sign-in is not rebuilt): hands on
 * to the account app's stand-in authenticator of type "com.htc.cs" (stubs/com/htc/cs/identity).
 */
package com.htc.lib1.cs.auth.web;

import android.app.Service;
import android.os.IBinder;

import com.htc.cs.identity.IdentityAuthenticator;

class IdentityBinder {
    private final IdentityAuthenticator authenticator;

    IdentityBinder(Service service) {
        authenticator = new IdentityAuthenticator(service);
    }

    IBinder getBinder() {
        return authenticator.getIBinder();
    }
}
