// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.common;

/** What a model ability returns for a query: ids with their scores. */
public class SearchResult {
    private final int code;
    private final long[] idArray;
    private final float[] scoreArray;
    private final float[] textEmbedding;
    private final float[] extraScoreArray;

    public SearchResult(int code, long[] idArray, float[] scoreArray, float[] textEmbedding, float[] extraScoreArray) {
        this.code = code;
        this.idArray = idArray;
        this.scoreArray = scoreArray;
        this.textEmbedding = textEmbedding;
        this.extraScoreArray = extraScoreArray;
    }

    public int getCode() {
        return code;
    }

    public long[] getIdArray() {
        return idArray;
    }

    public float[] getScoreArray() {
        return scoreArray;
    }

    public float[] getTextEmbedding() {
        return textEmbedding;
    }

    public float[] getExtraScoreArray() {
        return extraScoreArray;
    }
}
