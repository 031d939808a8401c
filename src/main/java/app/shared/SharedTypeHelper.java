package app.shared;

import com.google.gson.Gson;

import java.util.List;

/**
 * Writes a list column of andes_index_status as JSON text; a null list stays NULL.
 */
public final class SharedTypeHelper {
    private final Gson gson = new Gson();

    public String fromList(List list) {
        if (list == null) {
            return null;
        }
        return this.gson.toJson(list);
    }
}
