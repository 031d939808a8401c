// Stand-in for the host gallery app's ML model abilities; tests and the example only.
package com.oplus.andes.model;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IAndesSpamAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.andes.search.kit.api.listener.IErrorListener;
import com.oplus.andes.search.kit.api.listener.IStateChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host's ML model abilities (ability type 2), which run on-device models the
 * host ships and which do not exist off the device: model type 1 caption, 2 multimodal (image and
 * text embedding), 3 OCR embedding, 4 anti-spam. No model runs here: each one scores from the
 * texts it was given per gallery id (captions, labels, OCR text) by token overlap with the query,
 * the share of the query's tokens found in the text (Latin words, single CJK characters).
 *
 * searchImage answers the ids scoring at least the threshold, highest first; each id is the
 * gallery id plus idOffset (the caption model answers 100000000 + id for caption text). The
 * anti-spam model answers asyncCall with "param_antispam_data" false when the query holds one of
 * its blocked words.
 */
public class ModelAbilityStandIn implements IAndesSpamAbility {
    private final int modelType;
    private final Map<Long, String> texts;
    private final long idOffset;
    private final float threshold;
    private final List<String> blockedWords;

    public ModelAbilityStandIn(int modelType, Map<Long, String> texts, long idOffset, float threshold) {
        this(modelType, texts, idOffset, threshold, new ArrayList<>());
    }

    public ModelAbilityStandIn(int modelType, Map<Long, String> texts, long idOffset, float threshold,
            List<String> blockedWords) {
        this.modelType = modelType;
        this.texts = new LinkedHashMap<>(texts);
        this.idOffset = idOffset;
        this.threshold = threshold;
        this.blockedWords = blockedWords;
    }

    /** The anti-spam model, blocking queries that hold any of the given words. */
    public static ModelAbilityStandIn antiSpam(List<String> blockedWords) {
        return new ModelAbilityStandIn(4, new LinkedHashMap<>(), 0, 1f, blockedWords);
    }

    /** Lower-case Latin words and digits, and each CJK character on its own. */
    static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if (Character.isLetterOrDigit(c) && c < 0x2E80) {
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                tokens.add(word.toString());
                word.setLength(0);
            }
            if (Character.isLetterOrDigit(c)) {
                tokens.add(String.valueOf(c));
            }
        }
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens;
    }

    /** Share of the query's tokens that occur in the text, 0 to 1. */
    static float score(String query, String text) {
        List<String> queryTokens = tokens(query);
        if (queryTokens.isEmpty()) {
            return 0f;
        }
        List<String> textTokens = tokens(text);
        int found = 0;
        for (String token : queryTokens) {
            if (textTokens.contains(token)) {
                found++;
            }
        }
        return (float) found / queryTokens.size();
    }

    @Override
    public int getAbilityType() {
        return 2;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public boolean checkIdExist(long id) {
        return texts.containsKey(id);
    }

    @Override
    public Float getThreshold() {
        return threshold;
    }

    @Override
    public SearchResult searchImage(String query) {
        List<Map.Entry<Long, Float>> hits = new ArrayList<>();
        for (Map.Entry<Long, String> entry : texts.entrySet()) {
            float score = score(query, entry.getValue());
            if (score > 0 && score >= threshold) {
                hits.add(Map.entry(entry.getKey(), score));
            }
        }
        hits.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        long[] ids = new long[hits.size()];
        float[] scores = new float[hits.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = idOffset + hits.get(i).getKey();
            scores[i] = hits.get(i).getValue();
        }
        return new SearchResult(0, ids, scores, new float[0], scores.clone());
    }

    @Override
    public ISearchResults searchImg(String query) {
        return () -> null;
    }

    @Override
    public void setErrorListener(IErrorListener listener) {
    }

    @Override
    public void setStateChangeListener(IStateChangeListener listener) {
    }

    @Override
    public void asyncCall(String query, Bundle request, IAbilityCallback callback) {
        Bundle result = new Bundle();
        boolean pass = true;
        for (String word : blockedWords) {
            pass &= !query.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
        }
        result.putBoolean("param_antispam_data", pass);
        callback.onSuccess(result);
    }

    @Override
    public Bundle call(String query, Bundle request) {
        return null;
    }
}
