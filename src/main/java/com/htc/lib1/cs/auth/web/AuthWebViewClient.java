/*
 * Drives the add-account web page, showing the activity's progress dialog while pages load and
 * hiding it once loading ends with no tracked task running. On a load error it goes back or
 * aborts. When a navigation targets the configured redirect URI, it takes the authorization code
 * from the URL and runs an access-token request whose callbacks report the added account or the
 * failure to the activity.
 */
package com.htc.lib1.cs.auth.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.htc.lib1.cs.async.AsyncRequestExecutor;
import com.htc.lib1.cs.async.TaskTracker;

class AuthWebViewClient extends WebViewClient {

    final AddAccountActivity addAccountActivity;

    AuthWebViewClient(AddAccountActivity addAccountActivity) {
        this.addAccountActivity = addAccountActivity;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        this.addAccountActivity.logger.traceArgs(url);
        // The token request shares the same progress dialog, so the dialog is kept while
        // TaskTracker still lists a running task for this activity.
        if (!TaskTracker.getInstance().hasRunningTask(this.addAccountActivity)) {
            this.addAccountActivity.dismissProgressDialog();
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        this.addAccountActivity.logger.traceArgs(url);
        // Skips showing a dialog on an activity that is finishing or already destroyed, since its
        // window is going away.
        if (!this.addAccountActivity.isDestroyed() && !this.addAccountActivity.isFinishing()) {
            this.addAccountActivity.progressDialog.show();
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.addAccountActivity.logger.traceArgs(failingUrl);
        this.addAccountActivity.logger.error("errorCode=", errorCode, ", description=", description);
        this.addAccountActivity.dismissProgressDialog();
        this.addAccountActivity.onPageLoadError();
        // Returns to the previous page when history allows; with no history the whole flow is
        // aborted.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.addAccountActivity.abort();
        }
    }

    /**
     * Intercepts the redirect URI and exchanges the authorization code it carries.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = false;
        this.addAccountActivity.logger.traceArgs(url);
        // Prefix match, so the redirect URI followed by a query string such as ?code=abc still
        // matches and yields the code abc below.
        if (url.startsWith(AuthConfigProvider.get(this.addAccountActivity).getConfig().redirectUri)) {
            // The page is hidden while the code is exchanged.
            webView.setVisibility(View.GONE);
            // getQueryParameter returns null when there is no code parameter; the null is logged
            // as false and still passed to the request.
            String authorizationCode = Uri.parse(url).getQueryParameter("code");
            this.addAccountActivity.logger.debug("Got authorization code: ", authorizationCode != null);
            new AsyncRequestExecutor<>(this.addAccountActivity, new AccessTokenRequest(this.addAccountActivity, AuthConfigProvider.get(this.addAccountActivity).getConfig().clientId, AuthConfigProvider.get(this.addAccountActivity).getConfig().clientSecret, authorizationCode, AuthConfigProvider.get(this.addAccountActivity).getConfig().redirectUri)).setProgressDialog(this.addAccountActivity.progressDialog).setSuccessCallback(new AddAccountSuccessHandler(this.addAccountActivity)).setErrorCallback(new AddAccountFailureHandler(this.addAccountActivity)).build().execute();
            handled = true;
        }
        // Returning false lets the WebView load any other URL itself.
        return handled;
    }
}
