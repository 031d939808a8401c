/*
 * Binder service contract with two calls: registerCallback takes a callback and a string and
 * returns an int, and broadcastInvalidation sends an int together with a string array.
 */
package invalidation;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IMultiInstanceInvalidationService
        extends IInterface
{
        public abstract void broadcastInvalidation(int paramInt, String[] paramArrayOfString)
                throws RemoteException;

        public abstract int registerCallback(IMultiInstanceInvalidationCallback paramIMultiInstanceInvalidationCallback, String paramString)
                throws RemoteException;
}
