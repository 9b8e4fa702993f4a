package com.htc.lib1.cs.push.service;

import android.app.Service;

import com.htc.lib1.cs.pns.PnsAgentStub;
import com.htc.lib1.cs.pns.RegInfo;
import com.htc.lib1.cs.push.storage.SharedClient;

/**
 * The push agent that PushNotificationService hands to its clients: it tells the app's
 * registration.
 */
class PushBinder extends PnsAgentStub {
    private final Service service;

    PushBinder(Service service) {
        this.service = service;
    }

    @Override
    public RegInfo getRegInfo() {
        return SharedClient.getInstance(service).getSession().getRegInfo();
    }
}
