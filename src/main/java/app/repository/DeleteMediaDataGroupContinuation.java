/*
 * Deletes media data for a list of gallery ids inside a coroutine by handing the list to
 * SearchUtils.forEachBatch with a RepositoryLambda of action 0 bound to the typed delegate. create
 * and invoke follow the suspend-lambda pattern: captured values are copied into a new instance
 * that is run at once. Any Throwable from the batching is caught and logged as a warning, and the
 * run still ends with a debug log of elapsed time and the ids.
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

public final class DeleteMediaDataGroupContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList galleryIds;
    public final TypedDelegate typedDelegate;
    public Object receiver;

    public DeleteMediaDataGroupContinuation(ArrayList galleryIds, TypedDelegate typedDelegate, Continuation continuation) {
        super(2, continuation);
        this.galleryIds = galleryIds;
        this.typedDelegate = typedDelegate;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance with receiver set runs the body synchronously; its return value is
        // dropped and Unit is returned.
        DeleteMediaDataGroupContinuation created = (DeleteMediaDataGroupContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        ArrayList galleryIds = this.galleryIds;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the start time is taken or any batch
        // runs.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        long startTime = System.currentTimeMillis();
        Object result;
        try {
            // Action 0 selects the delete branch of RepositoryLambda; an exception that escapes
            // forEachBatch lands in the catch below instead of reaching the caller.
            SearchUtils.forEachBatch(galleryIds, new RepositoryLambda(0, typedDelegate));
            result = unit;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A non-null failure means the try threw; on success result is plain Unit and no warning
        // is logged.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            Logger.logWarnWithThrowable("MediaDataRepository", "[delete] fail.", failure);
        }
        // Written on success and on failure alike, so the elapsed time covers failed runs too; the
        // whole id list is printed, so a long list gives a long log line.
        Logger.logDebug("MediaDataRepository", "[delete] finish, " + Logger.formatCostTime(System.currentTimeMillis() - startTime) + ", galleryIds: " + galleryIds);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance shares the same galleryIds list, so changes made to that list elsewhere
        // before the body runs are seen by the delete.
        DeleteMediaDataGroupContinuation created = new DeleteMediaDataGroupContinuation(this.galleryIds, this.typedDelegate, continuation);
        created.receiver = obj;
        return created;
    }
}
