/*
 * Handles a failed add-account request by showing a general-failure toast on the stored activity
 * and then aborting that activity.
 */
package com.htc.lib1.cs.auth.web;

import android.app.Activity;
import android.widget.Toast;
import com.htc.lib1.cs.async.ErrorCallback;
import com.htc.lib1.cs.async.RequestError;
import com.htc.lib1.cs.auth.StringIds;

class AddAccountFailureHandler implements ErrorCallback {

    final AddAccountActivity addAccountActivity;

    AddAccountFailureHandler(AddAccountActivity addAccountActivity) {
        this.addAccountActivity = addAccountActivity;
    }

    @Override // com.htc.lib1.cs.async.ErrorCallback
    public boolean onError(Activity activity, RequestError error) {
        // The duration 0 equals Toast.LENGTH_SHORT; the stored activity, not the callback's
        // activity argument, supplies the context.
        Toast.makeText(this.addAccountActivity, StringIds.toast_txt_error_general_failure, 0).show();
        this.addAccountActivity.abort();
        return true;
    }
}
