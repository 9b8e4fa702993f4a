/*
 * Logger source that fixes both BaseLogger name arguments to "libpush"; the overloads also forward
 * a calling object or class.
 */
package com.htc.lib1.cs.push;

import com.htc.lib1.cs.logging.BaseLogger;

public class PushLibrary extends BaseLogger {
	public PushLibrary() {
		super("libpush", "libpush");
	}

	public PushLibrary(Object callee) {
		super("libpush", "libpush", callee);
	}

	public PushLibrary(Class<?> clazz) {
		super("libpush", "libpush", clazz);
	}
}
