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
 * Coroutine body that inserts the entries in batches through the typed delegate; batch failures
 * are logged, not rethrown.
 */
public final class InsertAllContinuation extends f_2 implements p_2 {
    public final ArrayList entries;
    public final TypedDelegate typedDelegate;
    public Object receiver;

    public InsertAllContinuation(ArrayList entries, TypedDelegate typedDelegate, d_2 continuation) {
        super(continuation);
        this.entries = entries;
        this.typedDelegate = typedDelegate;
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        InsertAllContinuation created = (InsertAllContinuation) a((t_2) obj, (d_2) obj2);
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
            // Action 2 selects insert in RepositoryLambda, with the delegate as its target.
            SearchUtils.forEachBatch(entries, new RepositoryLambda(2, typedDelegate));
            result = unit;
        } catch (Throwable th) {
            result = l1.t_2.d(th);
        }
        Throwable failure = e_2.a(result);
        if (failure != null) {
            // The finish line below is logged whether or not this failure happened.
            Logger.logWarnWithThrowable("AndesPrivateRepository", "[insertAll] fail, entries.size: " + entries.size(), failure);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        // The cost time covers all batches, including a failed run.
        Logger.logDebug("AndesPrivateRepository", "[insertAll] finish, entries.size: " + entries.size() + ", " + Logger.formatCostTime(elapsed));
        return unit;
    }

    @Override
    public final d_2 a(Object obj, d_2 continuation) {
        // Each call gets its own instance, with receiver set to the scope.
        InsertAllContinuation created = new InsertAllContinuation(this.entries, this.typedDelegate, continuation);
        created.receiver = obj;
        return created;
    }
}
