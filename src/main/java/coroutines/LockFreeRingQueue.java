/*
 * Bounded ring buffer of Runnables whose head, tail and flag bits live in one atomic long. Every
 * change to that long is a compare-and-set, so producers and consumers take no lock. addLast
 * reserves a tail slot by CAS and writes the element after it, and removeFirstOrNull reads the
 * head slot and advances head by CAS. grow freezes the state and copies the live slots into a
 * queue of twice the capacity, which is published once through _next, so every grow call on a
 * frozen queue returns the same successor. close sets a bit that makes addLast return 2.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.internal.LockFreeTaskQueueCore.Placeholder;

// State layout: bits 0-29 head, bits 30-59 tail, bit 60 frozen, bit 61 closed.
public final class LockFreeRingQueue {
    /**
     * Field updaters give compare-and-set on the volatile _next and _state fields without a
     * separate atomic object for each queue.
     */
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeRingQueue.class, Object.class, "_next");
    public static final AtomicLongFieldUpdater stateUpdater = AtomicLongFieldUpdater.newUpdater(LockFreeRingQueue.class, "_state");
    /**
     * removeFirstOrNull returns this token for a frozen queue, so callers can tell frozen apart
     * from empty, which returns null.
     */
    public static final SentinelToken REMOVE_FROZEN = new SentinelToken("REMOVE_FROZEN", 0);
    public final int capacity;
    /**
     * fixed chooses other paths: addLast skips its stale-slot check, and removeFirstOrNull returns
     * null on an unwritten slot and pushes its head advance through after a failed CAS.
     */
    public final boolean fixed;
    private volatile Object _next;
    private volatile long _state;
    public final int mask;
    public final AtomicReferenceArray array;

    public LockFreeRingQueue(int capacity, boolean fixed) {
        this.capacity = capacity;
        this.fixed = fixed;
        mask = capacity - 1;
        array = new AtomicReferenceArray(capacity);
        // Capacity may be at most 2^30, so every index fits the 30-bit head and tail fields.
        if (mask > 1073741823) {
            throw new IllegalStateException("Check failed.");
        }
        // Capacity must be a power of two so that mask can stand in for modulo: 8 gives mask 7 and
        // 8 & 7 == 0, while 6 gives 6 & 5 == 4 and fails.
        if ((capacity & mask) != 0) {
            throw new IllegalStateException("Check failed.");
        }
    }

    // Returns 0 when added, 1 when the queue is frozen or full, 2 when it is closed.
    public final int addLast(Runnable element) {
        long oldState;
        int head;
        int tail;
        int mask;
        LockFreeRingQueue queue = this;
        while (true) {
            oldState = stateUpdater.get(this);
            // If either flag bit is set, closed takes precedence and returns 2; frozen alone
            // returns 1.
            if ((oldState & 3458764513820540928L) != 0L) {
                return ((oldState & 2305843009213693952L) != 0L ? 2 : 1);
            }
            // Head and tail are counters that wrap at 2^30, and a slot index is the counter &
            // mask.
            head = (int) (oldState & 1073741823L);
            tail = (int) ((oldState & 1152921503533105152L) >> 30);
            mask = this.mask;
            // The queue counts as full one slot early: with capacity 8, head 0 and tail 6, (6+2)&7
            // == 0, so it holds at most capacity - 2 elements.
            if (((tail + 2) & mask) == (head & mask)) {
                return 1;
            }
            // A value still at the tail slot was taken by a consumer that moved head but has not
            // cleared the slot yet. Queues of 1024 or more that are at most half full spin until
            // it clears; all others return 1.
            if (!fixed && array.get(tail & mask) != null) {
                if (capacity >= 1024 && ((tail - head) & 1073741823) <= (capacity >> 1)) {
                    continue;
                }
                return 1;
            }
            // Only the tail field changes: bits 30-59 are cleared and tail+1, wrapped to 30 bits,
            // is put there.
            long newState = (oldState & -1152921503533105153L) | ((long) ((tail + 1) & 1073741823) << 30);
            if (stateUpdater.compareAndSet(this, oldState, newState)) {
                // The slot is written only after the CAS, so a consumer can briefly see a reserved
                // slot as null, and removeFirstOrNull handles that case.
                array.set(tail & mask, element);
                // If grow froze the queue before this write, the copy holds a Placeholder for
                // this index; fill it in each successor, stopping where it is absent.
                while ((stateUpdater.get(queue) & 1152921504606846976L) != 0L) {
                    queue = queue.grow();
                    AtomicReferenceArray nextArray = queue.array;
                    int index = queue.mask & tail;
                    Object current = nextArray.get(index);
                    if (current instanceof Placeholder && ((Placeholder) current).index == tail) {
                        nextArray.set(index, element);
                    } else {
                        queue = null;
                    }
                    if (queue == null) {
                        break;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Returns true if the queue is already closed or this call closes it, and false if the queue
     * is frozen, leaving its state unchanged.
     */
    public final boolean close() {
        long oldState;
        do {
            oldState = stateUpdater.get(this);
            if (((oldState & 2305843009213693952L) != 0L)) {
                return true;
            }
            if (((oldState & 1152921504606846976L) != 0L)) {
                return false;
            }
        } while (!stateUpdater.compareAndSet(this, oldState, (oldState | 2305843009213693952L)));
        return true;
    }

    /**
     * The first loop sets the frozen bit, or finds it already set. After that no addLast or
     * removeFirstOrNull CAS can succeed on this state, so the head and tail in oldState are final
     * for the copy.
     */
    public final LockFreeRingQueue grow() {
        long oldState;
        long newState;
        int head;
        int tail;
        Object element;
        while (true) {
            oldState = stateUpdater.get(this);
            if ((oldState & 1152921504606846976L) != 0L) {
                break;
            }
            newState = oldState | 1152921504606846976L;
            if (stateUpdater.compareAndSet(this, oldState, newState)) {
                oldState = newState;
                break;
            }
        }
        while (true) {
            LockFreeRingQueue next1 = (LockFreeRingQueue) nextUpdater.get(this);
            if (next1 != null) return next1;
            // Several threads may each build a copy. Only the copy that wins the CAS on _next is
            // published, and the next pass of the loop returns it.
            LockFreeRingQueue newQueue = new LockFreeRingQueue(capacity * 2, fixed);
            head = (int) (oldState & 1073741823L);
            tail = (int) ((oldState & 1152921503533105152L) >> 30);
            // Head and tail keep their values and are remapped by the new mask. Reserved but
            // unwritten slots become Placeholder(head) so the late producer can find them.
            while ((head & this.mask) != (tail & this.mask)) {
                element = this.array.get(head & this.mask);
                if (element == null) {
                    element = new Placeholder(head);
                }
                newQueue.array.set(newQueue.mask & head, element);
                ++head;
            }
            // The copy takes the same head, tail and closed bits with frozen cleared, so it
            // accepts work at once. A plain set is enough because the copy is not yet visible to
            // other threads.
            stateUpdater.set(newQueue, (oldState & -1152921504606846977L));
            while (!nextUpdater.compareAndSet(this, null, newQueue) && nextUpdater.get(this) == null) {
            }
        }
    }

    /**
     * Returns the head element; null when the queue is empty or the head slot is not ready; or
     * REMOVE_FROZEN.
     */
    public final Object removeFirstOrNull() {
        long oldState;
        long newHead;
        int head;
        int mask;
        long newState;
        while (true) {
            oldState = stateUpdater.get(this);
            if ((oldState & 1152921504606846976L) != 0L) {
                return REMOVE_FROZEN;
            }
            head = (int) (oldState & 1073741823L);
            mask = this.mask;
            int index = head & mask;
            // The queue is empty when tail and head map to the same slot.
            if ((((int) ((oldState & 1152921503533105152L) >> 30)) & mask) == index) {
                return null;
            }
            Object elem = array.get(index);
            // null means a producer has reserved the slot but not written it yet: fixed returns
            // null, and otherwise the loop spins until the value appears.
            if (elem == null) {
                if (fixed) {
                    return null;
                }
                continue;
            }
            // A Placeholder marks a slot that grow copied before its producer wrote it; nothing is
            // returned rather than the marker.
            if (elem instanceof Placeholder) {
                return null;
            }
            // Only the head field changes: newHead replaces bits 0-29 while tail and the flags are
            // kept, and the slot is cleared only after the CAS is won.
            newHead = (head + 1) & 1073741823;
            newState = (oldState & -1073741824L) | newHead;
            if (stateUpdater.compareAndSet(this, oldState, newState)) {
                array.set(index, null);
                return elem;
            }
            // When fixed, elem has already been read, so a failed CAS, caused by a producer, close
            // or grow, is not retried from the top. The same newHead is applied again, following
            // grow() into successors while frozen, and the slot is cleared there.
            if (fixed) {
                LockFreeRingQueue next = this;
                do {
                    oldState = stateUpdater.get(next);
                    int nextHead = (int) (oldState & 1073741823L);
                    if ((oldState & 1152921504606846976L) != 0L) {
                        next = next.grow();
                    } else {
                        newState = (oldState & -1073741824L) | newHead;
                        if (!stateUpdater.compareAndSet(next, oldState, newState)) {
                            continue;
                        }
                        next.array.set(next.mask & nextHead, null);
                        next = null;
                    }
                } while (next != null);
                return elem;
            }
        }
    }
}
