package app.sequence;

import java.io.BufferedReader;
import java.util.Iterator;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;

/**
 * Iterates in one of three ways chosen by kind. The second constructor always uses kind 0.
 */
public final class ModalSequence implements Sequence {
    public final int kind;
    public final Object source;
    
    public ModalSequence(int kind, Object source) {
      this.kind = kind;
      this.source = source;
   }
    
   // kind 1 wraps an existing iterator, other kinds build a new one over source
   @Override
   public final Iterator iterator() {
      switch (this.kind) {
         case 0:
            return SequencesKt.generateSequence((Function0) this.source,
                  (Function1<MatchResult, MatchResult>) MatchResult::next).iterator();
         case 1:
            // Every call returns the same iterator object, so a later call continues where the
            // previous walk stopped.
            return (Iterator)this.source;
         default:
            return TextStreamsKt.lineSequence((BufferedReader) this.source).iterator();
      }
   }

   /**
    * Always uses kind 0, so iterator() builds a generator that starts from source and steps with
    * MatchResult.next.
    */
   public ModalSequence(Function0 source) {
      this.kind = 0;
      Function1 instance = (Function1<MatchResult, MatchResult>) MatchResult::next;
      this.source = source;
   }
}
