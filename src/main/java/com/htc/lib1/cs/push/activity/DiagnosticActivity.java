/*
 * Diagnostic screen that shows push event records and received messages in two lists, with a
 * refresh tick every two seconds. onCreate attaches one string adapter per list and starts a
 * single-thread scheduler whose RefreshRunnable hands work to the UI thread. LoadDataTask fills
 * the events and messages arrays off the UI thread and then calls refreshLists, which rebuilds
 * both adapters from those arrays. onDestroy shuts the scheduler down so no further ticks are
 * queued.
 */
package com.htc.lib1.cs.push.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.htc.lib1.cs.app.BaseActivity;
import com.htc.lib1.cs.push.EventRecord;
import com.htc.lib1.cs.push.LayoutIds;
import com.htc.lib1.cs.push.MessageRecord;
import com.htc.lib1.cs.push.StringIds;
import com.htc.lib1.cs.push.ViewIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DiagnosticActivity extends BaseActivity {

	/**
	 * Written by LoadDataTask on its background thread and read by refreshLists on the UI thread;
	 * refreshLists iterates them directly, so both must be non-null when it runs.
	 */
	EventRecord[] events;
	MessageRecord[] messages;

	LoadDataTask refreshTask;

	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private ArrayAdapter<String> messageAdapter;
	private ArrayAdapter<String> eventAdapter;

	/**
	 * Millisecond precision with a numeric zone offset; SimpleDateFormat is not thread-safe, and
	 * here it is used only from refreshLists.
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.specific_activity_diagnostic);

		// Both adapters share the event-record item layout.
		this.eventAdapter = new ArrayAdapter<String>(this, LayoutIds.specific_item_event_record);
		this.messageAdapter = new ArrayAdapter<String>(this, LayoutIds.specific_item_event_record);

		final ListView viewEvents = (ListView) findViewById(ViewIds.list_events);
		if (viewEvents != null) {
			viewEvents.setAdapter(eventAdapter);
		}

		final ListView viewMessages = (ListView) findViewById(ViewIds.list_messages);
		if (viewMessages != null) {
			viewMessages.setAdapter(messageAdapter);
		}

		// The first tick fires immediately, then one every 2 seconds; ticks run on the scheduler
		// thread, so RefreshRunnable posts to the UI thread rather than touching views.
		scheduler.scheduleAtFixedRate(new RefreshRunnable(this), 0, 2, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshTask.cancel(true);
		scheduler.shutdown();
	}

	/**
	 * Keeps the first 8 characters and replaces each later one with '*', e.g. "abcdefghijk" (11
	 * chars) becomes "abcdefgh***"; null, empty and strings of 8 characters or fewer pass through
	 * unchanged.
	 */
	final String maskTail(String substance) {
		if (TextUtils.isEmpty(substance)) return substance;
		if (substance.length() > 8) {
			return substance.substring(0, 8) + substance.substring(8).replaceAll(".", "*");
		}
		return substance;
	}

	final void refreshLists() {
		// Clearing first makes each refresh a full rebuild rather than an append; each row is the
		// formatted timestamp, a newline, then the formatted record.
		eventAdapter.clear();
		messageAdapter.clear();

		for (EventRecord e : events) {
			if (e.success) {
				eventAdapter.add(dateFormat.format(new Date(e.timestamp)) + "\n" + String.format(getString(StringIds.fmt_success_event_record), e.type, e.detail));
			} else {
				eventAdapter.add(dateFormat.format(new Date(e.timestamp)) + "\n" + String.format(getString(StringIds.fmt_failure_event_record), e.type, e.detail, TextUtils.isEmpty(e.reason) ? getString(StringIds.txt_unknown_reason) : e.reason));
			}
		}
		eventAdapter.notifyDataSetChanged();

		for (MessageRecord m : messages) {
			messageAdapter.add(dateFormat.format(new Date(m.timestamp)) + "\n" + String.format(getString(StringIds.fmt_message_record), m.type, m.content));
		}
		messageAdapter.notifyDataSetChanged();
	}
}
