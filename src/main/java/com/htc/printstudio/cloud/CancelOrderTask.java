/*
 * Cancels a cloud order off the main thread and reports the outcome to the caller. cancelOrder
 * runs in the background. It asks the vendor to cancel the order, then updates the local order
 * state and stops the order's image upload while holding the service's shared lock. onPostExecute
 * passes the result code to notifyCancelResult on the main thread. That method messages the caller
 * with action 6, removes the matching order from the service's upload queue on success, and asks
 * the service to run its next task.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.util.CodedException;

import java.util.Iterator;

class CancelOrderTask extends AsyncTask<Void, Void, Integer> {
    final CloudService mService;
    private Intent mIntent = null;
    private String mCloudOrderId = null;
    private String mToken = null;
    /**
     * Created only when a context is given. The first cancelOrder run closes it and sets it to
     * null, so a second run would skip the cancel and return 0.
     */
    private CloudDataProvider mProvider = null;

    public CancelOrderTask(CloudService service, Context context, Intent intent, String cloudOrderId, String token) {
        mService = service;
        mIntent = intent;
        mCloudOrderId = cloudOrderId;
        mToken = token;
        if (context != null) {
            mProvider = new CloudDataProvider(context);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return cancelOrder(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyCancelResult(result);
    }

    /**
     * Returns 1 on success, the CodedException code when the vendor or provider throws one, 705 on
     * a SecurityException, and 0 when there is no provider.
     */
    protected Integer cancelOrder(Void... params) {
        Thread.currentThread().setName("CancelOrderTask");
        int errCode = 0;
        if (mProvider != null) {
            try {
                mService.mCSVender.cancelOrder(mCloudOrderId, mToken);
                // Both steps run under the service's mLocker, so they do not interleave with other
                // code that synchronizes on the same object.
                synchronized (mService.mLocker) {
                    mProvider.updateOrderStateByCloudId(mCloudOrderId);
                    mService.cancelUploadImage(mCloudOrderId);
                }

                errCode = 1;
            } catch (CodedException e) {
                errCode = e.getCode();
                e.printStackTrace();
            } catch (SecurityException e) {
                errCode = 705;
                e.printStackTrace();
            } finally {
                if (mProvider != null) {
                    mProvider.closeDatabase();
                    mProvider = null;
                }
            }
        } else {
            Log.e("PrintStudio", "CancelOrderTask mProvider = null");
        }
        return errCode;
    }

    protected void notifyCancelResult(Integer errCode) {
        if (mIntent != null) {
            Messenger msgr = mIntent.getParcelableExtra("MESSENGER");
            ResultSender.send(mService, msgr, 6, errCode, null);
        } else {
            Log.e("PrintStudio", "no intent to call back action = 6");
        }

        // Only the first queued order whose cloud id matches is removed. The iterator's own remove
        // is used so the queue can be changed while it is being walked.
        if (errCode == 1 && !mService.mUploadImageTaskQueue.isEmpty()) {
            Iterator<Order> it = mService.mUploadImageTaskQueue.iterator();
            while (it.hasNext()) {
                Order order = it.next();
                if (order != null && order.getCloudOrderId() != null
                        && order.getCloudOrderId().equals(mCloudOrderId)) {
                    it.remove();
                    Log.d("PrintStudio", "remove upload image ID = " + mCloudOrderId);
                    break;
                }
            }
        }

        // The intent is dropped and checkNextTask is called after every result, success or
        // failure.
        mIntent = null;
        mService.checkNextTask();
    }
}
