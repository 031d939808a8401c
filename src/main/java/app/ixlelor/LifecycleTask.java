package app.ixlelor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lazily evaluated values of the search kit lifecycle: the shared instance and the init/release log messages.
public final class LifecycleTask extends Lambda implements Function0 {
   public static final LifecycleTask CREATE = new LifecycleTask(0, 0);
   public static final LifecycleTask INIT = new LifecycleTask(0, 1);
   public static final LifecycleTask RELEASE = new LifecycleTask(0, 2);
   public final int variant;

   public LifecycleTask(int arity, int variant) {
      super(arity);
      this.variant = variant;
   }

   @Override
   public final Object invoke() {
      // Variant 0 builds a new IxleLorImpl on every call, so sharing depends on the lazy holder
      // evaluating CREATE once. Any variant above 1 gives "release".
      switch (this.variant) {
         case 0:
            return new IxleLorImpl();
         case 1:
            return "init";
         default:
            return "release";
      }
   }
}
