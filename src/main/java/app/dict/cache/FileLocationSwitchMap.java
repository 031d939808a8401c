package app.dict.cache;

import app.dict.config.FileLocationType;

/** Maps FileLocationType ordinals to the case labels used in AbstractCacheControl.checkFileDigest. */
public abstract class FileLocationSwitchMap {
    public static final int[] localFileLocationSwitchMap = new int[FileLocationType.values().length];

    static {
        try {
            // Ordinal 1 maps to label 1 and ordinal 0 to label 2. All other ordinals stay 0, so
            // they reach the default branch.
            localFileLocationSwitchMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            localFileLocationSwitchMap[0] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
