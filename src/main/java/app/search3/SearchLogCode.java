/*
 * Base for coded search log values: a numeric code, a message, and a kind that chooses the label
 * toString prints. SearchError uses kind 1 and StepStatus uses kind 2, and all three fields are
 * final, so each constant is fixed once built.
 */
package app.search3;

import app.dict.loader.StringOps;

public abstract class SearchLogCode {

    public final int kind;
    public final int code;
    public final String message;

    public SearchLogCode(int code, int kind, String msg) {
        this.kind = kind;
        this.code = code;
        this.message = msg;
    }

    public String toString() {
        // Kind 0 prints SearchStep(code= and kind 1 prints StatusInner(innerCode=. Any other kind,
        // including StepStatus's 2, falls through to StepStatus(code=. In every case the message
        // follows in single quotes.
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("SearchStep(code=");
                sb.append(this.code);
                sb.append(", msg='");
                return StringOps.appendTwo(sb, this.message, "')");
            case 1:
                StringBuilder sb2 = new StringBuilder();
                sb2.append("StatusInner(innerCode=");
                sb2.append(this.code);
                sb2.append(", msg='");
                return StringOps.appendTwo(sb2, this.message, "')");
            default:
                StringBuilder sb3 = new StringBuilder();
                sb3.append("StepStatus(code=");
                sb3.append(this.code);
                sb3.append(", msg='");
                return StringOps.appendTwo(sb3, this.message, "')");
        }
    }

}
