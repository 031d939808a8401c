package app.dmp.remote;

import android.os.Bundle;
import android.os.RemoteException;

import app.callback.NamedValue;
import app.sql.SqlUtils;

/**
 * Base of the service callers: fetchResult makes one remote call, call turns a failed call into
 * null, and callWithResult keeps the failure message as the result's name.
 */
public abstract class BaseRemoteCaller {
    public final Object store;

    public BaseRemoteCaller(Object store) {
        this.store = store;
    }

    public abstract Object fetchResult(String arg, Bundle arguments) throws RemoteException;

    public abstract CallResultAdapter getResultHelper();

    public Object call(String arg, Bundle arguments) {
        try {
            return fetchResult(arg, arguments);
        } catch (RemoteException e) {
            SqlUtils.logError("BaseRemoteCaller", "call failed: " + e.getMessage());
            return null;
        }
    }

    public NamedValue callWithResult(String arg, Bundle arguments) {
        try {
            return getResultHelper().toResult(fetchResult(arg, arguments), null);
        } catch (RemoteException e) {
            SqlUtils.logError("BaseRemoteCaller", "call failed: " + e.getMessage());
            return getResultHelper().toResult(null, e.getMessage());
        }
    }
}
