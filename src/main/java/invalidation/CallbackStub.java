package invalidation;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The receiving side of IMultiInstanceInvalidationCallback: code 1 carries the invalidated table
 * names. Only used when multi-instance invalidation is on, which the kit never turns on.
 */
public abstract class CallbackStub extends Binder implements IMultiInstanceInvalidationCallback {
    public static int transactionCode = 1;

    public CallbackStub() {
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == transactionCode) {
            data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
            onInvalidated(data.createStringArray());
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
