package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;

public final class MappedSequence implements Sequence {

   public final Sequence source;
   public final Lambda transform;

   public MappedSequence(Sequence source, Function1 transform) {
      this.source = source;
      // The cast throws ClassCastException here, at construction, if transform is not a Lambda.
      this.transform = (Lambda) transform;
   }

   @Override
   public final Iterator iterator() {
      // Each call starts a new MappingIterator over a new source iterator.
      return new MappingIterator(this);
   }
}
