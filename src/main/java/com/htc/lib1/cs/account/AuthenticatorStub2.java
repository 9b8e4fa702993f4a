/*
 * Receives authenticator requests for HtcAccount and forwards each to the owning AccountService.
 * Every method keeps the same order: log the arguments where logging is done, call
 * service.prepare(), then run the service operation with a new HtcAccountAuthenticatorResponse
 * wrapping the caller's callback. A non-null Bundle is delivered at once through cb.onResult. Any
 * exception from the operation goes to AccountService.handleFailure with an operation name and a
 * short text describing the arguments.
 */
package com.htc.lib1.cs.account;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.Arrays;

class AuthenticatorStub2 extends AuthenticatorStub {
    /**
     * The service that does the work; every request is routed to it.
     */
    final AccountService service;

    AuthenticatorStub2(AccountService s) {
        service = s;
    }

    @Override
    public void addAccount(ResponseCallback cb, String at, String attype, String[] fs, Bundle o) throws RemoteException {
        // Features are printed with Arrays.toString, and a null array is shown as "[]".
        this.service.logger.debug("accountType=", at, ", authTokenType=", attype, ", features=", fs == null ? "[]" : Arrays.toString(fs), ", options=", o);
        // prepare() runs before the try block, so an exception from it is not passed to
        // handleFailure and leaves this method instead.
        this.service.prepare();
        try {
            Bundle result = this.service.addAccount(new HtcAccountAuthenticatorResponse(cb), at, attype, fs, o);
            // A null result sends nothing here; any reply then has to come through the response
            // object given to the service.
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            // The account type serves as the failure description here.
            AccountService.handleFailure(this.service, cb, "addAccount", at, e);
        }
    }

    @Override
    public void confirmCredentials(ResponseCallback cb, HtcAccount a, Bundle options) throws RemoteException {
        this.service.logger.debug("htcAccount=", a, ", options=", options);
        this.service.prepare();
        try {
            Bundle result = this.service.confirmCredentials(new HtcAccountAuthenticatorResponse(cb), a, options);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            // The failure text comes from a.toString() inside the catch block, so this handler
            // expects a non-null account.
            AccountService.handleFailure(this.service, cb, "confirmCredentials", a.toString(), e);
        }
    }

    @Override
    public void getAuthTokenLabel(ResponseCallback cb, String authTokenType) throws RemoteException {
        this.service.logger.debug("authTokenType=", authTokenType);
        this.service.prepare();
        try {
            Bundle result = new Bundle();
            // Unlike the other methods, the result Bundle is always built and sent here: the label
            // goes under "authTokenLabelKey" even when the service returns null for it.
            result.putString("authTokenLabelKey", this.service.getAuthTokenLabel(authTokenType));
            cb.onResult(result);
        } catch (Exception e) {
            AccountService.handleFailure(this.service, cb, "getAuthTokenLabel", authTokenType, e);
        }
    }

    @Override
    public void getAuthToken(ResponseCallback cb, HtcAccount a, String at, Bundle options) throws RemoteException {
        this.service.logger.debug("htcAccount=", a, ", authTokenType=", at, ", loginOptions=", options);
        this.service.prepare();
        try {
            Bundle result = this.service.getAuthToken(new HtcAccountAuthenticatorResponse(cb), a, at, options);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            // Account text and token type are joined with a comma to describe the failure, for
            // example the account's text, then ",", then the token type.
            AccountService.handleFailure(this.service, cb, "getAuthToken", a.toString() + "," + at, e);
        }
    }

    @Override
    public void updateCredentials(ResponseCallback cb, HtcAccount a, String at, Bundle options) throws RemoteException {
        this.service.logger.debug("htcAccount=", a, ", authTokenType=", at, ", loginOptions=", options);
        this.service.prepare();
        try {
            Bundle result = this.service.updateCredentials(new HtcAccountAuthenticatorResponse(cb), a, at, options);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            AccountService.handleFailure(this.service, cb, "updateCredentials", a.toString() + "," + at, e);
        }
    }

    @Override
    public void editProperties(ResponseCallback cb, String authTokenType) throws RemoteException {
        // From here on no arguments are logged; each method only calls prepare() and forwards.
        this.service.prepare();
        try {
            Bundle result = this.service.editProperties(new HtcAccountAuthenticatorResponse(cb), authTokenType);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            AccountService.handleFailure(this.service, cb, "editProperties", authTokenType, e);
        }
    }

    @Override
    public void checkFeatures(ResponseCallback cb, HtcAccount a, String[] fs) throws RemoteException {
        this.service.prepare();
        try {
            Bundle result = this.service.checkFeatures(new HtcAccountAuthenticatorResponse(cb), a, fs);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            // The failure is reported under the name "hasFeatures", not under this method's name.
            AccountService.handleFailure(this.service, cb, "hasFeatures", a.toString(), e);
        }
    }

    @Override
    public void getAccountRemovalAllowed(ResponseCallback cb, HtcAccount a) throws RemoteException {
        this.service.prepare();
        try {
            Bundle result = this.service.getAccountRemovalAllowed(new HtcAccountAuthenticatorResponse(cb), a);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            AccountService.handleFailure(this.service, cb, "getAccountRemovalAllowed", a.toString(), e);
        }
    }

    @Override
    public void getAccountCredentialsForCloning(ResponseCallback cb, HtcAccount a) throws RemoteException {
        this.service.prepare();
        try {
            Bundle result = this.service.getAccountCredentialsForCloning(new HtcAccountAuthenticatorResponse(cb), a);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            AccountService.handleFailure(this.service, cb, "getAccountCredentialsForCloning", a.toString(), e);
        }
    }

    @Override
    public void addAccountFromCredentials(ResponseCallback cb, HtcAccount a, Bundle options) throws RemoteException {
        this.service.prepare();
        try {
            Bundle result = this.service.addAccountFromCredentials(new HtcAccountAuthenticatorResponse(cb), a, options);
            if (result != null) {
                cb.onResult(result);
            }
        } catch (Exception e) {
            // As in the methods above, the account's text alone describes the failure.
            AccountService.handleFailure(this.service, cb, "addAccountFromCredentials", a.toString(), e);
        }
    }
}
