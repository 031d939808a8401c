package room;

/**
 * The outcome of a schema check. When the check fails, expectedFoundMsg tells what was expected
 * and what was found.
 */
public final class SchemaCheckResult {
    public final boolean isValid;
    public final String expectedFoundMsg;

    public SchemaCheckResult(boolean isValid, String expectedFoundMsg) {
        this.isValid = isValid;
        this.expectedFoundMsg = expectedFoundMsg;
    }
}
