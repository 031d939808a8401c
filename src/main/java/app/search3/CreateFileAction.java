/*
 * Creates a file when it does not yet exist, packaged as a two-argument suspend lambda that can be
 * launched in a coroutine scope. create makes a copy bound to a new continuation, and invoke
 * builds that copy and runs its body straight away.
 */
package app.search3;

import java.io.File;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CreateFileAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The target file; every copy made through create refers to the same File.
     */
    public final File file;

    public CreateFileAction(File file, Continuation completion) {
        super(2, completion);
        this.file = file;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CreateFileAction(this.file, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh instance and runs it at once, returning the same unit value that
        // invokeSuspend returns.
        CreateFileAction action = (CreateFileAction)this.create(((CoroutineScope)scope), ((Continuation)completion));
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        try {
            // A failed incoming result is rethrown before any file work.
            ResultKt.throwOnFailure(result);
            File target = this.file;
            // An existing file is left as it is, so running the action twice creates the file at
            // most once.
            if(!target.exists()) {
                target.createNewFile();
            }
            return Unit.INSTANCE;
        }
        catch(Throwable throwable) {
            // Any throwable, including an IOException from createNewFile, propagates unchanged and
            // unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
