package chunk;

/**
 * Chunk getters that are not converters; a vector field names one by its name.
 */
public enum ChunkGetterType implements ChunkGetter {
    META_INFO("MetaInfoGetter");

    private final String mName;

    ChunkGetterType(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }
}
