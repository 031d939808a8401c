package app.index;

/**
 * A document that cannot be put into a request, e.g. a null value of a non-nullable field.
 */
public class DocumentException extends Exception {
    public DocumentException(String message) {
        super(message);
    }
}
