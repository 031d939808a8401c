/*
 * Picks the parcelable type by kind; createFromParcel and newArray switch on the same kind, so a
 * new kind must be added to both, and any kind other than 2 throws IllegalStateException.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.search.model.QueryResultEntry;

/**
 * Parcelable.Creator of the kit's own parcelables, one per kind: 2 reads a QueryResultEntry.
 */
@SuppressWarnings({"rawtypes"})
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 2:
                return new QueryResultEntry(parcel);
            default:
                throw new IllegalStateException("ParcelCreator kind " + this.kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 2:
                // The array starts with size nulls, typed QueryResultEntry[] so it can hold the
                // entries createFromParcel reads.
                return new QueryResultEntry[size];
            default:
                throw new IllegalStateException("ParcelCreator kind " + this.kind);
        }
    }
}
