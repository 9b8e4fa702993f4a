/*
 * Stand-in for the HTC identity library's sign-in settings (the identity server is not rebuilt):
 * this app as the client, and a redirect address under its package name.
 */
package com.htc.lib1.cs.auth.web;

import android.content.Context;

class AuthConfigProvider {
    static class AuthConfig {
        final String clientId;
        final String clientSecret = "";
        final String redirectUri;

        AuthConfig(String packageName) {
            clientId = packageName;
            redirectUri = packageName + "://auth/callback";
        }
    }

    private final AuthConfig config;

    private AuthConfigProvider(Context context) {
        config = new AuthConfig(context.getPackageName());
    }

    static AuthConfigProvider get(Context context) {
        return new AuthConfigProvider(context);
    }

    AuthConfig getConfig() {
        return config;
    }
}
