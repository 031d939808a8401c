package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class SegmentArrays
{
    public final Object[] segments;
    public final ThreadContextElement[] elements;

    /**
     * Both arrays get the given length; the context is not stored.
     */
    public SegmentArrays(CoroutineContext paramCoroutineScope, int paramInt)
    {
        this.segments = new Object[paramInt];
        this.elements = new ThreadContextElement[paramInt];
    }
}
