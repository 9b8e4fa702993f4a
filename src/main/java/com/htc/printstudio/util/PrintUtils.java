/*
 * Static helpers used across the app. They cover reading device customization data, launching
 * other apps through intents, reading and writing account rows in a content provider, collecting
 * URIs shared in an intent, checking runtime permissions and comparing the clock with a cutoff.
 * accountsUri is shared with AccountEmailUpdater, so getAccountEmails reads the same provider that
 * updateEmailAddress writes to in the background. getDefaultCountry relies on loadCustomizeData
 * and caches its answer in the PREFERENCE_NAME preferences file, so later calls skip the provider
 * query.
 */
package com.htc.printstudio.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.htc.customization.CustomizationManager;
import com.htc.customization.CustomizationReader;
import com.htc.printstudio.permission.PermissionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrintUtils {

    /**
     * Reads the flag from the "System" customization reader; a missing reader or a missing flag
     * yields false.
     */
    public static boolean isChinaSenseSupported() {
        CustomizationManager tempSystemEnv = new CustomizationManager();
        CustomizationReader tempSystemConfig = tempSystemEnv.getReader("System", 1, true);
        return tempSystemConfig != null && tempSystemConfig.readBoolean("support_china_sense_feature", false);
    }

    /**
     * Any failure to start the market details activity, such as having no handler, is caught and
     * logged rather than thrown.
     */
    public static void openMarketDetails(Context context,String targetAppPkgname) {
        Intent mIntent = new Intent("android.intent.action.VIEW");
        mIntent.setData(Uri.parse("market://details?id=" + targetAppPkgname));
        try {
            context.startActivity(mIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(PRINTSTUDIO_TAG, "open market ap failed");
        }
    }

    /**
     * Only checks whether the fixed component can be resolved; nothing is launched.
     */
    public static boolean isTipsAndHelpAvailable(Context context) {
        final String className = "com.htc.showme.ui.Search";
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setComponent(new ComponentName("com.htc.guide", className));
        return canResolveActivity(context, intent); // returns true if responders exist.
    }

    /**
     * True when the package manager lists at least one matching activity; a null context or
     * intent, or an empty result, returns false after logging.
     */
    public static boolean canResolveActivity (Context context, Intent intent) {
        if (context != null && intent != null) {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                return true;
            }
        }
        Log.d(PRINTSTUDIO_TAG, "Tips & Help application does not exist.");
        return false;
    }

    /**
     * packageName is used as the package of the target component, and subject is sent as
     * EXTRA_SUBJECT. A missing target is logged, not thrown.
     */
    public static void launchShowMe(Activity activity, String subject, String packageName) {
        final String className = "com.htc.showme.ui.Search";

        Intent useHelpIntent = new Intent("android.intent.action.VIEW");
        // The explicit component means only that package's search activity can handle the intent;
        // if it is absent, startActivity throws ActivityNotFoundException, which is caught below.
        useHelpIntent.setComponent(new ComponentName(packageName, className));
        useHelpIntent.putExtra("android.intent.extra.SUBJECT",  subject);
        try {
            activity.startActivity(useHelpIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.e(PRINTSTUDIO_TAG, "launchShowMe: packageName not found");
        }
    }
    /**
     * Returns true as soon as any reported network is in the CONNECTED state; a missing manager, a
     * null array or no connected entry falls through to false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            Log.w(PRINTSTUDIO_TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = connManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i] != null && info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        if(AppConfig.debugLog) Log.v(PRINTSTUDIO_TAG, "network is not available");
        return false;
    }


    /**
     * Returns the account column of every provider row in ascending order. It returns null when
     * context is null, when no provider client is available or when the query yields no rows.
     * Caught exceptions are logged, and whatever list had been built before the failure is
     * returned.
     */
    public static ArrayList<String> getAccountEmails(Context context) {
        if (context == null) {
            if(AppConfig.debugLog) {
                Log.d(PRINTSTUDIO_TAG, "get email address: context is empty");
            }
            return null;
        }
        ArrayList<String> accountList = null;
        Cursor cursor = null;
        ContentProviderClient providerClient = null;

        final String[] projection = new String[] { "_account" };
        providerClient = context.getContentResolver().acquireUnstableContentProviderClient(accountsUri);
        try {
            if (providerClient != null) {
                cursor = providerClient.query(accountsUri, projection,null, null, "_account" + " asc");
                if (cursor !=null &&  cursor.moveToFirst()) {
                    // The capacity is taken from the row count, so adding every row needs no
                    // growth.
                    accountList = new ArrayList<>(cursor.getCount());
                    do {
                        accountList.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }

        }  catch (SQLiteFullException e) {
            Log.e(PRINTSTUDIO_TAG, e.toString());
        } catch (SQLiteException e) {
            Log.e(PRINTSTUDIO_TAG, e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(PRINTSTUDIO_TAG, e.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (providerClient != null) {
                providerClient.release();
            }
        }
        return accountList;
    }

    /**
     * The EXTRA_STREAM list takes priority, and ClipData item URIs are used only when it is null
     * because it is absent or could not be unparcelled. Items without a URI are skipped. The
     * result is null for a null intent or when neither source exists; a ClipData whose items all
     * lack URIs gives an empty list.
     */
    public static ArrayList<Uri> getSharedUris (Intent intent) {
        ArrayList<Uri> list = null;
        if (intent != null) {
            try {
                list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            } catch (BadParcelableException e) {
                e.printStackTrace();
            }
            if (list == null) {
                ClipData clipData = intent.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    list = new ArrayList<Uri>();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        if (item != null) {
                            Uri uri = item.getUri();
                            if (uri != null) {
                                list.add(uri);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    private final static String PRINTSTUDIO_TAG = "PrintStudio";
    /**
     * Name of the private SharedPreferences file where getDefaultCountry caches its result under
     * KEY_DEFAULT_COUNTRY.
     */
    public final static String PREFERENCE_NAME = "PRINT_PREFS";

    private static final String KEY_DEFAULT_COUNTRY = "DEFAULT_COUNTRY";
    private static final Uri DEFAULT_LOCALE_URI =
            Uri.parse("content://customization_settings/SettingTable/system_defaultLocale");

    /**
     * A non-empty cached value wins. Otherwise the country is the last two characters of the
     * customization locale, so "en_US" gives "US", and only this path writes the preference. If
     * customization data cannot be loaded, the system locale's country is returned without
     * caching. If data loads but the locale is missing or at most two characters long, the value
     * read from preferences is returned unchanged.
     */
    public static String getDefaultCountry(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String country = pref.getString(KEY_DEFAULT_COUNTRY,null);
        if (TextUtils.isEmpty(country)) {
            Bundle data = loadCustomizeData(context);
            if (data != null) {
                String locale = data.getString("defeault");
                if (!TextUtils.isEmpty(locale)) {
                    int length = locale.length();
                    if (length > 2) {
                        country = locale.substring(length - 2, length);
                        pref.edit().putString(KEY_DEFAULT_COUNTRY, country).apply();
                        Log.i(PRINTSTUDIO_TAG, "getCountry = " + country);
                    }
                }
            } else {
                country = Locale.getDefault().getCountry();
                Log.e(PRINTSTUDIO_TAG, "load country fail use default country = " + country);
            }
        }

        return country;
    }

    /**
     * Reads the first row of the locale customization URI and treats its "value" blob as a
     * marshalled Parcel, from which it rebuilds a Bundle. It returns null when no provider client
     * exists or the cursor is null or empty. Exceptions are logged rather than thrown, and the
     * cursor and client are released in finally.
     */
    public static Bundle loadCustomizeData(Context context) {
        ContentProviderClient contentProviderClient = null;
        Cursor customization_cur = null;

        Bundle data = null;
        contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(DEFAULT_LOCALE_URI);
        if (contentProviderClient == null) {
            return null;
        }
        try {
            customization_cur = contentProviderClient.query(DEFAULT_LOCALE_URI, null, null, null, null);
            if(customization_cur != null && customization_cur.getCount() > 0 && customization_cur.moveToFirst()){
                final String KEY_VALUE = "value";
                int columnIndex = customization_cur.getColumnIndexOrThrow(KEY_VALUE);
                byte[] valueData = customization_cur.getBlob(columnIndex);
                Log.d(PRINTSTUDIO_TAG, "columnIndex=" + columnIndex + " data length=" + valueData.length);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(valueData,0,valueData.length);
                // The position is reset to the start so readFromParcel reads the unmarshalled
                // bytes from their first byte.
                parcel.setDataPosition(0);
                data = new Bundle();
                data.readFromParcel(parcel);
                parcel.recycle();
            }
        } catch (Exception e) {
            Log.e(PRINTSTUDIO_TAG, "loadCustomizeData fail",e);
        } finally {
            if (customization_cur != null) {
                customization_cur.close();
            }
            if (contentProviderClient != null) {
                contentProviderClient.release();
            }
        }
        return data;
    }

    /**
     * Shared provider URI: AccountEmailUpdater inserts rows here and getAccountEmails reads them
     * back.
     */
    static final Uri accountsUri = Uri.parse("content://com.htc.accounts/accounts");

    /**
     * Each call starts a new thread that is never joined, so the method returns before the insert
     * finishes and reports no result or error to the caller.
     */
    public static void updateEmailAddress(String accountEmail, Context context) {
        new Thread (new AccountEmailUpdater(accountEmail, context)).start();
    }


    /**
     * Asks for multiple-image selection through ACTION_PICK; the result comes back to the
     * fragment's onActivityResult with requestCode. A null fragment does nothing.
     */
    public static void openPhotoPicker(Fragment fragment, int requestCode) {
        if (fragment != null) {
            try {
                Log.d(PRINTSTUDIO_TAG, "launch google photo picker ");
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                galleryIntent.setAction(Intent.ACTION_PICK);
                fragment.startActivityForResult(galleryIntent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.e(PRINTSTUDIO_TAG, "failed to open Google photo picker " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * True below API 23, where runtime permissions do not apply, or for a null context; otherwise
     * read and write external storage must both be granted.
     */
    public static boolean hasStoragePermissions(Context context){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context == null  ||
                (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Same rule as hasStoragePermissions, applied to GET_ACCOUNTS alone.
     */
    public static boolean hasAccountsPermission(Context context){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null  ||
                context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True for a null activity, or when the system advises a rationale for either storage
     * permission.
     */
    public static boolean shouldShowStorageRationale(Activity activity) {
        return activity == null ||
                activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void openPermissionActivity(Activity activity) {
        // not get permission, show permission activity
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, PermissionActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openAppSettings (Activity activity) {
        // open this app's details page in the system settings
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // NEW_TASK opens the settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Maps a permission name to its permission group and returns that group's label as a string.
     * It returns null for a null activity, an empty name, a name the package manager does not know
     * or a group without a label.
     */
    public static String getPermissionGroupLabel(Activity activity, String permissionName) {
        if (activity != null && !TextUtils.isEmpty(permissionName)) {
            String permissionGroupName = null;
            PackageManager pm = activity.getPackageManager();
            if (pm != null) {
                try {
                    PermissionInfo permission = pm.getPermissionInfo(permissionName, 0);
                    PermissionGroupInfo pgi = pm.getPermissionGroupInfo(permission.group, 0);
                    if (pgi != null && pgi.loadLabel(pm) != null) {
                        permissionGroupName = pgi.loadLabel(pm).toString();

                    } else {
                        Log.e(PRINTSTUDIO_TAG, "permission group name is empty");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return permissionGroupName;
        }
        return null;
    }

    /**
     * Compares the current time with a fixed cutoff through isAfterDate.
     */
    public static boolean isPastCutoffDate() {
        return isAfterDate("2016-09-15 00:00:00");
    }

    /**
     * Parses the string with the pattern in the default time zone and returns true only if now is
     * strictly later; a parse failure is logged and yields false.
     */
    public static boolean isAfterDate(String CutoffDate) {
        boolean isPast = false;

        Date date=new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            Date cutoffDateTime = sdf.parse(CutoffDate);
            if (date.after(cutoffDateTime)) {
                isPast = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isPast;
    }
}
