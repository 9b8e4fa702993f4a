/*
 * Stand-in for the HTC account app: the service through which the framework reaches the "com.htc.cs"
 * authenticator (IdentityAuthenticator).
 */
package com.htc.cs.identity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IdentityAuthenticatorService extends Service {
    private IdentityAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new IdentityAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
