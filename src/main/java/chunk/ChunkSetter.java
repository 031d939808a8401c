package chunk;

/**
 * A named way of writing the chunks of a vector field.
 */
public interface ChunkSetter {
    String getName();
}
