/*
 * Empty placeholder drawable that links a view to its running LoadTask through a weak reference;
 * getTask returns null once the task has been collected.
 */
package com.htc.printstudio.imageloader;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class TaskDrawable extends BitmapDrawable {

	private final WeakReference<LoadTask> taskRef;

	public TaskDrawable(Resources res, LoadTask task) {
		super(res);
		taskRef = new WeakReference<LoadTask>(task);
	}

	public LoadTask getTask() {
		return taskRef.get();
	}
}
