package invalidation;

/**
 * An observer of some tables of the database, told when they change. The kit registers none.
 */
public abstract class QueryEntry {
}
