/*
 * Bundles one data-change operation with the media entries it applies to, a second list of pending
 * entries, a retry counter and the time of the last sync. The operation and both list references
 * are final, while retryTimes and lastSynTime stay public and writable. equals and hashCode cover
 * all five fields, and toString prints each field but pendingEntries.
 */
package app.media;

import java.util.ArrayList;

import gallery.cache.DataChangeType;

import kotlin.jvm.internal.Intrinsics;

public final class OperateMediaDataGroup {
    public final DataChangeType operation;
    public final ArrayList mediaDataEntries;
    public final ArrayList pendingEntries;
    public int retryTimes;
    public long lastSynTime;

    /**
     * Only operation is null-checked; both lists are stored as the same references the caller
     * passed in.
     */
    public OperateMediaDataGroup(DataChangeType operation, ArrayList mediaDataEntries, ArrayList pendingEntries, int retryTimes, long lastSynTime) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        this.operation = operation;
        this.mediaDataEntries = mediaDataEntries;
        this.pendingEntries = pendingEntries;
        this.retryTimes = retryTimes;
        this.lastSynTime = lastSynTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperateMediaDataGroup)) {
            return false;
        }
        OperateMediaDataGroup other = (OperateMediaDataGroup) obj;
        // operation is compared by reference with !=, not through equals.
        if (this.operation != other.operation) {
            return false;
        }
        // ArrayList.equals pairs elements by position and calls each element's equals, so with
        // MediaDataEntry elements two lists can be equal when paired entries share only one id or
        // path.
        if (!this.mediaDataEntries.equals(other.mediaDataEntries)) {
            return false;
        }
        if (!this.pendingEntries.equals(other.pendingEntries)) {
            return false;
        }
        if (this.retryTimes != other.retryTimes) {
            return false;
        }
        if (this.lastSynTime != other.lastSynTime) {
            return false;
        }
        return Intrinsics.areEqual((Object) null, (Object) null);
    }

    @Override
    public final int hashCode() {
        // Folds the fields with the usual 31 multiplier in the order operation, entries, pending,
        // retryTimes, lastSynTime; because each MediaDataEntry hashes to 0, a list of them hashes
        // by size alone, e.g. two entries give 31*(31*1+0)+0 = 961.
        return (Long.hashCode(this.lastSynTime) + ((Integer.hashCode(this.retryTimes) + ((this.pendingEntries.hashCode() + ((this.mediaDataEntries.hashCode() + (this.operation.hashCode() * 31)) * 31)) * 31)) * 31)) * 31;
    }

    @Override
    public final String toString() {
        DataChangeType operation = this.operation;
        ArrayList mediaDataEntries = this.mediaDataEntries;
        int retryTimes = this.retryTimes;
        long lastSynTime = this.lastSynTime;
        StringBuilder builder = new StringBuilder("OperateMediaDataGroup(operation=");
        builder.append(operation);
        builder.append(", mediaDataEntries=");
        builder.append(mediaDataEntries);
        builder.append(", retryTimes=");
        builder.append(retryTimes);
        builder.append(", lastSynTime=");
        builder.append(lastSynTime);
        builder.append(")");
        return builder.toString();
    }
}
