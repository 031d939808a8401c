/*
 * Enumerates three converter kinds, each holding a name string that getName returns for the
 * ChunkGetter and ChunkSetter contracts. fromValue maps such a name back to its constant.
 */
package com.oplus.dmp.sdk.aisearch.chunk;

import chunk.ChunkGetter;
import chunk.ChunkSetter;

public enum GetterAndSetterChunkConverter implements ChunkGetter, ChunkSetter {
    DEFAULT("DefaultProcessor"),
    CHUNK("ChunkConverter"),
    SETTINGS_ENHANCED("SettingsEnhancedConverter");

    private final String mName;

    GetterAndSetterChunkConverter(String s) {
        mName = s;
    }

    /**
     * Scans every constant for an exact, case-sensitive name match; returns null when none
     * matches, so callers must check for null.
     */
    public static GetterAndSetterChunkConverter fromValue(String localElementClassName) {
        for (GetterAndSetterChunkConverter e : values()) {
            if (e.getName().equals(localElementClassName)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return mName;
    }
}
