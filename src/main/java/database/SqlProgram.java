/*
 * Pairs SQL text with code that binds its parameters to statements.
 */
package database;

public interface SqlProgram {
    void bindTo(SqlStatement sqlStatement);
    String getSql();
}
