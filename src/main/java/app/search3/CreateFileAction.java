package app.search3;

import java.io.File;

public final class CreateFileAction extends q1.f_2 implements x1.p_2 {
    public final File file;

    public CreateFileAction(File file, o1.d_2 completion) {
        super(completion);
        this.file = file;
    }

    @Override
    public final o1.d_2 a(Object value, o1.d_2 completion) {
        // The value is ignored. The copy keeps the same file and takes the new completion.
        return new CreateFileAction(this.file, completion);
    }

    @Override
    public final Object c(Object scope, Object completion) {
        // Builds a fresh instance and runs it at once, returning the same unit value that e
        // returns.
        CreateFileAction action = (CreateFileAction)this.a(((F1.t_2)scope), ((o1.d_2)completion));
        k1.i_2 unit = k1.i_2.c;
        action.e(unit);
        return unit;
    }

    @Override
    public final Object e(Object result) {
        p1.a_2 suspended = p1.a_2.COROUTINE_SUSPENDED;
        try {
            l1.t_2.y(result);
            File target = this.file;
            // An existing file is left untouched. If another writer creates it between the check
            // and the call, createNewFile returns false, and that is ignored.
            if(!target.exists()) {
                target.createNewFile();
            }
            return k1.i_2.c;
        }
        catch(Throwable throwable) {
            // Any failure, including IOException, propagates unchanged without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
