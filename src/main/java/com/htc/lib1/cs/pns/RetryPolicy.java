package com.htc.lib1.cs.pns;

/**
 * Interface definition for the registration policy retry event.
 * 
 * The policy will be called when there is a retry occur during registration
 * period.
 */
public interface RetryPolicy {
	/**
	 * Invokes on an unrecoverable error.
	 * 
	 * @param exception
	 *            Error exception.
	 * @param registrationPolicy
	 *            Active PnsRegistar policy.
	 */
	void onUnrecoverableError(Exception exception,
			RegistrationPolicy registrationPolicy, boolean isReregister, int friendlyVerNeedReRegister);

	/**
	 * Invokes on a retry attempt.
	 * 
	 * @param exception
	 *            Failure exception.
	 * @param registrationPolicy
	 *            Active PnsRegistar policy.
	 */
	void onRetryAttempt(Exception exception,
			RegistrationPolicy registrationPolicy, boolean isReregister, int friendlyVerNeedReRegister);

	/**
	 * Invokes on a retry attempt exhausted.
	 * 
	 * @param exception
	 *            Failure exception.
	 * @param registrationPolicy
	 *            Active PnsRegistar policy.
	 */
	void onRetryExhausted(Exception exception,
			RegistrationPolicy registrationPolicy, boolean isReregister,
			int friendlyVerNeedReRegister);
}
