/*
 * Builds debug log text about a list, picked by kind, only when invoke is called. The list is kept
 * by reference, so any size or contents it prints are read at invoke time, not at construction.
 */
package adapter;

import java.util.List;

import app.dict.loader.StringOps;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchEntryMessage extends Lambda<String> implements Function0<String> {
    public final int kind;
    public final List andesSearchEntry;

    public SearchEntryMessage(List list, int kind) {
        super(0);
        this.kind = kind;
        this.andesSearchEntry = list;
    }

    @Override
    public final String invoke() {
        // Kinds 0 and 1 give the same count text; registerSearchEntry uses 0 for media-id entries
        // and 1 for other entries. Kinds 2 and 3 print the list with its toString, and any other
        // kind gives the update-start text.
        switch (this.kind) {
            case 0:
                return StringOps.appendInt(this.andesSearchEntry.size(), "unsupport searchEntry:count=");
            case 1:
                return StringOps.appendInt(this.andesSearchEntry.size(), "unsupport searchEntry:count=");
            case 2:
                return "addCustomDict. dictList: " + this.andesSearchEntry;
            case 3:
                return "addCustomDictStemming. dictList: " + this.andesSearchEntry;
            default:
                return StringOps.appendInt(this.andesSearchEntry.size(), "updateCustomDict start. customDictMapList.size: ");
        }
    }
}
