package app.migration;

/**
 * A step of the database schema from one version to another. The kit registers none, so a version
 * change recreates the tables.
 */
public abstract class SchemaMigration {
}
