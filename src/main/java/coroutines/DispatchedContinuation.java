/*
 * Scoped coroutine that runs inside a suspending caller and hands its final result back to the
 * caller's continuation, held in delegate. Both completion hooks turn the coroutine's final state
 * into a result with CompletionStateKt.recoverResult before resuming delegate.
 */
package coroutines;

import app.search.util.SearchUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public class DispatchedContinuation extends AbstractCoroutine implements CoroutineStackFrame {
   public final ContinuationImpl delegate;

   public DispatchedContinuation(CoroutineContext coroutineScope, ContinuationImpl delegate) {
      // The two true flags ask AbstractCoroutine to set up the parent job from the context and to
      // start in the active state.
      super(coroutineScope, true, true);
      this.delegate = delegate;
   }

   @Override
   public final CoroutineStackFrame getCallerFrame() {
      // Returning delegate lets debug stack walks continue from this coroutine into its suspended
      // caller.
      ContinuationImpl runner = this.delegate;
      return runner == null ? null : runner;
   }

   // CoroutineStackFrame asks for it; there is no stack trace element.
   @Override
   public final StackTraceElement getStackTraceElement() {
      return null;
   }

   @Override
   public final boolean isScopedCoroutine() {
      // Marks the coroutine as scoped, so failures go back to the caller instead of being handled
      // as a separate child.
      return true;
   }

   @Override
   public void afterResume(Object result) {
      this.delegate.resumeWith(CompletionStateKt.recoverResult(result, this.delegate));
   }

   /**
    * Unlike afterResume, this passes through the intercepted delegate and resumeCancellableWith.
    */
   @Override
   public void afterCompletion(Object result) {
      Continuation intercepted = SearchUtils.interceptContinuation(this.delegate);
      DispatchedContinuationKt.resumeCancellableWith(intercepted,
            CompletionStateKt.recoverResult(result, this.delegate));
   }
}
