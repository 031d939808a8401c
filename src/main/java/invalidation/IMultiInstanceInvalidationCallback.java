/*
 * Binder callback contract: onInvalidated receives a string array from another process and may
 * throw RemoteException.
 */
package invalidation;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IMultiInstanceInvalidationCallback
        extends IInterface
{
        public abstract void onInvalidated(String[] paramArrayOfString)
                throws RemoteException;
}
