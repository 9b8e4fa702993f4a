/*
 * Hosts the first-run landing page: it attaches a single landing fragment, asks for the external
 * storage permissions if they are missing, and sends a denial on to
 * PrintUtils.openPermissionActivity. The private PRINT_PREFS preferences record under
 * PREF_KEY_HAS_OOBE_SHOWED whether the landing page was already shown. The fragment sets that key
 * when the user continues, and isPrintOOBEAlreadyShowed reads it.
 */
package com.htc.printstudio.oobe;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.htc.printstudio.R;
import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;

public class OOBELandingPageActivity extends PrintStudioBaseActivity {
    private OOBELandingPageFragment mOOBELandingPageFragment = null;
    public static final String PREF_KEY_HAS_OOBE_SHOWED = "PREF_KEY_HAS_OOBE_SHOWED";
    public static final int PRINT_OOBE_REQUEST_CODE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        getWindow().setBackgroundDrawableResource(R.drawable.print_landing_screen_bg);
        FragmentManager fm = getFragmentManager();
        // After a configuration change the fragment manager restores the fragment under this tag.
        // Reusing it keeps a second copy from being stacked on android.R.id.content.
        mOOBELandingPageFragment = (OOBELandingPageFragment) fm
                .findFragmentByTag("TAG_OOBE_FRAGMENT");
        if (mOOBELandingPageFragment == null) {
            mOOBELandingPageFragment = new OOBELandingPageFragment();
            fm.beginTransaction().add(android.R.id.content, mOOBELandingPageFragment,
                    "TAG_OOBE_FRAGMENT")
                    .commit();
        }
        // With the permissions missing, either the rationale dialog is shown or the system request
        // is made with code 2000, which onRequestPermissionsResult matches. Results arrive there
        // in request order: read first, write second.
        if (!PrintUtils.hasStoragePermissions(this)) {
            if (PrintUtils.shouldShowStorageRationale(this)) {
                showStoragePermissionDescriptionDB();
            } else {
                requestPermissions(new String[] {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                }, 2000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns true when context is null or the preferences cannot be read, so callers then treat
     * the page as shown. Otherwise it returns the stored flag, which defaults to false until
     * markOobeShowed sets it.
     */
    public static boolean isPrintOOBEAlreadyShowed(Context context) {
        boolean isShowed = true;
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences("PRINT_PREFS",
                    Context.MODE_PRIVATE);
            if (preference != null) {
                isShowed = preference.getBoolean(PREF_KEY_HAS_OOBE_SHOWED, false);
            }
        }
        return isShowed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000:
                // Only an answer covering both requested permissions is handled. An empty array,
                // as when the request is interrupted, falls through with no action.
                if (grantResults != null && grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio",
                                    "[OOBELandingPageActivity]read external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio",
                                "[OOBELandingPageActivity]No read external permission!!");
                    }

                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio",
                                    "[OOBELandingPageActivity]write external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio",
                                "[OOBELandingPageActivity]No write external permission!!");
                    }

                    // A denial of either permission sends the user onward, while granting both
                    // only logs, since this activity reloads nothing afterwards.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                            || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                        PrintUtils.openPermissionActivity(this);
                    }
                }
                break;
            default:
                break;
        }
    }
}
