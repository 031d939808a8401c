package app.ixlelor;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CallLogMessage extends Lambda<String> implements Function0<String> {
   public final Bundle bundle;
   public final int variant;

   public CallLogMessage(Bundle bundle, int variant) {
      super(0);
      this.variant = variant;
      this.bundle = bundle;
   }

   @Override
   public final String invoke() {
      // Variant 0 logs host calls and any other variant logs data changes. The text is built only
      // when invoke() runs.
      switch (this.variant) {
         case 0:
            return "host call: " + this.bundle;
         default:
            return "onDataChange =" + this.bundle;
      }
   }
}
