package app.dmp.remote;

import coroutines.SentinelToken;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import app.search2.SearchUtils;
import app.sql.SqlUtils;

public final class DmpProviderCaller extends BaseRemoteCaller {
    /**
     * Set by the constructor: 0 selects the call() path and Bundle results, 1 the query path and
     * Cursor results; both switches treat any value other than 0 as the query path.
     */
    public final int mode;

    /**
     * The new token's name field is what mode 0 passes to call() as the provider method.
     */
    public DmpProviderCaller(String name) {
        super(new SentinelToken(name, 6));
        this.mode = 0;
    }

    /**
     * The given token's name becomes the first URI path segment in mode 1.
     */
    public DmpProviderCaller(SentinelToken holder) {
        super(holder);
        this.mode = 1;
    }

    /**
     * Mode 0 returns the provider's Bundle, which may be null, and mode 1 the query's Cursor; the
     * IllegalStateExceptions for a missing context or resolver are thrown before the try, so they
     * reach the caller unwrapped.
     */
    @Override // app.dmp.remote.BaseRemoteCaller
    public final Object fetchResult(String arg, Bundle arguments) throws RemoteException {
        Cursor cursorQuery;
        switch (this.mode) {
        case 0:
            String method = ((SentinelToken) this.store).name;
            SearchUtils.checkAttached();
            Context context = SearchUtils.appContext;
            if (context == null) {
                throw new IllegalStateException("IllegalStateException: context is null");
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                throw new IllegalStateException("IllegalStateException: contentResolver is null");
            }
            try {
                // An unstable client keeps this process alive if the provider's process dies; that
                // death then surfaces as DeadObjectException, handled below.
                ContentProviderClient contentProviderClientAcquireUnstableContentProviderClient = contentResolver.acquireUnstableContentProviderClient("com.oplus.dmp.server");
                Bundle bundleCall;
                try {
                    // Raising the null case inside the inner try sends it through the same
                    // wrapping as other failures, so the caller sees "remote failed: Acquired
                    // ContentProviderClient is null".
                    if (contentProviderClientAcquireUnstableContentProviderClient == null) {
                        throw new RemoteException("Acquired ContentProviderClient is null");
                    }
                    bundleCall = contentProviderClientAcquireUnstableContentProviderClient.call(method, arg, arguments);
                } catch (Throwable error) {
                    if (contentProviderClientAcquireUnstableContentProviderClient != null) {
                        try {
                            contentProviderClientAcquireUnstableContentProviderClient.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                // On success the client is closed only after call() has returned its Bundle.
                contentProviderClientAcquireUnstableContentProviderClient.close();
                return bundleCall;
            } catch (DeadObjectException e) {
                throw new RemoteException("provider client dead: " + e.getMessage());
            } catch (RemoteException e) {
                throw new RemoteException("remote failed: " + e.getMessage());
            } catch (Exception e) {
                throw new RemoteException("remote exception: " + e.getMessage());
            }
        default:
            SentinelToken holder = (SentinelToken) this.store;
            Uri.Builder builderAppendPath = new Uri.Builder().scheme("content").authority("com.oplus.dmp.server");
            String pathSegment = holder.name;
            if (!TextUtils.isEmpty(pathSegment)) {
                builderAppendPath.appendPath(pathSegment);
            }
            if (!TextUtils.isEmpty(arg)) {
                builderAppendPath.appendPath(arg);
            }
            Uri uriBuild = builderAppendPath.build();
            SqlUtils.logDebug("a", "call, queryUri: " + uriBuild);
            if (uriBuild == null) {
                throw new IllegalStateException("IllegalStateException: uri can not be null");
            }
            SearchUtils.checkAttached();
            Context context2 = SearchUtils.appContext;
            if (context2 == null) {
                throw new IllegalStateException("IllegalStateException: context is null");
            }
            ContentResolver contentResolver2 = context2.getContentResolver();
            if (contentResolver2 == null) {
                throw new IllegalStateException("IllegalStateException: contentResolver is null");
            }
            try {
                // The client is looked up from the built URI's authority.
                ContentProviderClient contentProviderClientAcquireUnstableContentProviderClient2 = contentResolver2.acquireUnstableContentProviderClient(uriBuild);
                try {
                    if (contentProviderClientAcquireUnstableContentProviderClient2 == null) {
                        throw new RemoteException("Acquired ContentProviderClient is null");
                    }
                    // The arguments Bundle is passed as the query-args Bundle with no projection
                    // and no cancellation signal, so any selection or sort order has to come from
                    // that Bundle.
                    cursorQuery = contentProviderClientAcquireUnstableContentProviderClient2.query(uriBuild, null, arguments, null);
                } catch (Throwable error) {
                    if (contentProviderClientAcquireUnstableContentProviderClient2 != null) {
                        try {
                            contentProviderClientAcquireUnstableContentProviderClient2.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
                // The client is closed before the Cursor is returned; the caller owns the Cursor
                // and is responsible for closing it.
                contentProviderClientAcquireUnstableContentProviderClient2.close();
                return cursorQuery;
            } catch (DeadObjectException e) {
                throw new RemoteException("provider client dead: " + e.getMessage());
            } catch (RemoteException e) {
                throw new RemoteException("remote failed: " + e.getMessage());
            } catch (Exception e) {
                throw new RemoteException("remote exception: " + e.getMessage());
            }
        }
    }

    /**
     * Uses the same mode test as fetchResult, so mode 0 results are read as a Bundle and mode 1
     * results as a Cursor.
     */
    @Override // app.dmp.remote.BaseRemoteCaller
    public final CallResultAdapter getResultHelper() {
        switch (this.mode) {
        case 0:
            return new CallResultAdapter(Bundle.class);
        default:
            return new CallResultAdapter(Cursor.class);
        }
    }
}
