package tokenizer;

/**
 * A named tokenizer step (segmenter or normalizer) of an index field.
 */
public interface TokenizerType {
    String getName();
}
