/*
 * Explains that storage access is needed and sends the user to the app settings through
 * PermissionContinueListener. Each time it resumes it checks the permissions again, so coming back
 * with them granted moves straight to the main page.
 */
package com.htc.printstudio.permission;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;

public class PermissionActivity extends PrintStudioBaseActivity {
    private int padding = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specific_permission);
        padding = UiUtil.getHorizontalPadding(this);
        ((LinearLayout)findViewById(R.id.outside_layout)).setPadding(padding, 0, padding, 0);
        TextView permissionText = (TextView) findViewById(R.id.permission_text);
        HtcRimButton button = (HtcRimButton) findViewById(R.id.button);
        // When no group label is found, the text from the layout stays in place. Otherwise the
        // label fills the format argument of the message.
        String detail = PrintUtils.getPermissionGroupLabel(this, "android.permission.READ_EXTERNAL_STORAGE");
        if (!TextUtils.isEmpty(detail)) {
            permissionText.setText(String.format(getResources().getString(R.string.permission_emptyview_content), detail));
        }
        String buttonTxt = getResources().getString(R.string.permission_button);
        if (!TextUtils.isEmpty(buttonTxt)) {
            // The label is upper-cased only when UiUtil.useUpperCaseLabels says so, and only if
            // the resource text is non-empty.
            if (UiUtil.useUpperCaseLabels(this)) {
                    buttonTxt = buttonTxt.toUpperCase();
            }
        }
        button.setText(buttonTxt);
        button.setOnClickListener(new PermissionContinueListener(this));
        setActionBarPrimaryText(getResources().getString(R.string.app_name2));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PrintUtils.hasStoragePermissions(this)) {
            PrintStudioMainPageActivity.launchTopLevel(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity together with the ones below it that share its
        // affinity, so back leaves the app rather than returning to an earlier screen.
        finishAffinity();
    }
}
