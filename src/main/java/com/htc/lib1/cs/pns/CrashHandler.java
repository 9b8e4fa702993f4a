/*
 * Installed by PnsRegistrar as the default handler for uncaught exceptions. It follows the cause
 * chain to the deepest throwable, logs the original stack trace, logs the root cause's trace when
 * it differs, and then ends the process.
 */
package com.htc.lib1.cs.pns;

import android.util.Log;

import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.push.PushLibrary;

/**
 * Logs uncaught exceptions of the Baidu subprocess and kills the process.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The logger
     */
	private Logger logger = new PushLibrary(this).getLogger();
	
    /**
     *  {@inheritDoc}
     */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Throwable rootCause;
		rootCause = ex;
		// The loop stops at a throwable that names itself as its own cause, so a direct
		// self-reference cannot loop here.
		while (rootCause.getCause() != null && rootCause != rootCause.getCause()) {
			rootCause = rootCause.getCause();
		}
		logger.error("Uncaught exception: ", Log.getStackTraceString(ex));
		if (rootCause != ex) {
			logger.error("Root cause: ", Log.getStackTraceString(rootCause));
		}
		// The process is killed by pid first, and System.exit(10) is a second way to end it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

}
