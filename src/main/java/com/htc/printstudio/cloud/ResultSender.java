/*
 * Delivers a request's result to a client Messenger as a Message whose what is the request ID and
 * arg1 the error code, with an optional Bundle attached as its data. A null Messenger is only
 * logged.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.htc.printstudio.util.PrintUtils;

public class ResultSender {
	public static void send(Context context,Messenger msger, int requestID, int errCode, Bundle bundle) {
		Log.v("PrintStudio", "sendResultMessage requestID = " + requestID + " errCode = " + errCode);
		if (msger != null) {
			Message m = new Message();
			m.what = requestID;
			// without a network connection every result is reported as error 8
			if (errCode == 8 || PrintUtils.isNetworkConnected(context)) {
				// For example, code 8 passes through unchanged even when connected, while code 1
				// with no network becomes 8.
				m.arg1 = errCode;
			} else {
				m.arg1 = 8;
			}

			if (bundle != null) {
				m.setData(bundle);
			}
			try {
				// A RemoteException is logged and swallowed, so callers never see a delivery
				// failure.
				msger.send(m);
			} catch (RemoteException e) {
				Log.e("PrintStudio", "message send fail, requestID = " + requestID);
				e.printStackTrace();
			}
		} else {
			Log.e("PrintStudio", "message send fail, msger = null");
		}
	}
}
