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
 * Coroutine body that updates the entries in batches through the typed delegate; batch errors are
 * caught, logged and not rethrown.
 */
public final class UpdateAllContinuation extends f_2 implements p_2 {
    public final ArrayList entries;
    public final TypedDelegate typedDelegate;
    public Object receiver;

    public UpdateAllContinuation(ArrayList entries, TypedDelegate typedDelegate, d_2 continuation) {
        super(continuation);
        this.entries = entries;
        this.typedDelegate = typedDelegate;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        // Builds a new instance bound to the scope and runs it straight away, returning unit.
        UpdateAllContinuation created = (UpdateAllContinuation) a((t_2) obj, (d_2) obj2);
        i_2 unit = i_2.c;
        created.e(unit);
        return unit;
    }

    @Override
    public final Object e(Object obj) {
        i_2 unit = i_2.c;
        ArrayList entries = this.entries;
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        l1.t_2.y(obj);
        t_2 scope = (t_2) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            // Action 1 selects update in RepositoryLambda.
            SearchUtils.forEachBatch(entries, new RepositoryLambda(1, typedDelegate));
            result = unit;
        } catch (Throwable th) {
            result = l1.t_2.d(th);
        }
        Throwable failure = e_2.a(result);
        if (failure != null) {
            Logger.logWarnWithThrowable("MediaDataRepository", "[updateAll] fail, entries.size: " + entries.size(), failure);
        }
        // Runs after success and failure alike, with the time spent on all batches.
        Logger.logDebug("MediaDataRepository", "[updateAll] finish, " + Logger.formatCostTime(System.currentTimeMillis() - startTime) + ", entries.size: " + entries.size());
        return unit;
    }

    @Override
    public final d_2 a(Object obj, d_2 continuation) {
        UpdateAllContinuation created = new UpdateAllContinuation(this.entries, this.typedDelegate, continuation);
        created.receiver = obj;
        return created;
    }
}
