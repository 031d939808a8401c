package errors;

/**
 * A query or value that could not be analyzed or parsed.
 */
public class AnalyzeException extends Exception {
    public AnalyzeException(String message) {
        super(message);
    }

    public AnalyzeException(Throwable cause) {
        super(cause);
    }
}
