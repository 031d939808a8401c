package search;

/**
 * The entity a response answers: its entity type and the value it was searched by.
 */
public final class EntityQuery {
    public final int entityType;
    public final String value;

    public EntityQuery(int entityType, String value) {
        this.entityType = entityType;
        this.value = value;
    }
}
