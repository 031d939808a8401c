/*
 * Runs the delete of one private entry as a Kotlin suspend lambda. create copies the captured
 * delegate and entry into a new instance bound to the given receiver, invoke builds that instance
 * and runs invokeSuspend at once, and invokeSuspend does the delete. The body never suspends and
 * always returns Unit, so callers get no success or failure signal back.
 */
package app.repository;

import app.search.TypedDelegate;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.classify.Logger;

import app.search5.SearchUtils;

import app.media.PrivateEntry;

/**
 * Coroutine body that deletes one private entry through the typed delegate; a failure of that call
 * is logged and the body still returns unit.
 */
public final class DeleteMediaDataContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TypedDelegate typedDelegate;
    public final PrivateEntry privateEntry;
    /**
     * Assigned only in create, where it holds the CoroutineScope the lambda was started with;
     * invokeSuspend reads it but does nothing with it.
     */
    public Object receiver;

    public DeleteMediaDataContinuation(TypedDelegate typedDelegate, PrivateEntry privateEntry, Continuation continuation) {
        super(2, continuation);
        this.typedDelegate = typedDelegate;
        this.privateEntry = privateEntry;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke goes through create so each run works on its own copy with receiver set; whatever
        // invokeSuspend returns is dropped and Unit is returned instead.
        DeleteMediaDataContinuation created = (DeleteMediaDataContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        created.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resume value is a failed Result, this rethrows its exception before any delete is
        // tried.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.receiver;
        TypedDelegate typedDelegate = this.typedDelegate;
        PrivateEntry privateEntry = this.privateEntry;
        long startTime = System.currentTimeMillis();
        Object result;
        // The delegate's inner object is cast to SearchUtils and given the entry's type, value and
        // literal; any Throwable, errors included, is caught and kept as a Result failure.
        try {
            ((SearchUtils) typedDelegate.delegate).bindAndExecute(privateEntry.type, privateEntry.value, privateEntry.literal);
            result = unit;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // On success result is Unit, so failure is null and nothing is logged; only the thrown
        // exception is passed on to the warning.
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure != null) {
            Logger.logWarnWithThrowable("AndesPrivateRepository", "[delete] fail, entry.type: " + privateEntry.type + ".", failure);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Takes the same delegate and entry objects, not copies, so every instance built from one
        // lambda acts on the same entry.
        DeleteMediaDataContinuation created = new DeleteMediaDataContinuation(this.typedDelegate, this.privateEntry, continuation);
        created.receiver = obj;
        return created;
    }
}
