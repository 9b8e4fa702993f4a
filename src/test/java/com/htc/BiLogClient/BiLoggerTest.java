/*
 * Exercises the usage-log path from end to end under Robolectric. Each test logs through BiLogger
 * and drains the service intents it started into BiLogUploadService by hand. It then checks the
 * rows left in the bi_logs table and the lines that LogServer wrote to a temporary file. setUp
 * points the service at the server through a system property and makes HttpsURLConnection trust
 * the certificate in the keystore file given to LogServer; stopServer undoes both, so connection
 * settings do not carry over between tests. After each BiLogger call a test must call
 * runStartedServices, since nothing else runs the started intents.
 */
package com.htc.BiLogClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Logs go through BiLogger as the app calls it (PrintApplication has run init), and the intents it
 * starts are handed to BiLogUploadService, which talks to the log server stand-in over HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
public class BiLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private LogServer server;
    private Path lines;
    private SSLSocketFactory defaultFactory;

    @Before
    public void startServer() throws Exception {
        lines = tmp.getRoot().toPath().resolve("lines.txt");
        Path keystore = tmp.getRoot().toPath().resolve("logserver.p12");
        // Port 0 lets the server take any free port; getPort gives the one it bound, which goes
        // into the URL below.
        server = new LogServer(0, lines, keystore);
        server.config.put("expire_time", "0"); // each flush fetches the config afresh
        System.setProperty(BiLogUploadService.SERVER_PROPERTY, "https://localhost:" + server.getPort());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            // The keystore opens only with the server's PASSWORD constant; a wrong one throws here
            // and fails every test in setup.
            trusted.load(in, LogServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        // The JVM-wide default is kept so stopServer can put it back; otherwise later tests in the
        // process would trust only this keystore's certificate.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // the device's battery state, which the service reads on each new log
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    @After
    public void stopServer() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        System.clearProperty(BiLogUploadService.SERVER_PROPERTY);
    }

    /** Runs the service on every intent BiLogger started, as the system would. */
    private void runStartedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends when the queue is
        // empty and also picks up any intent started while it runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // onHandleIntent runs on the test thread, so the upload or store has finished when the
            // call returns and assertions can read the results at once.
            Robolectric.buildIntentService(BiLogUploadService.class, intent).create().get().onHandleIntent(intent);
        }
    }

    private String storedLogs() {
        // group_concat over zero rows yields SQL NULL, which stringForQuery returns as null; the
        // tests use null to mean that nothing is stored.
        try (BiLogDBHandler db = new BiLogDBHandler(app)) {
            return DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT group_concat(content, '\n') FROM bi_logs", null);
        }
    }

    @Test
    public void flushSendsStoredEventAndDeletesIt() throws Exception {
        // The comma inside productID checks that a value holding a separator is stored intact in
        // the JSON.
        BiLogger.log("official_user").addData("GUID", "guid-1").addData("productID", "12,34").send();
        runStartedServices();
        String stored = storedLogs();
        // app_id is not passed by the test, so its presence shows it is added on the logging side.
        assertTrue(stored, stored.contains("\"category\":\"official_user\"") && stored.contains("\"GUID\":\"guid-1\"")
            && stored.contains("\"productID\":\"12,34\"") && stored.contains("\"app_id\":\"com.htc.printstudio\""));

        BiLogger.flush();
        runStartedServices();
        // The server must receive exactly the stored content as a single line, and the row must
        // then be gone.
        assertEquals(Collections.singletonList(stored), Files.readAllLines(lines));
        assertEquals(null, storedLogs());
    }

    @Test
    public void lineLongerThanLoweredPackageSizeIsStillSent() throws Exception {
        // "crop," repeated 200 times is 1000 characters of value alone, so the whole JSON line is
        // longer than the limit of 1000 set below.
        BiLogger.log("edit_behavior").addData("edit_action_list", "crop,".repeat(200)).send();
        runStartedServices();
        // stored under the default 20480; the server then lowers the limit below the line
        server.config.put("package_size", "1000");
        BiLogger.flush();
        runStartedServices();
        // Even though this one line is over the lowered package size, it must reach the server and
        // leave the table.
        assertEquals(1, Files.readAllLines(lines).size());
        assertEquals(null, storedLogs());
    }

    @Test
    public void eventsStayWhileServerIsDown() throws Exception {
        BiLogger.log("browser_user").addData("GUID", "guid-2").send();
        // With the server stopped before the flush, the upload fails and the row must stay for a
        // later try.
        server.stop();
        BiLogger.flush();
        runStartedServices();
        assertTrue(storedLogs().contains("\"GUID\":\"guid-2\""));
    }

    @Test
    public void powerConnectedSetsUploadAlarmAndDisconnectedCancelsIt() {
        // The elapsed clock is moved an hour ahead first, so the check below shows the alarm is
        // set relative to the current elapsedRealtime.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper delivers the broadcast to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 15 * 60 * 1000 = 900000 ms after the current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals(BiLogUploadService.ACTION_SEND_LOG, shadowOf(alarm.operation).getSavedIntent().getAction());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
