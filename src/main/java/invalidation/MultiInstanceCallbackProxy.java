/*
 * Client-side binder proxy: onInvalidated writes the interface token and the string array into a
 * pooled Parcel and sends transaction 1 to remote.
 */
package invalidation;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MultiInstanceCallbackProxy
  implements IMultiInstanceInvalidationCallback
{
  /**
   * remote must be assigned before any call, because both methods use it directly.
   */
  public IBinder remote;

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public final void onInvalidated(String[] paramArrayOfString)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
      localParcel1.writeStringArray(paramArrayOfString);
      // Flag 1 makes this a one-way call that does not wait for the other side, so no reply parcel
      // is passed; the parcel is recycled in finally.
      if (!this.remote.transact(1, localParcel1, null, 1))
      {
        int transactionCode = CallbackStub.transactionCode;
      }
    }
    finally
    {
      localParcel1.recycle();
    }
  }
}
