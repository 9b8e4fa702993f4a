/*
 * Receives replies through the Messenger that OrderDetailDataFragment builds around this handler,
 * and routes them by what: 5 reloads the order, 6 finishes a cancel. Message arg1 decides the
 * path. A value of 1 starts a refresh task on a new thread. Any other value is a failure; for a
 * cancel, it dismisses the progress dialog and shows either a no-network or a system-error dialog
 * through the fragment's callbacks. Failures for other what values are only logged.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Handler that holds the data fragment through a weak reference.
 *
 */
class FragmentMessageHandler extends Handler {
    /**
     * Weak so that a pending message does not keep a detached fragment alive. Once the reference
     * is cleared, messages are dropped with a log.
     */
    WeakReference<OrderDetailDataFragment> fragmentRef;

    protected FragmentMessageHandler(OrderDetailDataFragment fragment) {
        fragmentRef = new WeakReference<OrderDetailDataFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragmentRef == null || msg == null) {
            Log.e("PrintStudio", "[OrderDetailDataFragment]mFrag or msg is null");
        } else {
            OrderDetailDataFragment fragment = fragmentRef.get();
            if (fragment == null) {
                Log.e("PrintStudio", "[OrderDetailDataFragment]fragment is null");
            } else if (msg.arg1 != 1) {
                // arg1 of 1 means success
                Log.e("PrintStudio", "[OrderDetailDataFragment]handleMessage: msg.arg1 is not STATE_SUCCESS");
                // The handler was created on the main thread, so these callbacks reach the UI
                // fragment directly without runOnUiThread.
                switch (msg.what) {
                    case 6:
                        if (fragment.callbacks != null) {
                            fragment.callbacks.dismissCancelOrderProgress();
                            // arg1 of 8 means no network
                            if (msg.arg1 == 8) {
                                fragment.callbacks.showCancelOrderNoNetwork();
                            } else {
                                fragment.callbacks.showCancelOrderSystemError();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Bundle bundle = msg.getData();
                // The success path requires a bundle even for what 6, although
                // CancelOrderRefreshTask never reads it.
                if (bundle == null) {
                    Log.e("PrintStudio", "[OrderDetailDataFragment]handleMessage, bundle is null");
                } else {
                    switch (msg.what) {
                        case 5:
                            new Thread(new OrderRefreshTask(this, fragment, bundle)).start();
                            break;
                        case 6:
                            new Thread(new CancelOrderRefreshTask(this, fragment)).start();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
