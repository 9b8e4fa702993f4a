/*
 * Queues log lines and event records in a local SQLite database and uploads them later over HTTPS,
 * driven entirely by intents handled one at a time on the IntentService worker thread. Add actions
 * insert a row and arm a repeating wake-up alarm, and that alarm later delivers the matching send
 * action. The log send path checks charging, battery level, screen and network state. It then
 * loads the server config, packs rows into size- and line-limited packages, and deletes rows only
 * after an HTTP 200. Event records go to the Twitter API in batches of ten after a bearer token is
 * fetched from stored credentials. Server config, alarm flags and limits live in static fields,
 * mirrored into SharedPreferences, so they last only as long as the process.
 */
package com.htc.BiLogClient;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public final class BiLogUploadService extends IntentService {

    /**
     * Base address for the config request, and for log uploads when no environment mapping
     * applies; the bilog.server system property replaces it in both places.
     */
    private static final String PRODUCTION_URL = "https://logs.example";
    /**
     * Used by getLogUrl whenever isDev is set, ahead of both the environment mapping and the
     * system property.
     */
    private static final String DEV_URL = "https://logs-dev.example";
    /**
     * System property that points the client at another log server in place of PRODUCTION_URL,
     * e.g. https://localhost:8443 for the stand-in in stubs/.
     */
    static final String SERVER_PROPERTY = "bilog.server";
    /**
     * Config requests go to base + "/init/" + row count + "/"; log uploads go to a log base plus a
     * suffix.
     */
    private static final String API_INIT = "/init/";
    private static final String API_LOG = "/log/";
    /**
     * "s/" marks a regular send package and "f/" a single forced flush package; getLogUrl appends
     * one of them to the chosen log base.
     */
    private static final String SUFFIX_SEND = "s/";
    private static final String SUFFIX_FLUSH = "f/";
    /**
     * Compared as a fraction (level / scale) with a strict greater-than, so a battery at exactly
     * 30% is not enough.
     */
    private static final float MIN_BATTERY_LEVEL = 0.3f;
    /**
     * Both alarms share this interval and first-trigger delay, on the elapsed-realtime clock.
     */
    private static final long ALARM_INTERVAL = 30 * 60 * 1000; // trigger every half an hour.
    private static final long ALARM_TRIGGER_AT = 15 * 60 * 1000; // first trigger time
    /**
     * Upper bound on the event rows read into one Twitter batch.
     */
    private static final int MAX_TWITTER_EVENT = 10;

    /**
     * Keys read from the server's JSON config; expire_time is also reused as a SharedPreferences
     * key that holds the cached lifetime in milliseconds.
     */
    private static final String CONFIG_COMPRESS = "compress";
    private static final String CONFIG_URL = "url";
    private static final String CONFIG_EXPIRE_TIME = "expire_time";
    /**
     * Wall-clock millis at which the cached config expires. Unlike configExpireTime, it stays
     * meaningful across reboots because it is not tied to elapsedRealtime.
     */
    private static final String CONFIG_EXPIRE_EPOCH = "expire_epoch";
    /**
     * Raw JSON text of the last config response, kept so a new process can reparse it without a
     * network request while it is still valid.
     */
    private static final String CONFIG_ORIGINAL_STRING = "server_response_string";
    private static final String CONFIG_VERSION = "version";
    private static final String CONFIG_DEV_APPID = "dev_app_id";
    private static final String CONFIG_PACKAGE_SIZE = "package_size";
    private static final String CONFIG_PACKAGE_LINE = "package_line";
    private static final String CONFIG_SCREEN_OFF_ONLY = "screen_off_only";
    private static final String CONFIG_WIFI_ONLY = "wifi_only";
    /**
     * Package-visible key; getConfig writes the server's value to preferences only when it differs
     * from the stored one.
     */
    static final String CONFIG_DISABLE_ALARM = "disable_alarm";

    /**
     * Preferences file that holds the config cache, the agreement flag and the event credentials.
     */
    static final String SHAREDPREF_NAME = "com.htc.BiLogClient";
    /**
     * Used both as the name of a separate preferences file and as the key read inside it.
     */
    static final String SHOW_USER_AGREE_DIALOG = "show_user_agree_dialog";
    static final String DEFAULT_USER_AGREEMENT = "default_user_agreement";
    /**
     * Key of the credential string sent as HTTP Basic authorization when requesting a bearer
     * token.
     */
    static final String TWITTER_AUTH_INFO = "tid";

    /**
     * Each action is dispatched in onHandleIntent; the two SEND actions are also the targets of
     * the alarms built in setAlarm and setTwitterAlarm.
     */
    static final String ACTION_ADD_LOG            = "com.htc.BiLogClient.ACTION_ADD_LOG";
    static final String ACTION_FORCE_FLUSH        = "com.htc.BiLogClient.ACTION_FORCE_FLUSH";
    static final String ACTION_SEND_LOG           = "com.htc.BiLogClient.ACTION_SEND_LOG";
    static final String ACTION_ADD_TWITTER_EVENT  = "com.htc.BiLogClient.ACTION_ADD_TWITTER_EVENT";
    static final String ACTION_SEND_TWITTER_EVENT = "com.htc.BiLogClient.ACTION_SEND_TWITTER_EVENT";

    static final String EXTRA_LOG_CONTENT = "log_content";
    static final String EXTRA_LOG_ENVIRONMENT = "log_environment";
    /**
     * When true, the log send path skips the charging check and canSendLog skips the screen and
     * battery checks; network state is still required.
     */
    static final String EXTRA_IS_FLUSH_ALL = "is_flushall";
    private static final String TAG = "[CSBICLIENT][v13]["
            + BiLogUploadService.class.getSimpleName() + "]";

    /**
     * One helper, created in onCreate, serves both the bi_logs and twitter_event tables for every
     * handled intent.
     */
    private BiLogDBHandler dbHandler;
    /**
     * These alarm flags are per process. After a restart they read false even if AlarmManager
     * still holds the alarm, so the next add re-arms it with the same PendingIntent, replacing the
     * existing one.
     */
    private static boolean isAlarmOn = false;
    private static boolean isTwitterAlarmOn = false;
    /**
     * elapsedRealtime millis at which the in-memory config expires; 0 means no config loaded in
     * this process, which makes getConfig consult preferences first.
     */
    private static long configExpireTime = 0;
    /**
     * These defaults hold until getConfig overwrites them from a server or cached response.
     */
    private static boolean isCompress = true;
    private static boolean isDev = false; //is dev app, use dev url.
    /**
     * Maps an environment name to a full log base URL; null until a config has been parsed.
     */
    private static JSONObject environmentMapping = null;
    /**
     * 20480 chars of uncompressed text per package; it also bounds the length of a single log
     * accepted by ACTION_ADD_LOG.
     */
    private static int packageSize = 1024 * 20; // default is 20K
    private static int packageLine = 20;
    private static boolean screenOffOnly = true;
    private static boolean wifiOnly = true;

    /**
     * The name given to super names the worker thread that runs onHandleIntent.
     */
    public BiLogUploadService() {
        super("BiLogUploadService");
    }

    /**
     * These lifecycle overrides only log and delegate, so IntentService keeps its queueing and
     * stop-when-idle behavior.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.d(TAG, "onBind()");
        return super.onBind(intent);
    }

    /**
     * The helper created here is shared by every intent this instance handles, until onDestroy.
     */
    @Override
    public void onCreate() {
        DebugLog.d(TAG, "onCreate()");
        dbHandler = new BiLogDBHandler(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugLog.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DebugLog.d(TAG, "onStart()");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.d(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        DebugLog.d(TAG, "setIntentRedelivery()");
        super.setIntentRedelivery(enabled);
    }

    /**
     * Reads two different preference files. The result is false only when the dialog flag is true
     * and the agreement flag is false. Both default to true, so with nothing stored the result is
     * true; with the dialog flag true and agreement false, every action is ignored.
     */
    static boolean getUserAgreementFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHOW_USER_AGREE_DIALOG,
                MODE_PRIVATE);
        final boolean isShowUserAgreeDialog = prefs.getBoolean(SHOW_USER_AGREE_DIALOG, true);
        prefs = context.getSharedPreferences(SHAREDPREF_NAME, MODE_PRIVATE);

        final boolean isUserAgree = prefs.getBoolean(DEFAULT_USER_AGREEMENT, true);
        return !isShowUserAgreeDialog || isUserAgree;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DebugLog.d(TAG, "onHandleIntent()");
        // Guards against an intent or action that is null before any dispatch.
        if (intent == null || intent.getAction() == null) return;
        // No action of any kind runs without agreement, including sends of rows already stored.
        if (!getUserAgreementFlag(this)) {
            return;
        }

        String action = intent.getAction();
        if (ACTION_ADD_LOG.equals(action) && intent.hasExtra(EXTRA_LOG_CONTENT)
                && intent.hasExtra(EXTRA_LOG_ENVIRONMENT)) {
            String logContent = intent.getStringExtra(EXTRA_LOG_CONTENT);
            // The stored line gets a trailing newline in packLogContent and must stay below
            // packageSize. With 20480, content of 20478 chars gives a 20479-char line and is
            // accepted, while 20479 chars is rejected.
            if (logContent.length() < (packageSize - 1)) {
                SQLiteDatabase db = dbHandler.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("timestamp", System.currentTimeMillis());
                values.put("environment",
                        intent.getStringExtra(EXTRA_LOG_ENVIRONMENT));
                values.put("content", logContent);
                // insert returns -1 on failure; the id is only logged either way.
                long newId = db.insert("bi_logs", null, values);
                DebugLog.d(TAG, "add log to db, rowid = " + newId);
                // The alarm is armed only while charging above 30%, and not again while the flag
                // says it is already set.
                if (!isAlarmOn && isBatteryStatusOkToSend(true)) {
                    setAlarm(this, true);
                }
            } else {
                DebugLog.e(TAG, "The log is too long (" + logContent.length() +
                                "). The maximum length is " + (packageSize - 1));
            }
        } else if (ACTION_FORCE_FLUSH.equals(action)) {
            // Sends at most one package, newest rows first, with no screen, network or battery
            // checks; rows stay in the table unless the server answers 200.
            DebugLog.d(TAG, "force flush");
            if (getConfig(BiLogger.environment)) {
                try {
                    ArrayList<Long> rowIds = new ArrayList<Long>();
                    byte[] packed = packLogContent(BiLogger.environment, "DESC", rowIds);
                    if (packed != null) {
                        postLogPackage(BiLogger.environment, packed, rowIds, SUFFIX_FLUSH);
                    }
                } catch (IOException e) {
                    DebugLog.e(TAG, "IOException on flush ", e);
                } catch (JSONException e) {
                    DebugLog.e(TAG, "JSONException on flush ", e);
                }
            }
        } else if (ACTION_SEND_LOG.equals(action)) {
            // A missing extra is treated as false, meaning a normal send that requires charging.
            boolean isFlushAll = false;
            if (intent.hasExtra(EXTRA_IS_FLUSH_ALL)) {
                isFlushAll = intent.getBooleanExtra(EXTRA_IS_FLUSH_ALL, false);
            }
            if (isFlushAll) {
                DebugLog.d(TAG, "flush all");
            } else {
                DebugLog.d(TAG, "send log");
                // Only charging is checked here, not level. Not charging cancels the alarm, and
                // the next ACTION_ADD_LOG while charging re-arms it.
                if (!isBatteryStatusOkToSend(false)) {
                    DebugLog.d(TAG, "we're not charging now, don't send and cancel alarm");
                    setAlarm(this, false);
                    return;
                }
            }
            SQLiteDatabase db = dbHandler.getReadableDatabase();
            // The leading true makes this a DISTINCT query, so each environment name appears once.
            Cursor cursor = db.query(true, "bi_logs",
                    new String [] { "environment" }, null, null, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<String> environments = new ArrayList<String>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    environments.add(cursor.getString(
                            cursor.getColumnIndex("environment")));
                    cursor.moveToNext();
                }
                cursor.close();
                // One config fetch, chosen by getConfig(ArrayList), covers all environments in
                // this pass.
                if (environments.size() > 0 && getConfig(environments)) {
                    for (int e = 0; e < environments.size(); ++e) {
                        boolean success = true;
                        // set once every log of this environment has been sent
                        boolean isDone = false;
                        try {
                            // Each pass packs the oldest rows within the limits, posts them and
                            // deletes them on 200. The loop ends on a failed post, on a change in
                            // device state seen by canSendLog, or when packLogContent returns
                            // null.
                            while (success && (canSendLog(isFlushAll))) {
                                ArrayList<Long> rowIds = new ArrayList<Long>();
                                byte[] packed = packLogContent(environments.get(e), "ASC", rowIds);
                                if (packed != null) {
                                    success = postLogPackage(environments.get(e), packed, rowIds,
                                            SUFFIX_SEND);
                                } else {
                                    isDone = true;
                                    break;
                                }
                            }
                        } catch (IOException e2) {
                            DebugLog.e(TAG, "IOException on send ", e2);
                        } catch (JSONException e3) {
                            DebugLog.e(TAG, "JSONException on send ", e3);
                        }
                        // Any environment not fully drained stops the whole intent with the alarm
                        // still set, so a later firing retries. This covers a failed post, changed
                        // conditions or an exception, and environments after it wait for that
                        // retry.
                        if (!isDone) return;
                    }
                    // Reached only after every environment returned null from packLogContent,
                    // meaning the table was emptied.
                    if (isFlushAll) {
                        DebugLog.d(TAG, "All log has been flushed successfully");
                    } else {
                        DebugLog.d(TAG, "All log has been sent successfully; cancelling alarm");
                        setAlarm(this, false);
                    }
                }
            } else if (isFlushAll) {
                DebugLog.d(TAG, "No log to be sent for now; flush_all does nothing.");
            } else {
                DebugLog.d(TAG, "No log to be sent for now; cancelling alarm");
                setAlarm(this, false);
            }
            // The cursor is already closed when rows were found; this covers an empty result.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else if (ACTION_ADD_TWITTER_EVENT.equals(action)
                && intent.hasExtra(EXTRA_LOG_CONTENT)) {
            DebugLog.d(TAG, "add twitter event");
            String eventString = intent.getStringExtra(EXTRA_LOG_CONTENT);
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("timestamp", System.currentTimeMillis());
            values.put("content", eventString);
            long newId = db.insert("twitter_event", null, values);
            DebugLog.d(TAG, "add log to twitter table, rowid = " + newId);
            if (!isTwitterAlarmOn && isBatteryStatusOkToSend(true)) {
                setTwitterAlarm(this, true);
            }
        } else if (ACTION_SEND_TWITTER_EVENT.equals(action)) {
            DebugLog.d(TAG, "send twitter event");
            // An empty string means no credentials were stored, and nothing is sent.
            String authString = getSharedPreferences(SHAREDPREF_NAME, MODE_PRIVATE).getString(TWITTER_AUTH_INFO, "");
            if (authString.length() == 0) {
                DebugLog.d(TAG, "Twitter API key/secret is not set, unable to send event.");
                return;
            }

            // Checked once here and rechecked after each batch below.
            final boolean canSend = canSendLog(false);
            String bearerToken = null;
            if (canSend) {
                SQLiteDatabase db = dbHandler.getReadableDatabase();
                Cursor cursor = db.query("twitter_event", null, null, null,
                        null, null, "timestamp ASC");
                // Re-queried after every batch, so the loop ends when the table is empty or when
                // an early return leaves it.
                while ((cursor != null) && (cursor.getCount() > 0)) {
                    DebugLog.d(TAG, "Total record remain : " + cursor.getCount());
                    // One token is requested per intent and reused for every batch in it.
                    if (bearerToken == null) {
                        try {
                            // OAuth2 client-credentials grant; the stored string is sent as the
                            // Basic credential.
                            String postData = "grant_type=client_credentials";
                            HttpsURLConnection conn = (HttpsURLConnection) new URL(
                                    "https://api.twitter.com/oauth2/token").openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            // The fixed length must equal the bytes written below, or the request
                            // fails.
                            conn.setFixedLengthStreamingMode(postData.getBytes().length);
                            conn.setRequestProperty("Authorization", "Basic " + authString);
                            conn.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded");
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    conn.getOutputStream());
                            bos.write(postData.getBytes());
                            bos.close();
                            // A refused token request ends the intent with rows and alarm
                            // untouched, so the next firing retries.
                            if (conn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                                DebugLog.d(TAG, "Fail to get Bearer Token from Twitter, response code = " + conn.getResponseCode());
                                cursor.close();
                                return;
                            }
                            String response = "";
                            Scanner scanner = new Scanner(conn.getInputStream());
                            while (scanner.hasNextLine()) {
                                response += scanner.nextLine();
                            }
                            scanner.close();
                            // The whole response body is read and joined, then parsed as one JSON
                            // object with an access_token field.
                            JSONObject json = new JSONObject(response);
                            bearerToken = json.getString("access_token");
                            DebugLog.d(TAG, "Bearer Token received");
                        } catch (Exception e) {
                            Log.e(TAG, "Exception happen when requesting bearer token.", e);
                            cursor.close();
                            return;
                        }
                    }

                    // Takes at most MAX_TWITTER_EVENT of the oldest rows. The cursor is then
                    // closed, and the next batch re-queries.
                    cursor.moveToFirst();
                    // A HashMap gives no iteration order, so events in the payload are not sorted
                    // by timestamp.
                    HashMap<Long, String> events = new HashMap<Long, String>();
                    while (!cursor.isAfterLast() && (events.size() < MAX_TWITTER_EVENT)) {
                        long rowId = cursor.getLong(cursor.getColumnIndex("_ID"));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        events.put(rowId, content);
                        cursor.moveToNext();
                    }
                    cursor.close();
                    DebugLog.d(TAG, "Number of event to send this time : " + events.size());
                    // Stored contents are joined into {"events":[a,b]}, and the ids are
                    // comma-joined for the IN clause below. For example, ids 4 and 7 give "4,7".
                    StringBuffer payload = new StringBuffer("{\"events\":[");
                    StringBuffer rowids = new StringBuffer();
                    boolean isFirst = true;
                    for (long rowId : events.keySet()) {
                        if (!isFirst) {
                            payload.append(",");
                            rowids.append(",");
                        }
                        payload.append(events.get(rowId));
                        rowids.append(rowId);
                        isFirst = false;
                    }
                    payload.append("]}");
                    String payloadString = payload.toString();
                    String rowIdList = rowids.toString();
                    DebugLog.d(TAG, "row ids to be sent : " + rowIdList);
                    DebugLog.d(TAG, "payload to be sent : " + payloadString);
                    int code = postTwitterEvent(bearerToken, payloadString);
                    // On 400 each event is posted alone and its result only logged. The batch rows
                    // are then deleted below whatever those single posts returned.
                    if (code == HttpsURLConnection.HTTP_BAD_REQUEST) {
                        DebugLog.d(TAG, "Twitter reject the payload, trying to send them one by one.");
                        for (long rowId : events.keySet()) {
                            String payloadSingleEvent = "{\"events\":[" + events.get(rowId) + "]}";
                            code = postTwitterEvent(bearerToken, payloadSingleEvent);
                            if (code != HttpsURLConnection.HTTP_OK) {
                                DebugLog.d(TAG, "Twitter reject this event: " + events.get(rowId));
                            } else {
                                DebugLog.d(TAG, "Retry rowid " + rowId + " success");
                            }
                        }
                    } else if (code != HttpsURLConnection.HTTP_OK) {
                        DebugLog.d(TAG, "Twitter server return error, response code = " + code);
                        return;
                    } else {
                        DebugLog.d(TAG, "Send twitter event successfully");
                    }
                    // Deletes exactly the ids gathered for this batch.
                    db.delete("twitter_event",
                            "_ID IN (" + rowIdList + ")",
                            null);
                    // Screen, network and battery can change while sending; the loop stops as soon
                    // as sending is no longer allowed.
                    boolean canContinue = canSend && canSendLog(false);
                    if (!canContinue) {
                        DebugLog.d(TAG, "Status changed and not able to continue to send log; task abord.");
                        return;
                    }
                    cursor = db.query("twitter_event", null, null, null,
                            null, null, "timestamp ASC");
                }
                // Reached only when the event table is empty (or the query returned null), so the
                // alarm is no longer needed.
                setTwitterAlarm(this, false);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                DebugLog.d(TAG, "cannot send twitter event right now");
                // Only not charging cancels the alarm. Screen on, no network or low battery leave
                // it set for a later try.
                if (!isBatteryStatusOkToSend(false)) {
                    DebugLog.d(TAG, "we're not charging now, don't send and cancel alarm");
                    setTwitterAlarm(this, false);
                }
            }
        }
    }

    /**
     * Returns the HTTP status of the event post, or -1 when an IOException occurs while connecting
     * or writing.
     */
    private int postTwitterEvent(String bearerToken, String postData) {
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(
                    "https://api.twitter.com/1.1/jot/partner_event").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(postData.getBytes().length);
            conn.setRequestProperty("Authorization", "Bearer " + bearerToken);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
            bos.write(postData.getBytes());
            bos.close();
            return conn.getResponseCode();
        } catch (IOException e) {
            Log.e(TAG, "Exception happen when sending twitter event.", e);
        }
        return -1;
    }

    /**
     * Picks the first environment other than "default" to identify the config request. For
     * example, ["default","shop"] gives "shop", and a list holding only "default" falls back to
     * "default".
     */
    private boolean getConfig(ArrayList<String> environments) {
        for (int e = 0; e < environments.size(); ++e) {
            if (!"default".equals(environments.get(e))) {
                return getConfig(environments.get(e));
            }
        }
        return getConfig("default");
    }

    /**
     * Three paths: an in-memory config that has not expired returns true at once; a config cached
     * in preferences is reparsed without network; otherwise one is fetched and cached. It returns
     * false on a non-200 response or any exception.
     */
    private boolean getConfig(String env) {
        SharedPreferences prefs = getSharedPreferences(SHAREDPREF_NAME, MODE_PRIVATE);
        long now = SystemClock.elapsedRealtime();
        boolean isStoredConfigValid = false;
        String response = "";
        // configExpireTime is 0 only before the first load in this process, so preferences are
        // consulted once per process.
        if (configExpireTime == 0) {
            long remaining = prefs.getLong(CONFIG_EXPIRE_EPOCH, 0) - System.currentTimeMillis();
            if (remaining > 0) {
                response = prefs.getString(CONFIG_ORIGINAL_STRING, "");
                long expire = prefs.getLong(CONFIG_EXPIRE_TIME, 0);
                // Converts the remaining wall-clock time into an elapsedRealtime deadline, capped
                // by the stored lifetime. For example, 5,000,000 ms remaining with a stored
                // 3,600,000 gives now + 3,600,000.
                configExpireTime = (remaining > expire) ? (now + expire) : (now + remaining);
                isStoredConfigValid = true;
                DebugLog.d(TAG, "use config stored in shared preference, expire = "
                        + (configExpireTime - now)
                        + " , content = " + response);
            }
        }
        // The static fields already hold the parsed values, so nothing is reparsed.
        if (now < configExpireTime && !isStoredConfigValid) {
            long expire = prefs.getLong(CONFIG_EXPIRE_TIME, 0);
            long remaining = configExpireTime - now;
            if (remaining < expire) {
                // the config will be expired before original expire time, so update the value in
                // shared preference.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(CONFIG_EXPIRE_TIME, remaining);
                editor.apply();
                DebugLog.d(TAG, "Config still valid, update expire time in shared preference to " + remaining);
            }
            return true;
        } else {
            try {
                // With a valid cached string the network is skipped, and the cached text is parsed
                // below as if the server had sent it.
                if (!isStoredConfigValid) {
                    SQLiteDatabase db = dbHandler.getReadableDatabase();
                    // The current number of stored log rows becomes part of the request path.
                    Cursor cursor = db.rawQuery("select count(*) from bi_logs", null);
                    cursor.moveToFirst();
                    int count = cursor.getInt(0);
                    cursor.close();
                    // The request body is the environment name as bytes.
                    HttpsURLConnection connection = httpsPost(System.getProperty(SERVER_PROPERTY, PRODUCTION_URL) + API_INIT + count + "/",
                            env.getBytes());
                    if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        Scanner scanner = new Scanner(connection.getInputStream());
                        while (scanner.hasNextLine()) {
                            response += scanner.nextLine();
                        }
                        scanner.close();
                        DebugLog.d(TAG, "get config response from server = " + response);
                    } else {
                        DebugLog.d(TAG, "fail to get config, response code = " + connection.getResponseCode());
                        return false;
                    }
                }

                // Each getX call throws JSONException on a missing key, which is caught below and
                // returns false. Fields assigned before the throw keep their new values.
                JSONObject result = new JSONObject(response);
                isCompress = result.getBoolean(CONFIG_COMPRESS);
                environmentMapping = result.getJSONObject(CONFIG_URL);
                long expire = result.getLong(CONFIG_EXPIRE_TIME);
                long current = SystemClock.elapsedRealtime();
                if (!isStoredConfigValid) {
                    // The server gives seconds; 900 becomes a 900,000 ms lifetime and an epoch
                    // 900,000 ms from now.
                    configExpireTime = current + expire * 1000;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(CONFIG_ORIGINAL_STRING, response);
                    editor.putLong(CONFIG_EXPIRE_TIME, expire * 1000);
                    editor.putLong(CONFIG_EXPIRE_EPOCH, System.currentTimeMillis() + expire * 1000);
                    editor.apply();
                }
                int serverVersion = result.getInt(CONFIG_VERSION);
                JSONArray devArray = result.getJSONArray(CONFIG_DEV_APPID);
                String packageName = getApplicationContext().getPackageName();
                // The app counts as dev when its package name appears in the server's dev list.
                for (int n = 0; n < devArray.length(); ++n) {
                    String item = devArray.getString(n);
                    if (packageName.equals(item)) {
                        isDev = true;
                        break;
                    }
                }
                // isDev is only ever set to true here, so once set it stays true for the life of
                // the process. A server version below the client's log version also forces the dev URL.
                isDev = isDev || (serverVersion < BiLogger.VERSION);

                packageSize = result.getInt(CONFIG_PACKAGE_SIZE);
                packageLine = result.getInt(CONFIG_PACKAGE_LINE);
                screenOffOnly = result.getBoolean(CONFIG_SCREEN_OFF_ONLY);
                wifiOnly = result.getBoolean(CONFIG_WIFI_ONLY);
                // Written only when it differs, which avoids a preferences write on every config
                // load.
                boolean disableAlarm = result.getBoolean(CONFIG_DISABLE_ALARM);
                if (prefs.getBoolean(CONFIG_DISABLE_ALARM, false) != disableAlarm) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(CONFIG_DISABLE_ALARM, disableAlarm);
                    editor.apply();
                }

                DebugLog.d(TAG, "is compress = " + isCompress + ", isDev = " + isDev
                        + ", screen off only = " + screenOffOnly + ", wifi only = " + wifiOnly
                        + " , disable alarm = " + disableAlarm);
                DebugLog.d(TAG, "env mapping : " + environmentMapping.toString());
                DebugLog.d(TAG, "now = " + current + " ,expire time = " + configExpireTime
                        + " ,diff = " + (configExpireTime - current));
                DebugLog.d(TAG, "Package limit: max size = " + packageSize + ", max line = "
                        + packageLine);
                return true;
            } catch (Exception e) {
                DebugLog.e(TAG, "Exception on getConfig()", e);
            }
        }
        return false;
    }

    /**
     * Precedence is dev URL, then the environment mapping, then the system property or production
     * URL. A mapped value is used as given, with only the suffix appended, for example mapped +
     * "s/".
     */
    private String getLogUrl(String env, String suffix) throws JSONException {
        String serverUrl;
        if (isDev) {
            //use dev url if flag is on
            serverUrl = DEV_URL + API_LOG;
        } else if (environmentMapping == null || !environmentMapping.has(env)) {
            serverUrl = System.getProperty(SERVER_PROPERTY, PRODUCTION_URL) + API_LOG;
        } else {
            serverUrl = environmentMapping.getString(env);
        }
        return serverUrl + suffix;
    }

    /**
     * Setting doOutput makes HttpURLConnection send a POST. Fixed-length streaming sends the body
     * without buffering it first. The connection is returned unread, and the caller reads the
     * status.
     */
    private HttpsURLConnection httpsPost(String serverUrl, byte[] content) throws IOException {
        DebugLog.d(TAG, "Https post to : " + serverUrl);
        HttpsURLConnection conn = (HttpsURLConnection) new URL(serverUrl).openConnection();
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(content.length);
        conn.setRequestProperty("Content-Type", "application/gzip");
        BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
        bos.write(content);
        bos.close();
        return conn;
    }

    /**
     * Returns true only on 200, after deleting exactly the rows in rowIds; any other status keeps
     * every row for a later package.
     */
    private boolean postLogPackage(String env, byte[] compressed, ArrayList<Long> rowIds, String suffix)
            throws IOException, JSONException {
        boolean success = false;
        HttpsURLConnection con = httpsPost(getLogUrl(env, suffix), compressed);
        int responseCode = con.getResponseCode();
        DebugLog.d(TAG, "Response Code when posting log package : " + responseCode);

        if (responseCode == HttpsURLConnection.HTTP_OK) {
            SQLiteDatabase db = dbHandler.getWritableDatabase();
            String stringRowId = "";
            // Joins the ids for the IN clause; ids 3, 5 and 9 give "3,5,9".
            for (int i = 0; i < rowIds.size(); ++i) {
                if (i > 0) stringRowId += ",";
                stringRowId += String.valueOf(rowIds.get(i));
            }
            db.delete("bi_logs", "_ID IN ("
                    + stringRowId + ")", null);
            success = true;
        } else {
            DebugLog.d(TAG, "Response Code is not 200, stop sending");
        }
        return success;
    }

    /**
     * Returns null only when the environment has no rows. Otherwise it returns gzip or plain bytes
     * of at most packageLine lines whose total char count stays below packageSize (or of one line
     * that alone reaches a package size lowered since it was stored). rowIds is
     * cleared and then holds exactly the ids included. Sizes are counted in chars of the
     * uncompressed text.
     */
    private byte[] packLogContent(String env, String order, ArrayList<Long> rowIds) throws IOException {
        byte[] compressed = null;
        SQLiteDatabase db = dbHandler.getReadableDatabase();
        // order is "ASC" for sends (oldest first) or "DESC" for a forced flush (newest first).
        Cursor cursor = db.query("bi_logs", null,
                "environment=?",
                new String[] { env }, null, null, "timestamp "
                        + order);
        if (cursor != null && cursor.getCount() > 0) {
            DebugLog.d(TAG, "Total record count : " + cursor.getCount());
            cursor.moveToFirst();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            GZIPOutputStream gos = null;
            BufferedOutputStream bos = null;
            // Lines go through either a gzip stream or a plain buffered stream into the same byte
            // buffer, depending on the server's compress flag.
            if (isCompress) {
                gos = new GZIPOutputStream(output);
            } else {
                bos = new BufferedOutputStream(output);
            }
            int currentSize = 0;
            rowIds.clear();
            // Both limits apply. With packageSize 20480, packageLine 30 and 1001-char lines, 20
            // lines total 20020, and the 21st would reach 21021, so 20 rows go. With packageLine
            // 20, the line cap stops at 20 first.
            while (!cursor.isAfterLast() && rowIds.size() < packageLine) {
                long rid = cursor.getLong(cursor.getColumnIndex("_ID"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                String line = content + "\n";
                // The first line always goes in, even when a lowered package size leaves it too long.
                if (rowIds.isEmpty() || line.length() + currentSize < packageSize) {
                    if (gos != null) {
                        gos.write(line.getBytes());
                    } else {
                        bos.write(line.getBytes());
                    }
                    rowIds.add(rid);
                    currentSize += line.length();
                    cursor.moveToNext();
                } else {
                    break;
                }
            }
            cursor.close();
            // Closing finishes the gzip trailer or flushes the buffer; the bytes are complete only
            // after this, before toByteArray.
            if (gos != null) {
                gos.close();
            } else {
                bos.close();
            }
            DebugLog.d(TAG, "number of log to be sent = " + rowIds.size());
            DebugLog.d(TAG, "uncompressed size = " + currentSize);
            if (isCompress) {
                DebugLog.d(TAG, "compressed size = " + output.size());
            }
            compressed = output.toByteArray();
            output.close();
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return compressed;
    }

    private boolean isBatteryStatusOkToSend(boolean isCheckLevel) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so a plugged-in device at 100% can still send.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
                || (status == BatteryManager.BATTERY_STATUS_FULL);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 on scale 100 gives 0.45, which passes the 0.3 threshold when the
        // level is checked.
        float levelFloat = ((float)level)/((float)scale);
        boolean isLevelEnough = true;
        if (isCheckLevel) {
            isLevelEnough = (levelFloat > MIN_BATTERY_LEVEL);
        }
        if (!isCharging || !isLevelEnough) {
            DebugLog.d(TAG, "Cannot send log now because currently is not charging or battery level is too low");
            return false;
        } else {
            return true;
        }
    }

    /**
     * isFromAdb is true only for flush-all sends. That skips the screen and battery checks but
     * still requires a connected network, and Wi-Fi when wifiOnly is set.
     */
    private boolean canSendLog(boolean isFromAdb) {
        boolean isOkToSendLog = false;

        // The screen check applies only when the config asks for screen-off sending.
        if (!isFromAdb && screenOffOnly) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                DebugLog.d(TAG, "Cannot send log now because PowerManager is null so we don't know whether the screen is on or off");
                return isOkToSendLog;
            }

            if (powerManager.isScreenOn()) {
                DebugLog.d(TAG, "Cannot send log now because screen is on");
                return isOkToSendLog;
            }
        }

        ConnectivityManager connManager
                = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager == null) {
            DebugLog.d(TAG, "Cannot send log now because ConnectivityManager is null so we don't know the network status");
        } else {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            boolean isNetworkConnected = (networkInfo != null) && (networkInfo.isConnected());
            // With wifiOnly set, a connected mobile network still fails here.
            boolean isWifiOK = !wifiOnly || ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
            if (!isNetworkConnected || !isWifiOK) {
                String stringWifi = (wifiOnly) ? "wifi" : "network";
                DebugLog.d(TAG, "Cannot send log now because " + stringWifi + " is unavailable");
            } else if (isFromAdb || isBatteryStatusOkToSend(true)) {
                isOkToSendLog = true;
            }
        }

        return isOkToSendLog;
    }

    /**
     * Request code 0 with the SEND_LOG action identifies this alarm, and cancelling rebuilds the
     * same PendingIntent to match it. The wake-up type lets the alarm fire while the device
     * sleeps, and the static flag records the new state.
     */
    static void setAlarm(Context context, boolean isSet) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            DebugLog.d(TAG, "Set alarm fail because AlarmManager is null");
            return;
        }
        Intent intent = new Intent(context, BiLogUploadService.class);
        intent.setAction(BiLogUploadService.ACTION_SEND_LOG);
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (isSet) {
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + ALARM_TRIGGER_AT,
                    ALARM_INTERVAL, pending);
            isAlarmOn = true;
            DebugLog.d(TAG, "alarm is set");
        } else {
            alarmMgr.cancel(pending);
            isAlarmOn = false;
            DebugLog.d(TAG, "alarm cancelled");
        }
    }

    /**
     * Same as setAlarm, but with request code 1 and the SEND_TWITTER_EVENT action, so the two
     * alarms never replace or cancel each other.
     */
    static void setTwitterAlarm(Context context, boolean isSet) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            DebugLog.d(TAG, "Set alarm fail because AlarmManager is null");
            return;
        }
        Intent intent = new Intent(context, BiLogUploadService.class);
        intent.setAction(BiLogUploadService.ACTION_SEND_TWITTER_EVENT);
        PendingIntent pending = PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (isSet) {
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + ALARM_TRIGGER_AT,
                    ALARM_INTERVAL, pending);
            isTwitterAlarmOn = true;
            DebugLog.d(TAG, "twitter event alarm is set");
        } else {
            alarmMgr.cancel(pending);
            isTwitterAlarmOn = false;
            DebugLog.d(TAG, "twitter event alarm cancelled");
        }
    }
}
