package app.shared;

import com.google.gson.Gson;
import com.oplus.andes.photos.kit.search.db.converter.StringListTypeToken;

import java.util.List;

/**
 * Reads a list column of andes_index_status back from its JSON text; NULL gives a null list.
 */
public final class SharedAdapter {
    private final Gson gson = new Gson();

    public List toList(String json) {
        if (json == null) {
            return null;
        }
        return (List) this.gson.fromJson(json, new StringListTypeToken().getType());
    }
}
