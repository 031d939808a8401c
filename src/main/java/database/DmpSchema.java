package database;

/**
 * One schema resource of a host database that the search service may read.
 */
public final class DmpSchema {
    public final String name;

    public DmpSchema(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DmpSchema{name='" + this.name + "'}";
    }
}
