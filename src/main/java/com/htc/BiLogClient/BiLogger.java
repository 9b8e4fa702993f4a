/*
 * Builds analytics records and hands them to BiLogUploadService as intents. init must run first:
 * it stores the application context, the log version and the default app id that later calls read,
 * and isInit gates send, flush, flush_all, addTwitterEvent and setTwitterAuthInfo on that context.
 * An instance is a builder: log or obtain creates one, addData and the setters chain, and send
 * stamps app and device fields into the JSON and starts the service with ACTION_ADD_LOG. Twitter
 * events skip the builder and are checked for required fields before being sent under their own
 * action.
 */
package com.htc.BiLogClient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class BiLogger {
    static final String DEBUG_TAG = "CSBICLIENT";
    static final String DEFAULT_ENVIRONMENT = "default";
    private static final String TAG = "[CSBICLIENT][v13][" + BiLogger.class.getSimpleName() + "]";
    private static final String DEFAULT_CATEGORY = "DefaultCategory";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_ANDROID_VERSION = "sdk_int";
    private static final String KEY_APPID = "app_id";
    private static final String KEY_APPVERSION = "app_version";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_MODEL = "model";
    private static final String KEY_SERIAL_NUM = "serial_num";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_VERSION = "version";
    public static final int VERSION = 13;
    /**
     * Static and shared by all builders, and read when send runs rather than at construction, so
     * setEnvironment also changes builders that are still pending.
     */
    static String environment = DEFAULT_ENVIRONMENT;
    private static Context applicationContext = null;
    private static String defaultAppId;
    private static int logVersion;
    private String mAppId;
    private String mCategory;
    private JSONObject mLogContent;
    /**
     * -1 means unset; send then uses the current time in seconds, while Twitter events expect
     * 13-digit millisecond strings.
     */
    private long mTimestamp = -1;

    private BiLogger(String category) {
        mLogContent = new JSONObject();
        mCategory = category;
        // The default app id is copied at construction, so a builder made before init carries a
        // null app id unless setAppId is called.
        mAppId = defaultAppId;
    }

    public static void init(Context appContext, int version, boolean agreement) {
        DebugLog.d(TAG, "BiLogger.init");
        if (appContext != null) {
            // The application context is kept instead of the caller's context, so the static field
            // does not hold a shorter-lived context such as an activity.
            applicationContext = appContext.getApplicationContext();
            logVersion = version;
            defaultAppId = applicationContext.getPackageName();

            SharedPreferences prefs = appContext.getSharedPreferences("com.htc.BiLogClient", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("default_user_agreement", agreement);
            editor.apply();
        } else {
            DebugLog.e(TAG, "Cannot init BiLogger with null context.");
        }
        // This runs even when the context was null, and its return value is discarded.
        BiLogUploadService.getUserAgreementFlag(appContext);
    }

    public static void init(Context appContext, int version) {
        // This overload records the user agreement as true.
        init(appContext, version, true);
    }

    /**
     * Returns true only when init has run, the log is non-null, all six keys are present and the
     * timestamp has the right form; the value stays true even if startService then throws.
     */
    public static boolean addTwitterEvent(JSONObject log) {
        DebugLog.d(TAG, "BiLogger.addTwitterEvent");
        boolean syntaxCheck = false;
        if (isInit() && log != null) {
            syntaxCheck = true;
            String key[] = new String[]{"id", "entity_id", "entity_type", "event_type", "application_type",
                "timestamp"};
            // The loop does not stop at the first gap, so every missing key gets its own debug
            // line.
            for (String k : key) {
                if (!log.has(k)) {
                    syntaxCheck = false;
                    DebugLog.d(TAG, "Twitter event syntax error: missing field \"" + k + "\"");
                }
            }

            if (log.has("timestamp")) {
                try {
                    String s = log.getString("timestamp");
                    // A 10-digit seconds value such as "1234567890" fails the length test, and a
                    // 13-character value with a sign or dot fails the digit test.
                    if (s.length() != 13 || !TextUtils.isDigitsOnly(s)) {
                        syntaxCheck = false;
                        DebugLog.d(TAG,
                            "Twitter event syntax error: timestamp should be numeric and its length should be 13.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A timestamp that getString cannot return makes the method return false at
                    // once, before any intent is built.
                    return false;
                }
            }

            if (syntaxCheck) {
                Intent intent = new Intent(applicationContext, BiLogUploadService.class);
                intent.setAction("com.htc.BiLogClient.ACTION_ADD_TWITTER_EVENT");
                intent.putExtra("log_content", log.toString());
                try {
                    applicationContext.startService(intent);
                } catch (Exception e) {
                    DebugLog.e(TAG, "Catch exception on startService", e);
                }
            }
        }
        return syntaxCheck;
    }

    /**
     * Unlike send, startService here is not wrapped in a try block, so its exceptions reach the
     * caller.
     */
    public static void flush() {
        DebugLog.d(TAG, "BiLogger.flush");
        if (isInit()) {
            Intent intent = new Intent(applicationContext, BiLogUploadService.class);
            intent.setAction("com.htc.BiLogClient.ACTION_FORCE_FLUSH");
            applicationContext.startService(intent);
        } else
            DebugLog.e(TAG, "Cannot flush before calling init().");
    }

    public static void flush_all() {
        DebugLog.d(TAG, "BiLogger.flush_all");
        if (isInit()) {
            Intent intent = new Intent(applicationContext, BiLogUploadService.class);
            intent.setAction("com.htc.BiLogClient.ACTION_SEND_LOG");
            // The is_flushall extra is what separates this request from other ACTION_SEND_LOG
            // intents the service may receive.
            intent.putExtra("is_flushall", true);
            applicationContext.startService(intent);
            boolean isPhone = "com.htc.launcher".equals(defaultAppId) || "com.htc.testapp".equals(defaultAppId);
            if (isPhone) {
                intent = new Intent(applicationContext, BiLogUploadService.class);
                intent.setAction("com.htc.BiLogClient.ACTION_SEND_TWITTER_EVENT");
                applicationContext.startService(intent);
            }
        } else
            DebugLog.e(TAG, "Cannot flush_all before calling init().");
    }

    public static BiLogger log(String category) {
        return new BiLogger(category);
    }

    /**
     * Only delegates to send, so a null logger throws NullPointerException.
     */
    public static void log(BiLogger logger) {
        logger.send();
    }

    public static BiLogger obtain() {
        return log(DEFAULT_CATEGORY);
    }

    public static void setEnvironment(String envStr) {
        DebugLog.d(TAG, "BiLogger.setEnvironment");
        // A null or empty string is rejected and the previous environment is kept.
        if (envStr != null && envStr.length() > 0)
            environment = envStr;
        else
            DebugLog.e(TAG, "Environment string cannot be null or zero length.");
    }

    public static void setTwitterAuthInfo(String consumerKey, String consumerSecret) {
        if (!isInit())
            return;
        // The key and secret are joined with a colon and Base64-encoded on one line with NO_WRAP;
        // a null argument becomes the text "null" through string concatenation.
        String basicAuth = consumerKey + ":" + consumerSecret;
        // getBytes uses the platform default charset.
        byte[] b = basicAuth.getBytes();
        String encoding = Base64.encodeToString(b, Base64.NO_WRAP);
        SharedPreferences prefs = applicationContext.getSharedPreferences("com.htc.BiLogClient", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tid", encoding);
        editor.apply();
    }

    private static boolean isInit() {
        return (applicationContext != null);
    }

    public BiLogger addData(String keyStr, Object value) {
        try {
            // put replaces an existing key; when it throws, for example on a NaN double, the error
            // is logged and the chain goes on without that value.
            mLogContent.put(keyStr, value);
        } catch (JSONException e) {
            DebugLog.e(TAG, "JSON exception at addData()", e);
        }
        return this;
    }

    public BiLogger addData(String keyStr, double value) {
        // Boxing makes each primitive overload call the Object version instead of calling itself.
        return addData(keyStr, (Double) value);
    }

    public BiLogger addData(String keyStr, long value) {
        return addData(keyStr, (Long) value);
    }

    public BiLogger addData(String keyStr, boolean value) {
        return addData(keyStr, (Boolean) value);
    }

    public BiLogger addData(String keyStr, int value) {
        return addData(keyStr, (Integer) value);
    }

    public BiLogger setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public BiLogger setCategory(String category) {
        mCategory = category;
        return this;
    }

    public BiLogger setTimestamp(long timestamp) {
        mTimestamp = timestamp;
        return this;
    }

    /**
     * Does nothing; builders are not pooled, so a discarded instance is simply garbage collected.
     */
    public void recycle() {
    }

    public void send() {
        DebugLog.d(TAG, "BiLogger.send");
        if (isInit()) {
            try {
                // These fields are written after the caller's data, so a user key such as category
                // or timestamp is overwritten here; calling send twice re-stamps the same object.
                mLogContent.put(KEY_CATEGORY, mCategory);
                mLogContent.put(KEY_VERSION, logVersion);
                // Seconds are derived by integer division: 1234567 ms becomes 1234.
                mLogContent.put(KEY_TIMESTAMP, mTimestamp >= 0 ? mTimestamp : System.currentTimeMillis() / 1000);
                mLogContent.put(KEY_APPID, mAppId);
                mLogContent.put(KEY_ENVIRONMENT, environment);
                mLogContent.put(KEY_SERIAL_NUM, Build.SERIAL);
                mLogContent.put(KEY_MANUFACTURER, Build.MANUFACTURER);
                mLogContent.put(KEY_LOCALE, applicationContext.getResources().getConfiguration().locale.toString());
                mLogContent.put(KEY_ANDROID_VERSION, Build.VERSION.SDK_INT);
                mLogContent.put(KEY_MODEL, Build.MODEL);
                mLogContent.put(KEY_DEVICE, Build.DEVICE);
                mLogContent.put(KEY_ANDROID_ID,
                    Settings.Secure
                        .getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                // The app version is put last, so a missing package skips only this field.
                mLogContent.put(KEY_APPVERSION,
                    applicationContext.getPackageManager()
                        .getPackageInfo(applicationContext.getPackageName(), 0).versionName);
            } catch (JSONException e) {
                DebugLog.e(TAG, "JSON exception at send():", e);
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.e(TAG, "NameNotFoundException at send():", e);
            }
            // This message prints even when one of the catches above fired, and the partly filled
            // JSON is still sent.
            DebugLog.d(TAG, "BI log prepared successfully");
            Intent intent = new Intent(applicationContext, BiLogUploadService.class);
            intent.setAction("com.htc.BiLogClient.ACTION_ADD_LOG");
            intent.putExtra("log_content", mLogContent.toString());
            // The environment goes out both inside the JSON and as a separate extra.
            intent.putExtra("log_environment", environment);
            try {
                applicationContext.startService(intent);
            } catch (Exception e) {
                DebugLog.e(TAG, "Catch exception on startService", e);
            }
        } else
            DebugLog.e(TAG, "Cannot send log before calling init().");
    }
}
