package database;

import java.util.List;

/**
 * A host database (package and database name) with the schema resources registered for it.
 */
public final class DmpDatabase {
    public String packageName;
    public String databaseName;
    public List<DmpSchema> schemas;

    public void addSchema(DmpSchema schema) {
        this.schemas.add(schema);
    }

    @Override
    public String toString() {
        return "DmpDatabase{packageName='" + this.packageName + "', databaseName='" + this.databaseName + "', schemas=" + this.schemas + "}";
    }
}
