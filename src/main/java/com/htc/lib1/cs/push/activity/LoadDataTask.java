/*
 * AsyncTask that loads event and message records from RecordStore into DiagnosticActivity's fields
 * in the background. It then calls refreshLists from onPostExecute, which runs on the UI thread,
 * where the adapters may be changed.
 */
package com.htc.lib1.cs.push.activity;

import android.os.AsyncTask;

import com.htc.lib1.cs.push.RecordStore;

class LoadDataTask extends AsyncTask<Void, Void, Void> {

	final DiagnosticActivity activity;

	LoadDataTask(DiagnosticActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyResult(result);
	}

	protected Void loadData(Void... params) {
		// 30 is passed as the count for each query; the task returns nothing because the data
		// travels through the activity's fields.
		activity.events = RecordStore.getInstance(activity).getEventRecords(30);
		activity.messages = RecordStore.getInstance(activity).getMessageRecords(30);
		return null;
	}

	protected void applyResult(Void result) {
		activity.refreshLists();
	}
}
