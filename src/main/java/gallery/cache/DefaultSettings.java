/*
 * Exposes a shared default AndesSearchConfig; the field is static but not final, so reassigning it
 * changes what every reader sees.
 */
package gallery.cache;

import app.recall.AndesSearchConfig;

public abstract class DefaultSettings {
    public static AndesSearchConfig DEFAULT_OPTIONS = new AndesSearchConfig(true, false, false, false, false, false, false, null, null, false, false, 0, 0.0f, 0.0f, 0.0f, false, 0, false, 0L, null, null, null, null, -2, 2047);

}
