package app.sequence;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SourceIterable implements Iterable {

   public final Sequence source;

   public SourceIterable(Sequence source) {
      this.source = source;
   }

   /**
    * Each call asks the same source for a new iterator.
    */
   @Override
   public final Iterator iterator() {
        Sequence source = this.source;
        return source.iterator();
    }
}
