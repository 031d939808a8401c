package app.recall;

/**
 * Search configs for the recall tests: the channel switches and the timeout, all else neutral.
 */
public final class SearchConfigs {
    private SearchConfigs() {
    }

    public static AndesSearchConfig config(boolean sqlite, boolean multiModal, boolean ocrSemantic, boolean caption, long timeoutMs) {
        return new AndesSearchConfig(true, false, sqlite, multiModal, ocrSemantic, caption, caption, null, null,
                false, false, 0, true, true, 0, true, true, true, true,
                1.0f, 0.0f, 0.0f, 0.0f, false, false, true, false, 20, 3, 0, false, timeoutMs, false,
                null, null, null, null, null, null, null, null, 0.0f, "zh");
    }
}
