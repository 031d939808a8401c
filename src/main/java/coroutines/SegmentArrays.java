package coroutines;

import core.ContextElement;
import coroutinecontext.CoroutineScope;

public final class SegmentArrays
{
    public final Object[] segments;
    public final ContextElement[] elements;

    /**
     * Both arrays get the given length; the scope is not stored.
     */
    public SegmentArrays(CoroutineScope paramCoroutineScope, int paramInt)
    {
        this.segments = new Object[paramInt];
        this.elements = new ContextElement[paramInt];
    }
}
