package chunk;

/**
 * A named way of reading the chunks of a vector field.
 */
public interface ChunkGetter {
    String getName();
}
