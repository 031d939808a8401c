/*
 * Holds the outcome of a call as a code, a message and an optional cursor, and exposes the message
 * as its name and the cursor as its value. The kind field picks the shape: kind 0 is built from a
 * result Bundle plus a Cursor, other kinds from explicit arguments, and only kind 0 gets the
 * field-by-field toString.
 */
package app.result;

import app.callback.NamedValue;

import app.sql.SqlUtils;

import android.database.Cursor;
import android.os.Bundle;

import java.io.Serializable;

public final class CursorResult implements NamedValue {
    /**
     * Fixed at construction; toString formats the fields only when it is 0.
     */
    public final int kind;
    public Serializable message;
    public int code;
    public Object data;

    public CursorResult() {
        this.kind = 2;
    }

    public CursorResult(int code, int kind, String message) {
        this.kind = kind;
        switch(kind) {
            case 1: {
                this.message = message;
                this.code = code;
                // Only a nonzero code is logged as an error; code 0 passes without a log line.
                if(code != 0) {
                    SqlUtils.logError("IndexServiceProxy.StatedBundle", "StatedBundle state:" + code + ", msg:" + message);
                }
                break;
            }
            default: {
                this.message = message;
                this.code = code;
                this.data = null;
            }
        }
    }

    public CursorResult(Bundle bundle, Cursor cursor) {
        this.kind = 0;
        // With no cursor, data stays null and only code and message are read; a missing "code" key
        // gives 100 and a missing "message" gives "unknown".
        if(cursor == null) {
            this.data = null;
            this.code = bundle.getInt("code", 100);
            this.message = bundle.getString("message", "unknown");
            return;
        }
        this.code = bundle.getInt("code", 100);
        this.message = bundle.getString("message", "unknown");
        this.data = cursor;
        // The nested "data" Bundle becomes the cursor's extras, so code holding only the cursor
        // can still reach it.
        cursor.setExtras(bundle.getBundle("data"));
    }

    @Override  // app.callback.NamedValue
    public Object getValue() {
        // Casts to Cursor, so a non-null data that is not a Cursor throws ClassCastException here.
        return (Cursor)this.data;
    }

    @Override
    public String getName() {
        return (String)this.message;
    }

    @Override
    public String toString() {
        switch(this.kind) {
            case 0: {
                StringBuilder builder = new StringBuilder(CursorResult.class.getSimpleName());
                builder.append(":{code:");
                builder.append(this.code);
                builder.append(", message:");
                builder.append(((String)this.message));
                builder.append(", data:");
                Cursor cursor = (Cursor)this.data;
                builder.append((cursor == null ? "null" : cursor.toString()));
                builder.append("}");
                return builder.toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
