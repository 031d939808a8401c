package search.response;

/**
 * Marks the responses of the embedding recalls (multimodal, OCR semantic, caption), whose entries
 * carry model scores. The scene filter treats them apart from the SQLite and index responses.
 */
public interface TypedResponse {
}
