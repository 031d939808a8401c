package app.sequence;

import java.util.Iterator;

public final class SourceIterable implements Iterable {

   public final E1.c source;

   public SourceIterable(E1.c source) {
      this.source = source;
   }

   /**
    * Each call builds a new E1.b_2 over the same source.
    */
   @Override
   public final Iterator iterator() {
        E1.c source = this.source;
        return new E1.b_2(source);
    }
}
