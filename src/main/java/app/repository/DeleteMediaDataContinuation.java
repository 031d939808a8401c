package app.repository;

import app.search.TypedDelegate;

import F1.t_2;

import k1.e_2;

import k1.i_2;

import o1.d_2;

import p1.a_2;

import q1.f_2;

import function.p_2;

import app.classify.Logger;

import app.search5.SearchUtils;

import app.media.PrivateEntry;

/**
 * Coroutine body that stores one private entry through the typed delegate; a failure of that call
 * is logged and the body still returns unit.
 */
public final class DeleteMediaDataContinuation extends f_2 implements p_2 {
    public final TypedDelegate typedDelegate;
    public final PrivateEntry privateEntry;
    public Object receiver;

    public DeleteMediaDataContinuation(TypedDelegate typedDelegate, PrivateEntry privateEntry, d_2 continuation) {
        super(continuation);
        this.typedDelegate = typedDelegate;
        this.privateEntry = privateEntry;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        // Builds a fresh instance bound to the scope and runs it at once.
        DeleteMediaDataContinuation created = (DeleteMediaDataContinuation) a((t_2) obj, (d_2) obj2);
        i_2 unit = i_2.c;
        created.e(unit);
        return unit;
    }

    @Override
    public final Object e(Object obj) {
        i_2 unit = i_2.c;
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        l1.t_2.y(obj);
        t_2 scope = (t_2) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        PrivateEntry privateEntry = this.privateEntry;
        long startTime = System.currentTimeMillis();
        Object result;
        // The delegate cast sits inside the try, so a delegate of the wrong type is logged like
        // any other failure.
        try {
            ((SearchUtils) typedDelegate.delegate).insertPrivateEntry(privateEntry.type, privateEntry.key, privateEntry.value);
            result = unit;
        } catch (Throwable th) {
            result = l1.t_2.d(th);
        }
        Throwable failure = e_2.a(result);
        if (failure != null) {
            Logger.logWarnWithThrowable("AndesPrivateRepository", "[delete] fail, entry.type: " + privateEntry.type + ".", failure);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return unit;
    }

    @Override
    public final d_2 a(Object obj, d_2 continuation) {
        // A new instance per call keeps receiver from being shared between runs.
        DeleteMediaDataContinuation created = new DeleteMediaDataContinuation(this.typedDelegate, this.privateEntry, continuation);
        created.receiver = obj;
        return created;
    }
}
