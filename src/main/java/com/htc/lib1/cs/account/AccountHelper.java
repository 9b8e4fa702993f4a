package com.htc.lib1.cs.account;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

/**
 * The helper class to talk to the account framework.
 */
public class AccountHelper {

	/**
	 * Gets the singleton instance of AccountHelper.
	 * 
	 * @param context The context.
	 * 
	 * @return The singleton instance of AccountHelper.
	 */
	public synchronized static AccountHelper getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("'context' is null.");
		}
		// Only the application context is kept, so a passed Activity is never held by the static
		// instance. Contexts from later calls are ignored once it exists.
		if (instance == null) {
			instance = new AccountHelper(context.getApplicationContext());
		}
		
		return instance;
	}
	
	private static AccountHelper instance;
	
	private AccountHelper(Context context) {
		this.context = context;
	}
	
	private Context context;
	
	/**
	 * Identifies whether an account is contributed from the package.
	 * 
	 * @param type The account type of the account.
	 * 
	 * @return true if the package contributes this account. Otherwise, false.
	 */
	public boolean isOwnPackage(String type) {
		boolean result = false;
		String currPackageName = context.getPackageName();
		// Without a package name the result is false and no authenticators are queried.
		if (currPackageName != null) {
			String packageName = getPackageNameForType(type);
			// A type with no registered authenticator yields null here, so the result is false.
			result = currPackageName.equals(packageName);
		}

		return result;
	}
	
	/**
	 * Gets the package name related to the account type.
	 * 
	 * @param type The account type.
	 * 
	 * @return The package name related to the account type.
	 */
	public String getPackageNameForType(String type) {
		String result = null;
		
		AccountManager am = AccountManager.get(context);
		
		AuthenticatorDescription[] types = am.getAuthenticatorTypes();
		for (AuthenticatorDescription description : types) {
			// The first matching authenticator wins. A null type never matches, since equals(null)
			// is false.
			if (description.type.equals(type)) {
				result = description.packageName;
				break;
			}				
		}
		
		return result;
	}
	
}
