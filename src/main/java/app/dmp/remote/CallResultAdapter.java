package app.dmp.remote;

import android.database.Cursor;

import app.callback.NamedValue;
import app.result.CursorResult;
import app.result.ResultWrapper;

/**
 * Wraps the raw answer of a call as a NamedValue: a Cursor answer as a CursorResult, a Bundle
 * answer as a ResultWrapper. The name is the failure message, null on success.
 */
public final class CallResultAdapter {
    public final Class<?> type;

    public CallResultAdapter(Class<?> type) {
        this.type = type;
    }

    public NamedValue toResult(Object value, String message) {
        int code = value != null ? 0 : 1;
        if (type == Cursor.class) {
            CursorResult result = new CursorResult(code, 1, message);
            result.data = value;
            return result;
        }
        ResultWrapper result = new ResultWrapper(code, message);
        result.extra = value;
        return result;
    }
}
