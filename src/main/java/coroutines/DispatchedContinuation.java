package coroutines;

import app.search.util.SearchUtils;
import continuation.Continuation;
import continuation.Runner;
import core.Callback;
import core.CoroutineLauncher;
import coroutinecontext.ContinuationImpl;
import coroutinecontext.CoroutineScope;

public class DispatchedContinuation extends Callback implements Continuation {
   public final Runner delegate;

   public DispatchedContinuation(CoroutineScope coroutineScope, Runner delegate) {
      super(coroutineScope, true);
      this.delegate = delegate;
   }

   @Override
   public final Continuation getCallerFrame() {
      Runner runner = this.delegate;
      return runner == null ? null : runner;
   }

   @Override
   public final boolean isDispatchNeeded() {
      return true;
   }

   /**
    * Resumes the delegate directly inside this call.
    */
   @Override
   public void resumeUndispatched(Object result) {
      this.delegate.resume(CoroutineLauncher.resultOf(result));
   }

   /**
    * Unlike resumeUndispatched, this passes through the intercepted delegate and Invoker.
    */
   @Override
   public void resumeWith(Object result) {
      ContinuationImpl intercepted = SearchUtils.interceptContinuation(this.delegate);
      Invoker.invoke(CoroutineLauncher.resultOf(result), intercepted);
   }
}
