/*
 * Inserts a list of entries inside a coroutine by handing it to SearchUtils.forEachBatch with a
 * RepositoryLambda of action 2 bound to the typed delegate. create copies the captured list and
 * delegate into a new instance holding the receiver, and invoke runs that instance's body at once.
 * Any Throwable from the batching is caught and logged as a warning with the list size, and a
 * debug log with the size and elapsed time follows either way.
 */
package app.repository;

import app.search.TypedDelegate;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.classify.Logger;

import app.search2.SearchUtils;

public final class InsertAllContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList entries;
    public final TypedDelegate typedDelegate;
    public Object receiver;

    public InsertAllContinuation(ArrayList entries, TypedDelegate typedDelegate, Continuation continuation) {
        super(2, continuation);
        this.entries = entries;
        this.typedDelegate = typedDelegate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body runs synchronously on the new instance; its result is dropped and Unit is
        // returned.
        InsertAllContinuation created = (InsertAllContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        ArrayList entries = this.entries;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before timing starts or any entry is inserted.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            // Action 2 selects insert in RepositoryLambda; an exception that escapes forEachBatch
            // is caught below, so the caller never sees it.
            SearchUtils.forEachBatch(entries, new RepositoryLambda(2, typedDelegate));
            result = unit;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // failure is set only when the try threw; a Unit result skips the warning.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            Logger.logWarnWithThrowable("AndesPrivateRepository", "[insertAll] fail, entries.size: " + entries.size(), failure);
        }
        // Measured after the failure check, so the debug line's cost time covers both successful
        // and failed runs.
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.logDebug("AndesPrivateRepository", "[insertAll] finish, entries.size: " + entries.size() + ", " + Logger.formatCostTime(elapsed));
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance keeps the same entries list, so the size logged is the list's size when
        // the body runs.
        InsertAllContinuation created = new InsertAllContinuation(this.entries, this.typedDelegate, continuation);
        created.receiver = obj;
        return created;
    }
}
