package app.dict.error;

/**
 * A dictionary that could not be configured, read or cached; code tells which step failed.
 */
public class DictException extends RuntimeException {
    public final int code;

    public DictException(String message, int code) {
        super(message);
        this.code = code;
    }
}
