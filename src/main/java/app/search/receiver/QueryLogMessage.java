package app.search.receiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log texts of the requests the kit sends to the host: kind 0 a completion request, kind 1
 * its answer, any other kind an SQL statement.
 */
public final class QueryLogMessage extends Lambda<String> implements Function0<String> {
    public final String text;
    public final int kind;

    public QueryLogMessage(String text, int kind) {
        super(0);
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final String invoke() {
        switch (this.kind) {
            case 0:
                return "completeQuery: " + this.text;
            case 1:
                return "completeQuery result: " + this.text;
            default:
                return "queryBySqlString: " + this.text;
        }
    }
}
