package app.repository;

import app.search.TypedDelegate;

import F1.t_2;

import java.util.ArrayList;

import k1.e_2;

import k1.i_2;

import o1.d_2;

import p1.a_2;

import q1.f_2;

import function.p_2;

import app.classify.Logger;

import app.search2.SearchUtils;

/**
 * Coroutine body that deletes media rows by gallery id in batches; batch failures are logged and
 * the body still returns unit.
 */
public final class DeleteMediaDataGroupContinuation extends f_2 implements p_2 {
    public final ArrayList galleryIds;
    public final TypedDelegate typedDelegate;
    public Object receiver;

    public DeleteMediaDataGroupContinuation(ArrayList galleryIds, TypedDelegate typedDelegate, d_2 continuation) {
        super(continuation);
        this.galleryIds = galleryIds;
        this.typedDelegate = typedDelegate;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        DeleteMediaDataGroupContinuation created = (DeleteMediaDataGroupContinuation) a((t_2) obj, (d_2) obj2);
        i_2 unit = i_2.c;
        created.e(unit);
        return unit;
    }

    @Override
    public final Object e(Object obj) {
        i_2 unit = i_2.c;
        ArrayList galleryIds = this.galleryIds;
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        l1.t_2.y(obj);
        t_2 scope = (t_2) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            // Action 0 selects delete in RepositoryLambda.
            SearchUtils.forEachBatch(galleryIds, new RepositoryLambda(0, typedDelegate));
            result = unit;
        } catch (Throwable th) {
            result = l1.t_2.d(th);
        }
        Throwable failure = e_2.a(result);
        if (failure != null) {
            Logger.logWarnWithThrowable("MediaDataRepository", "[delete] fail.", failure);
        }
        // Logged after success and failure alike; the whole id list is printed, so large groups
        // make long lines.
        Logger.logDebug("MediaDataRepository", "[delete] finish, " + Logger.formatCostTime(System.currentTimeMillis() - startTime) + ", galleryIds: " + galleryIds);
        return unit;
    }

    @Override
    public final d_2 a(Object obj, d_2 continuation) {
        // Fresh instance per call, with receiver set to the scope.
        DeleteMediaDataGroupContinuation created = new DeleteMediaDataGroupContinuation(this.galleryIds, this.typedDelegate, continuation);
        created.receiver = obj;
        return created;
    }
}
