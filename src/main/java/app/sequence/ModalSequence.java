package app.sequence;

import java.util.Iterator;

import D1.b_2;
import D1.d_2;

/**
 * Iterates in one of three ways chosen by kind. The second constructor always uses kind 0.
 */
public final class ModalSequence implements d_2 {
    public final int kind;
    public final Object source;
    
    public ModalSequence(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }
    
   // kind 1 wraps an existing iterator, other kinds build a new one over this sequence
   @Override
   public final Iterator iterator() {
      switch (this.kind) {
         case 0:
            return new b_2(this);
         case 1:
            // Every call returns the same iterator object, so a later call continues where the
            // previous walk stopped.
            return (Iterator)this.source;
         default:
            return new v1.a_2(this);
      }
   }

   /**
    * Always uses kind 0, so iterator() builds a b_2 over this sequence.
    */
   public ModalSequence(E1.e_2 source) {
      this.kind = 0;
      E1.f_2 instance = E1.f_2.i;
      this.source = source;
   }
}
