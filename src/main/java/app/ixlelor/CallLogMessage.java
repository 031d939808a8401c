package app.ixlelor;

import android.os.Bundle;

import function.a_2;

import y1.i_2;

public final class CallLogMessage extends i_2 implements a_2 {
   public final Bundle bundle;
   public final int variant;

   public CallLogMessage(Bundle bundle, int variant) {
      super(0);
      this.variant = variant;
      this.bundle = bundle;
   }

   @Override
   public final Object a() {
      // Variant 0 logs host calls and any other variant logs data changes. The text is built only
      // when a() runs.
      switch (this.variant) {
         case 0:
            return "host call: " + this.bundle;
         default:
            return "onDataChange =" + this.bundle;
      }
   }
}
