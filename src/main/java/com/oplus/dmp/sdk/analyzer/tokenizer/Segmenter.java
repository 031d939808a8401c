/*
 * Named segmentation modes exposed as TokenizerType values. Six base modes each have a counterpart
 * with a PinYin suffix, plus one English mode.
 */
package com.oplus.dmp.sdk.analyzer.tokenizer;

import tokenizer.TokenizerType;

public enum Segmenter implements TokenizerType {
    SINGLE_CHARACTER("SingleCharacter"),
    SUB_STRING("SubStringV1"),
    CUT_WHITESPACE("CutWhiteSpace"),
    CUT_EXACTLY("JiebaCutExactly"),
    CUT_FOR_INDEX("JiebaCutForIndex"),
    CUT_FULL("JiebaCutFull"),
    SINGLE_CHARACTER_PINYIN("SingleCharacterPinYin"),
    SUB_STRING_PINYIN("SubStringV1PinYin"),
    CUT_WHITESPACE_PINYIN("CutWhiteSpacePinYin"),
    CUT_EXACTLY_PINYIN("JiebaCutExactlyPinYin"),
    CUT_FOR_INDEX_PINYIN("JiebaCutForIndexPinYin"),
    CUT_FULL_PINYIN("JiebaCutFullPinYin"),
    EN_ORIGIN_WORD("EnOriginWord");

    private final String mName;

    Segmenter(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Matches on the string name, not the constant name, so SUB_STRING is found by "SubStringV1".
     * The match is case-sensitive, and an unmatched or null name gives null.
     */
    public static TokenizerType fromValue(String name) {
        for (Segmenter value : Segmenter.values()) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
