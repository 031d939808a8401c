/*
 * Named text-normalization steps exposed as TokenizerType values. fromValue maps a name string
 * back to its constant by exact, case-sensitive match and returns null when nothing matches.
 */
package com.oplus.dmp.sdk.analyzer.tokenizer;

import tokenizer.TokenizerType;

public enum Normalizer implements TokenizerType {
    TO_LOWER("ToLower"),
    TO_SIMPLIFIED_CHINESE("ToSimplifiedChinese"),
    TO_HALF_WIDTH("ToHalfWidth");

    private final String mName;

    Normalizer(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    public static TokenizerType fromValue(String name) {
        for (Normalizer value : Normalizer.values()) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
