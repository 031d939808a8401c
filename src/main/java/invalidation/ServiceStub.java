package invalidation;

import android.os.Binder;
import android.os.IBinder;

/**
 * The receiving side of IMultiInstanceInvalidationService. Only used when multi-instance
 * invalidation is on, which the kit never turns on.
 */
public abstract class ServiceStub extends Binder implements IMultiInstanceInvalidationService {
    public static int transactionCode = 1;

    public ServiceStub() {
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
