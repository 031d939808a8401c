package app.dict.cache;

import dict2.DictSource;

/** Maps DictSource ordinals to the case labels used in AbstractCacheControl.checkFileDigest. */
public abstract class FileLocationSwitchMap {
    public static final int[] localFileLocationSwitchMap = new int[DictSource.values().length];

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
