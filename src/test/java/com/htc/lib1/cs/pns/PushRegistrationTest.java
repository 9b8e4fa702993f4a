/*
 * Checks push registration at app start. The test restarts the application, waits for the
 * registration service intent, and runs that service by hand. It then pushes a message through
 * PushServer and reads the event and message lists of DiagnosticActivity. Both waits poll for up
 * to 1000 rounds of 20 ms, about 20 seconds in all, and idle the main looper each round, because
 * the work finishes on other threads.
 */
package com.htc.lib1.cs.pns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;


import com.htc.cs.pns.PushServer;
import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.lib1.cs.push.activity.DiagnosticActivity;
import com.htc.lib1.cs.push.service.RegistrationService;
import com.htc.lib1.cs.push.storage.SharedClient;
import com.htc.printstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Test
    public void startRegistersAndDiagnosticScreenListsRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account manager is kept per process: drop the one an earlier test left, and start
        // the app again.
        ReflectionHelpers.setStaticField(AccountManagerHelper.class, "instance", null);
        app.onCreate();
        // The app's start asks for the default account off the main thread, then starts the
        // registration service.
        Intent start = null;
        for (int i = 0; i < 1000 && start == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            start = shadowOf(app).getNextStartedService();
        }
        // Null here means no service was started within the 1000 polling rounds.
        assertNotNull(start);
        assertEquals(RegistrationService.class.getName(), start.getComponent().getClassName());
        RegistrationService service = Robolectric.buildService(RegistrationService.class, start).create().get();
        // onHandleIntent is invoked through ReflectionHelpers on the test thread, so registration
        // has finished when the call returns.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, start));

        RegInfo regInfo = SharedClient.getInstance(app).getSession().getRegInfo();
        assertEquals("baidu", regInfo.provider);
        // The message JSON is sent through PushServer; the diagnostic screen should then list it
        // as a DELIVER_MESSAGE entry.
        PushServer.push(app, "{\"Hash\":1}");

        ActivityController<DiagnosticActivity> controller = Robolectric.buildActivity(DiagnosticActivity.class).setup();
        ListView events = controller.get().findViewById(R.id.list_events);
        ListView messages = controller.get().findViewById(R.id.list_messages);
        // Waits until the message list's adapter holds an entry, idling the main looper between
        // tries.
        for (int i = 0; i < 1000 && messages.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String event = (String) events.getAdapter().getItem(0);
        // The first event must end with the success text, "No account" and the regId stored above.
        assertTrue(event, event.endsWith("Registration succeeded: No account, " + regInfo.regId));
        assertTrue(((String) messages.getAdapter().getItem(0)).endsWith("DELIVER_MESSAGE: {\"Hash\":1}"));
        controller.destroy();
    }
}
