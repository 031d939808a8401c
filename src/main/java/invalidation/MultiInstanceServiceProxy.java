/*
 * Client-side binder proxy for the invalidation service. Each call writes the interface token and
 * its arguments into pooled Parcels, sends them to remote under a fixed transaction code, and
 * recycles every parcel in finally. broadcastInvalidation is one-way, while registerCallback
 * blocks for a reply that carries its int result.
 */
package invalidation;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MultiInstanceServiceProxy
        implements IMultiInstanceInvalidationService
{
    /**
     * remote must be assigned before any call, because every method uses it directly.
     */
    public IBinder remote;

    @Override
    public final void broadcastInvalidation(int paramInt, String[] paramArrayOfString)
        throws RemoteException
    {
        Parcel localParcel1 = Parcel.obtain();
        try
        {
            localParcel1.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
            localParcel1.writeInt(paramInt);
            localParcel1.writeStringArray(paramArrayOfString);
            // Transaction 3 uses flag 1, a one-way call: it returns without waiting and has no
            // reply parcel.
            if (!this.remote.transact(3, localParcel1, null, 1))
            {
                int transactionCode = ServiceStub.transactionCode;
            }
        }
        finally
        {
            localParcel1.recycle();
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final int registerCallback(IMultiInstanceInvalidationCallback paramIMultiInstanceInvalidationCallback, String paramString)
        throws RemoteException
    {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
            localParcel1.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
            // A non-null callback must be a CallbackStub or the cast throws ClassCastException;
            // null writes a null binder.
            localParcel1.writeStrongBinder(paramIMultiInstanceInvalidationCallback != null ? (CallbackStub) paramIMultiInstanceInvalidationCallback : null);
            localParcel1.writeString(paramString);
            // Flags 0 make this a blocking call that fills localParcel2 with the reply.
            if (!this.remote.transact(1, localParcel1, localParcel2, 0))
            {
                int transactionCode = ServiceStub.transactionCode;
            }
            // readException rethrows any exception the service wrote into the reply, before the
            // int result is read.
            localParcel2.readException();
            return localParcel2.readInt();
        }
        finally
        {
            // The reply parcel is recycled first, then the data parcel, whether or not the call
            // threw.
            localParcel2.recycle();
            localParcel1.recycle();
        }
    }
}
