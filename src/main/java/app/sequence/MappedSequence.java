package app.sequence;

import java.util.Iterator;

import D1.d_2;
import function.l_2;

public final class MappedSequence implements d_2 {

   public final d_2 source;
   public final y1.i_2 transform;

   public MappedSequence(d_2 source, l_2 transform) {
      this.source = source;
      // The cast throws ClassCastException here, at construction, if transform is not a y1.i_2.
      this.transform = (y1.i_2) transform;
   }

   @Override
   public final Iterator iterator() {
      // Each call starts a new MappingIterator over a new source iterator.
      return new MappingIterator(this);
   }
}
