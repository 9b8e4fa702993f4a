/*
 * Receives the payment token result for one PlaceOrderTask and writes it into that task's fields.
 * The task's background thread polls mPaymentDone to learn that the fields are final.
 */
package com.htc.printstudio.cloud;

import com.htc.printstudio.util.PrintUtils;
import com.stripe.android.model.Token;

class PaymentCallbackImpl implements CloudCallback {
    final PlaceOrderTask mTask;

    PaymentCallbackImpl(PlaceOrderTask task) {
        mTask = task;
    }

    @Override
    public void onResult(int errCode, Token token) {
        // Retry the token request up to 3 times while the network is available
        if (errCode == 34
                && mTask.mPaymentState < 3) {
            // With no network, no retry is made: the code becomes 8 and the wait in placeOrder
            // ends.
            if (PrintUtils.isNetworkConnected(mTask.mService)) {
                mTask.mPaymentState++;
                mTask.mService.mCSVender.requestPaymentToken(mTask.mPaymentInfo, mTask.mPaymentListener);
            } else {
                mTask.mErrorCode = 8;
                mTask.mPaymentDone = true;
            }
        } else {
            // Any other code, or code 34 after three retries, is passed through with its token as
            // the final result.
            mTask.mToken = token;
            mTask.mErrorCode = errCode;
            mTask.mPaymentDone = true;
        }
    }
}
