/*
 * Chooses and caches the AccountManagerBase for its AccountManagerHelper, and can be run directly
 * or as an AccountCallable. The choice depends on whether the account data service reports any
 * "com.htc.cs" account, and the owner's factory turns that answer into a manager.
 */
package com.htc.lib1.cs.account;

import android.content.Context;

class ServiceResolver implements AccountCallable {
    final Context context;
    final AccountManagerHelper owner;

    ServiceResolver(AccountManagerHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Object call() {
        return resolveAccountService();
    }

    // Picks the account manager implementation once, based on whether an account of type "com.htc.cs" exists.
    public AccountManagerBase resolveAccountService() {
        if (this.owner.accountManager == null) {
            boolean hasHtcAccount;
            AccountDataHelper helper = new AccountDataHelper(this.context);
            try {
                // Any failure while querying counts as having no account, and the helper is
                // disconnected either way.
                hasHtcAccount = helper.connect().getService().getAccountsByType("com.htc.cs").length > 0;
            } catch (Exception e) {
                this.owner.logger.warning(e);
                hasHtcAccount = false;
            } finally {
                helper.disconnect();
            }

            this.owner.logger.info("Calling '", this.owner.factory.getClass().getSimpleName(), "' to find the proper type to use.");
            // Checked again under the owner's lock so racing callers still store only one manager,
            // though the account query above may run more than once.
            synchronized (this.owner) {
                if (this.owner.accountManager == null) {
                    this.owner.accountManager = this.owner.factory.createManager(this.context, hasHtcAccount);
                }
            }
        }
        return this.owner.attachManager(this.context, this.owner.accountManager);
    }
}
