/*
 * Updates a list of entries inside a coroutine by handing it to SearchUtils.forEachBatch with a
 * RepositoryLambda of action 1 bound to the typed delegate. create copies the captured list and
 * delegate into a new instance holding the receiver, and invoke runs it at once. Any Throwable
 * from the batching is caught and logged as a warning with the list size, and the run then logs
 * the elapsed time and size at debug level whether it failed or not.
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

public final class UpdateAllContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList entries;
    public final TypedDelegate typedDelegate;
    public Object receiver;

    public UpdateAllContinuation(ArrayList entries, TypedDelegate typedDelegate, Continuation continuation) {
        super(2, continuation);
        this.entries = entries;
        this.typedDelegate = typedDelegate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke runs the body synchronously on the fresh instance, drops its result and returns
        // Unit.
        UpdateAllContinuation created = (UpdateAllContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        ArrayList entries = this.entries;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value before any update is attempted or the start time is
        // taken.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            // Action 1 selects update in RepositoryLambda; an exception that escapes forEachBatch
            // is turned into a Result failure below.
            SearchUtils.forEachBatch(entries, new RepositoryLambda(1, typedDelegate));
            result = unit;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // On success result is Unit, so failure stays null and no warning is written.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            Logger.logWarnWithThrowable("MediaDataRepository", "[updateAll] fail, entries.size: " + entries.size(), failure);
        }
        // The elapsed time is computed inside the message, after any warning has been written, so
        // it includes the time taken to log a failure.
        Logger.logDebug("MediaDataRepository", "[updateAll] finish, " + Logger.formatCostTime(System.currentTimeMillis() - startTime) + ", entries.size: " + entries.size());
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Shares the same entries list and delegate with the instance it was created from.
        UpdateAllContinuation created = new UpdateAllContinuation(this.entries, this.typedDelegate, continuation);
        created.receiver = obj;
        return created;
    }
}
