package com.htc.lib1.cs.pns;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.baidu.android.pushservice.s;
import com.htc.lib.debug.DebugFlags;
import com.htc.lib1.cs.account.AccountManagerBase;
import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.lib1.cs.app.ProcessUtils;
import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.push.PushLibrary;
import com.htc.lib1.cs.push.PushRegistrar;
import com.htc.lib1.cs.push.retry.DefaultRetryPolicy;
import com.htc.lib1.cs.push.storage.BaseClient;
import com.htc.lib1.cs.push.storage.SharedClient;

/**
 * This class handles registration flow for PNS service.
 * 
 * On creation it configures the push registration in the background.
 * {@link #initialize()} then sets up either the Baidu subprocess or the main
 * process, depending on which process it runs in.
 */
public class PnsRegistrar {

    /**
     * Holds application's context.
     */
    Context appContext;

    /**
     * Holds the active policy.
     */
    RegistrationPolicy registrationPolicy;

    /**
     * Holds the active policy.
     */
    private RetryPolicy retryPolicy;
    
    /**
     * Holds the alarm service allowance.
     */
    boolean allowAlarm;

    /**
     * The storage
     */
    private BaseClient storage = null;
    
    /**
     * Denote whether the push client should enable RegistrationService
     */
    boolean enableRegistrationService;
    
    /**
     * The logger
     */
    Logger logger = new PushLibrary(this).getLogger();

    /**
     * @param context
     *            Application context.
     * */
    public PnsRegistrar(Context context) {
        // Defaults match the builder: always register, default retry policy, alarm allowed, shared
        // storage, registration service on.
        this(context, RegistrationPolicy.ALWAYS_REGISTER, new DefaultRetryPolicy(context.getApplicationContext()), true, null, true);
    }

    /**
     * @param context
     *            Application context.
     * @param registrationPolicy
     *            Policy for PNS registration.
     * @param retryPolicy
     *            Retry policy.
     * @param allowAlarm
     *            Allowing alarm or not.
     * @param storage
     *            Storage to use, or null for the shared default storage.
     * @param enableRegistrationService
     *            Register with the default account when the main process
     *            is initialized.
     * */
    public PnsRegistrar(Context context, RegistrationPolicy registrationPolicy, RetryPolicy retryPolicy, boolean allowAlarm,
            BaseClient storage, boolean enableRegistrationService) {
        if (context == null) {
            throw new IllegalArgumentException("'context' is null.");
        }

        if (registrationPolicy == null) {
            throw new IllegalArgumentException("'registrationPolicy' is null.");
        }

        if (retryPolicy == null) {
            throw new IllegalArgumentException("'retryPolicy' is null.");
        }

        // Set internal fields.
        this.appContext = context.getApplicationContext();
        this.registrationPolicy = registrationPolicy;
        this.retryPolicy = retryPolicy;
        this.allowAlarm = allowAlarm;
        // A null storage falls back to the shared client for the application context.
        this.storage = (storage == null) ? SharedClient.getInstance(appContext) : storage;
        this.enableRegistrationService = enableRegistrationService;
        
        // Starts from the constructor, so every field the task reads is set above first. It runs
        // on the thread pool and can overlap initialize().
        new RegistrationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
    }

    /**
     * Perform the initialization based on what process we are.
     */
    public final void initialize() {
        // 1. Baidu process
        if (":baidu".equals(ProcessUtils.getProcessSuffix(appContext))) {
            logger.info("Initializing Baidu subprocess.");
            initBaiduProcess();
        }

        // 2. Main process
        if (ProcessUtils.isMainProcess(appContext)) {
            logger.info("Initializing main process.");
            initMainProcess();
        }
    }

    /**
     * Initialize actions for Baidu subprocess. Current Baidu process only
     * scenario.
     */
    private void initBaiduProcess() {

        // Set system exception handler for Baidu subprocess.
        logger.info("Setting BaiduUncaughtExceptionHandler.");
        // The extra call is made only when debug flags are enabled.
        if (DebugFlags.enabled) {
            logger.info("Enable baidu push's debugger info.");
            s.a(appContext, true);
        }
        // Replaces the default handler for every thread, but only in the Baidu subprocess.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * Initialize actions for main process.
     */
    private void initMainProcess() {
        // Initialize PushRegistrar.
        PushRegistrar.initialize(appContext, registrationPolicy, retryPolicy, allowAlarm, storage);

        // With the flag off, PushRegistrar is still initialized but no account registration
        // starts.
        if (enableRegistrationService) {
            register();
        }
    }


	/**
	 * Do Registration with the default account, which is fetched asynchronously.
	 */
	private void register() {
		// The default account is delivered later to the callback, not returned here.
		AccountManagerHelper.getInstance().getDefaultAccountAsync(appContext, new DefaultAccountCallback(this), null);
	}

	/**
	 * Requests a token for the given account and reports the result through a callback bound to
	 * this registrar.
	 */
	final void registerDefaultAccount(AccountManagerBase accMgr, Account defAccount) {
		
		// Specify to use 'default' key.
		accMgr.getAuthTokenNotifying(defAccount, "default", null, false, new AuthTokenCallback(this), null);
	}
}
