/*
 * Shared base of the caption responses; getType reports the fixed responseType 5.
 */
package search.response;

public abstract class CaptionResponseBase extends SqliteBaseData implements TypedResponse {
    public final int responseType = 5;

    public CaptionResponseBase() {
    }

    @Override
    public final int getType() {
        return this.responseType;
    }
}
