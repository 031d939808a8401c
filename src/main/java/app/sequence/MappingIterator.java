/*
 * Lazily iterates an owner MappedSequence. Each next() pulls one element from the source iterator
 * and returns it passed through the owner's transform. The source iterator is obtained once, at
 * construction, and removal is not supported.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class MappingIterator implements Iterator {

  public final Iterator iterator;
  public final MappedSequence owner;

  public MappingIterator(MappedSequence owner) {
    this.owner = owner;
    this.iterator = owner.source.iterator();
  }

   @Override
   public final boolean hasNext() {
      return this.iterator.hasNext();
   }

   @Override
   public final Object next() {
      return ((Function1)this.owner.transform).invoke(this.iterator.next());
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
