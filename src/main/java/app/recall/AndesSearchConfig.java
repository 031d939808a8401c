/*
 * Holds the set of switches, thresholds, dictionary paths and language that steer search recall,
 * as a value object. A masked constructor fills in defaults and fixes several options to
 * constants, then delegates to the full constructor, which stores every argument unchanged.
 * equals, hashCode and toString walk the same final fields in declaration order. All three leave
 * out the one mutable flag, labelIdSearchEnabled, so two configs that differ only in that flag
 * compare equal and hash alike.
 */
package app.recall;

import app.dict.loader.StringOps;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only labelIdSearchEnabled can change after construction; every other field is final and holds
 * whatever the constructor was given.
 */
public final class AndesSearchConfig {
    /**
     * The masked constructor passes this argument through as given and no mask bit replaces it,
     * unlike the next six enable flags, which default to true.
     */
    public final boolean isAndesSearchEnabled;
    public final boolean isIndexEngineEnabled;
    public final boolean isSqliteSearchEnabled;
    public final boolean isMultiModalSearchEnabled;
    public final boolean isOcrSemanticSearchEnabled;
    public final boolean isCaptionSearchEnabled;
    public final boolean isCaptionKeywordSearchEnabled;
    /**
     * Defaults to the empty string, not null, when mask bit 128 is set, and mask bit 256 does the
     * same for mmLibraryVersion; the full constructor can still store null, which equals matches
     * only against null and hashCode counts as 0.
     */
    public final String mmModelVersion;
    public final String mmLibraryVersion;
    /**
     * The masked constructor always sets this and mmSubstituteDynamicThreshold to false and
     * mmSubstituteSize to 0, whatever the mask; only the full constructor can give them other
     * values.
     */
    public final boolean mmUseDynamicThreshold;
    public final boolean mmSubstituteDynamicThreshold;
    public final int mmSubstituteSize;
    public final boolean mmSingleKeywordAccess;
    public final boolean mmEnglishDigitOrPuncAccess;
    /**
     * Defaults to 150 when mask bit 16384 is set; for example mask 16386 (bits 2 and 16384) yields
     * isIndexEngineEnabled true and a limit of 150, whatever those two arguments were.
     */
    public final int mmMaxOcrTextLenLimit;
    /**
     * The masked constructor fixes festival, album and virtual-album access to true and
     * relationship access to false.
     */
    public final boolean mmFestivalAccess;
    public final boolean mmAlbumAccess;
    public final boolean mmVirtualAlbumAccess;
    public final boolean mmRelationShipAccess;
    /**
     * Defaults to 0.5 under mask bit 524288, and mkLabelHitRatio to 0.5 under bit 2097152, while
     * the masked constructor always sets the clarity threshold to 0.5.
     */
    public final float mkSemanticAmbiguityThreshold;
    public final float mkSemanticClarityThreshold;
    public final float mkLabelHitRatio;
    /**
     * Defaults to 0.8 under mask bit 4194304.
     */
    public final float captionHitRatio;
    /**
     * From the masked constructor, fuzzy label filtering and sensitiveAccess are always false and
     * rawQuerySearch is always true.
     */
    public final boolean mkFilterFuzzyLabel;
    public final boolean rawQuerySearch;
    public final boolean sensitiveAccess;
    /**
     * Mask bit 67108864 forces this to false, and because maxTermsCount and ocrMatchMode read the
     * same effective value, that one bit also moves both of them to their non-export results.
     */
    public final boolean isExport;
    /**
     * Derived in the masked constructor: 60 when isExport is true and mask bit 67108864 is clear,
     * otherwise 30; mask 0 with isExport true gives 60, while mask 67108864 with isExport true
     * gives isExport false and 30.
     */
    public final int maxTermsCount;
    /**
     * Defaults to 3 under mask bit 268435456.
     */
    public final int compositeStrategy;
    /**
     * Not an argument of the masked constructor: it becomes 3 only when mask bit 536870912 is set
     * and the effective isExport is true, otherwise 0, so mask 536870912 with isExport false still
     * yields 0.
     */
    public final int ocrMatchMode;
    /**
     * Defaults to true under mask bit 1073741824.
     */
    public final boolean isUseRRFComposite;
    /**
     * Defaults to 2000 when the sign bit of mask (value -2147483648) is set, so any negative mask
     * selects this default.
     */
    public final long searchTimeout;
    /**
     * Always true from the masked constructor.
     */
    public final boolean isFilterResult;
    /**
     * The five dictionary paths from correctionDictDir through customEntityDict are always null
     * from the masked constructor; only the full constructor can supply them.
     */
    public final String correctionDictDir;
    public final String stopWordDictDir;
    public final String sensitiveDictDir;
    public final String customLabelDictDir;
    public final String customEntityDict;
    /**
     * This, querySceneDictFile and negativeDicDir default to null under mask2 bits 64, 128 and
     * 256.
     */
    public final String incompatibleLabelDict;
    public final String querySceneDictFile;
    public final String negativeDicDir;
    /**
     * Always 0.8 from the masked constructor.
     */
    public final float fuzzyMatchLengthRatio;
    /**
     * Defaults to the language code of Locale.CHINA under mask2 bit 1024. hashCode calls hashCode
     * on this field directly, so unlike the other string fields it must be non-null whenever a
     * config is hashed.
     */
    public final String language;
    /**
     * Label ids may be matched by IN (id) in multi-keyword SQL. No host config key sets it, so it
     * stays off unless set in code.
     */
    public boolean labelIdSearchEnabled;

    // Set bits in mask and mask2 replace the matching arguments with their default values.
    public AndesSearchConfig(boolean isAndesSearchEnabled, boolean isIndexEngineEnabled, boolean isSqliteSearchEnabled, boolean isMultiModalSearchEnabled, boolean isOcrSemanticSearchEnabled, boolean isCaptionSearchEnabled, boolean isCaptionKeywordSearchEnabled, String mmModelVersion, String mmLibraryVersion, boolean mmSingleKeywordAccess, boolean mmEnglishDigitOrPuncAccess, int mmMaxOcrTextLenLimit, float mkSemanticAmbiguityThreshold, float mkLabelHitRatio, float captionHitRatio, boolean isExport, int compositeStrategy, boolean isUseRRFComposite, long searchTimeout, String incompatibleLabelDict, String querySceneDictFile, String negativeDicDir, String language, int mask, int mask2) {
        // Arguments map by position onto the 43-parameter constructor, and the literal constants
        // fill the parameters the masked signature lacks. Reordering either parameter list without
        // matching this call would shift values between fields of the same type without any
        // compile error. Only mask2 bits 64, 128, 256 and 1024 are read here.
        this(
                isAndesSearchEnabled,
                ((mask & 2) != 0) ? true : isIndexEngineEnabled,
                ((mask & 4) != 0) ? true : isSqliteSearchEnabled,
                ((mask & 8) != 0) ? true : isMultiModalSearchEnabled,
                ((mask & 16) != 0) ? true : isOcrSemanticSearchEnabled,
                ((mask & 32) != 0) ? true : isCaptionSearchEnabled,
                ((mask & 64) != 0) ? true : isCaptionKeywordSearchEnabled,
                ((mask & 128) != 0) ? "" : mmModelVersion,
                ((mask & 256) != 0) ? "" : mmLibraryVersion,
                false,
                false,
                0,
                ((mask & 4096) != 0) ? true : mmSingleKeywordAccess,
                ((mask & 8192) != 0) ? true : mmEnglishDigitOrPuncAccess,
                ((mask & 16384) != 0) ? 150 : mmMaxOcrTextLenLimit,
                true,
                true,
                true,
                false,
                ((mask & 524288) != 0) ? 0.5f : mkSemanticAmbiguityThreshold,
                0.5f,
                ((mask & 2097152) != 0) ? 0.5f : mkLabelHitRatio,
                ((mask & 4194304) != 0) ? 0.8f : captionHitRatio,
                false,
                true,
                false,
                ((mask & 67108864) != 0) ? false : isExport,
                ((mask & 67108864) != 0) ? 30 : ((isExport ? 60 : 30)),
                ((mask & 268435456) != 0) ? 3 : compositeStrategy,
                ((mask & 536870912) != 0 && ((mask & 67108864) != 0 ? false : isExport)) ? 3 : 0,
                ((mask & 1073741824) != 0) ? true : isUseRRFComposite,
                ((mask & -2147483648) != 0) ? 2000L : searchTimeout,
                true,
                null,
                null,
                null,
                null,
                null,
                ((mask2 & 64) != 0) ? null : incompatibleLabelDict,
                ((mask2 & 128) != 0) ? null : querySceneDictFile,
                ((mask2 & 256) != 0) ? null : negativeDicDir,
                0.8f,
                (mask2 & 1024) != 0 ? Locale.CHINA.getLanguage() : language
        );
    }

    /**
     * Stores each argument in the field of the same name with no checks or defaults; parameter
     * order matches field declaration order, which equals, hashCode and toString also follow.
     */
    public AndesSearchConfig(boolean isAndesSearchEnabled, boolean isIndexEngineEnabled, boolean isSqliteSearchEnabled, boolean isMultiModalSearchEnabled, boolean isOcrSemanticSearchEnabled, boolean isCaptionSearchEnabled, boolean isCaptionKeywordSearchEnabled, String mmModelVersion, String mmLibraryVersion, boolean mmUseDynamicThreshold, boolean mmSubstituteDynamicThreshold, int mmSubstituteSize, boolean mmSingleKeywordAccess, boolean mmEnglishDigitOrPuncAccess, int mmMaxOcrTextLenLimit, boolean mmFestivalAccess, boolean mmAlbumAccess, boolean mmVirtualAlbumAccess, boolean mmRelationShipAccess, float mkSemanticAmbiguityThreshold, float mkSemanticClarityThreshold, float mkLabelHitRatio, float captionHitRatio, boolean mkFilterFuzzyLabel, boolean rawQuerySearch, boolean sensitiveAccess, boolean isExport, int maxTermsCount, int compositeStrategy, int ocrMatchMode, boolean isUseRRFComposite, long searchTimeout, boolean isFilterResult, String correctionDictDir, String stopWordDictDir, String sensitiveDictDir, String customLabelDictDir, String customEntityDict, String incompatibleLabelDict, String querySceneDictFile, String negativeDicDir, float fuzzyMatchLengthRatio, String language) {
        this.isAndesSearchEnabled = isAndesSearchEnabled;
        this.isIndexEngineEnabled = isIndexEngineEnabled;
        this.isSqliteSearchEnabled = isSqliteSearchEnabled;
        this.isMultiModalSearchEnabled = isMultiModalSearchEnabled;
        this.isOcrSemanticSearchEnabled = isOcrSemanticSearchEnabled;
        this.isCaptionSearchEnabled = isCaptionSearchEnabled;
        this.isCaptionKeywordSearchEnabled = isCaptionKeywordSearchEnabled;
        this.mmModelVersion = mmModelVersion;
        this.mmLibraryVersion = mmLibraryVersion;
        this.mmUseDynamicThreshold = mmUseDynamicThreshold;
        this.mmSubstituteDynamicThreshold = mmSubstituteDynamicThreshold;
        this.mmSubstituteSize = mmSubstituteSize;
        this.mmSingleKeywordAccess = mmSingleKeywordAccess;
        this.mmEnglishDigitOrPuncAccess = mmEnglishDigitOrPuncAccess;
        this.mmMaxOcrTextLenLimit = mmMaxOcrTextLenLimit;
        this.mmFestivalAccess = mmFestivalAccess;
        this.mmAlbumAccess = mmAlbumAccess;
        this.mmVirtualAlbumAccess = mmVirtualAlbumAccess;
        this.mmRelationShipAccess = mmRelationShipAccess;
        this.mkSemanticAmbiguityThreshold = mkSemanticAmbiguityThreshold;
        this.mkSemanticClarityThreshold = mkSemanticClarityThreshold;
        this.mkLabelHitRatio = mkLabelHitRatio;
        this.captionHitRatio = captionHitRatio;
        this.mkFilterFuzzyLabel = mkFilterFuzzyLabel;
        this.rawQuerySearch = rawQuerySearch;
        this.sensitiveAccess = sensitiveAccess;
        this.isExport = isExport;
        this.maxTermsCount = maxTermsCount;
        this.compositeStrategy = compositeStrategy;
        this.ocrMatchMode = ocrMatchMode;
        this.isUseRRFComposite = isUseRRFComposite;
        this.searchTimeout = searchTimeout;
        this.isFilterResult = isFilterResult;
        this.correctionDictDir = correctionDictDir;
        this.stopWordDictDir = stopWordDictDir;
        this.sensitiveDictDir = sensitiveDictDir;
        this.customLabelDictDir = customLabelDictDir;
        this.customEntityDict = customEntityDict;
        this.incompatibleLabelDict = incompatibleLabelDict;
        this.querySceneDictFile = querySceneDictFile;
        this.negativeDicDir = negativeDicDir;
        this.fuzzyMatchLengthRatio = fuzzyMatchLengthRatio;
        this.language = language;
    }

    /**
     * Compares fields one by one in declaration order and returns false at the first difference.
     * Strings go through Intrinsics.areEqual, which treats two nulls as equal, and
     * labelIdSearchEnabled is never compared.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Anything that is not an AndesSearchConfig, null included, is unequal.
        if (!(other instanceof AndesSearchConfig)) {
            return false;
        }
        AndesSearchConfig andesSearchConfig = (AndesSearchConfig) other;
        if (this.isAndesSearchEnabled != andesSearchConfig.isAndesSearchEnabled) {
            return false;
        }
        if (this.isIndexEngineEnabled != andesSearchConfig.isIndexEngineEnabled) {
            return false;
        }
        if (this.isSqliteSearchEnabled != andesSearchConfig.isSqliteSearchEnabled) {
            return false;
        }
        if (this.isMultiModalSearchEnabled != andesSearchConfig.isMultiModalSearchEnabled) {
            return false;
        }
        if (this.isOcrSemanticSearchEnabled != andesSearchConfig.isOcrSemanticSearchEnabled) {
            return false;
        }
        if (this.isCaptionSearchEnabled != andesSearchConfig.isCaptionSearchEnabled) {
            return false;
        }
        if (this.isCaptionKeywordSearchEnabled != andesSearchConfig.isCaptionKeywordSearchEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mmModelVersion, andesSearchConfig.mmModelVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mmLibraryVersion, andesSearchConfig.mmLibraryVersion)) {
            return false;
        }
        if (this.mmUseDynamicThreshold != andesSearchConfig.mmUseDynamicThreshold) {
            return false;
        }
        if (this.mmSubstituteDynamicThreshold != andesSearchConfig.mmSubstituteDynamicThreshold) {
            return false;
        }
        if (this.mmSubstituteSize != andesSearchConfig.mmSubstituteSize) {
            return false;
        }
        if (this.mmSingleKeywordAccess != andesSearchConfig.mmSingleKeywordAccess) {
            return false;
        }
        if (this.mmEnglishDigitOrPuncAccess != andesSearchConfig.mmEnglishDigitOrPuncAccess) {
            return false;
        }
        if (this.mmMaxOcrTextLenLimit != andesSearchConfig.mmMaxOcrTextLenLimit) {
            return false;
        }
        if (this.mmFestivalAccess != andesSearchConfig.mmFestivalAccess) {
            return false;
        }
        if (this.mmAlbumAccess != andesSearchConfig.mmAlbumAccess) {
            return false;
        }
        if (this.mmVirtualAlbumAccess != andesSearchConfig.mmVirtualAlbumAccess) {
            return false;
        }
        if (this.mmRelationShipAccess != andesSearchConfig.mmRelationShipAccess) {
            return false;
        }
        // Float.compare returns 0 for two NaN values and nonzero for 0.0f against -0.0f, unlike
        // ==, which keeps equals consistent with Float.hashCode in hashCode.
        if (Float.compare(this.mkSemanticAmbiguityThreshold, andesSearchConfig.mkSemanticAmbiguityThreshold) != 0) {
            return false;
        }
        if (Float.compare(this.mkSemanticClarityThreshold, andesSearchConfig.mkSemanticClarityThreshold) != 0) {
            return false;
        }
        if (Float.compare(this.mkLabelHitRatio, andesSearchConfig.mkLabelHitRatio) != 0) {
            return false;
        }
        if (Float.compare(this.captionHitRatio, andesSearchConfig.captionHitRatio) != 0) {
            return false;
        }
        if (this.mkFilterFuzzyLabel != andesSearchConfig.mkFilterFuzzyLabel) {
            return false;
        }
        if (this.rawQuerySearch != andesSearchConfig.rawQuerySearch) {
            return false;
        }
        if (this.sensitiveAccess != andesSearchConfig.sensitiveAccess) {
            return false;
        }
        if (this.isExport != andesSearchConfig.isExport) {
            return false;
        }
        if (this.maxTermsCount != andesSearchConfig.maxTermsCount) {
            return false;
        }
        if (this.compositeStrategy != andesSearchConfig.compositeStrategy) {
            return false;
        }
        if (this.ocrMatchMode != andesSearchConfig.ocrMatchMode) {
            return false;
        }
        if (this.isUseRRFComposite != andesSearchConfig.isUseRRFComposite) {
            return false;
        }
        // The timeout is compared as a full long, so values differing only above 32 bits still
        // count as different.
        if (this.searchTimeout != andesSearchConfig.searchTimeout) {
            return false;
        }
        if (this.isFilterResult != andesSearchConfig.isFilterResult) {
            return false;
        }
        if (!Intrinsics.areEqual(this.correctionDictDir, andesSearchConfig.correctionDictDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stopWordDictDir, andesSearchConfig.stopWordDictDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sensitiveDictDir, andesSearchConfig.sensitiveDictDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customLabelDictDir, andesSearchConfig.customLabelDictDir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customEntityDict, andesSearchConfig.customEntityDict)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.incompatibleLabelDict, andesSearchConfig.incompatibleLabelDict)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.querySceneDictFile, andesSearchConfig.querySceneDictFile)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.negativeDicDir, andesSearchConfig.negativeDicDir)) {
            return false;
        }
        if (Float.compare(this.fuzzyMatchLengthRatio, andesSearchConfig.fuzzyMatchLengthRatio) != 0) {
            return false;
        }
        // The last field decides the result once all others match, and areEqual lets a null
        // language match another null here.
        return Intrinsics.areEqual(this.language, andesSearchConfig.language);
    }

    /**
     * Folds in the same fields that equals compares, in the same order, so equal configs give
     * equal hashes. Each plain step adds the field's hash to the running result and multiplies by
     * 31, with int overflow wrapping. Boolean fields go through StringOps.hashMix with the
     * multiplier 31.
     */
    @Override
    public final int hashCode() {
        // Seeds with Boolean.hashCode of the first flag times 31, so true starts at 1231 * 31 =
        // 38161 and false at 1237 * 31 = 38347, then mixes in the next six enable flags.
        int result = StringOps.hashMix(StringOps.hashMix(StringOps.hashMix(StringOps.hashMix(StringOps.hashMix(StringOps.hashMix(Boolean.hashCode(this.isAndesSearchEnabled) * 31, 31, this.isIndexEngineEnabled), 31, this.isSqliteSearchEnabled), 31, this.isMultiModalSearchEnabled), 31, this.isOcrSemanticSearchEnabled), 31, this.isCaptionSearchEnabled), 31, this.isCaptionKeywordSearchEnabled);
        String modelVersion = this.mmModelVersion;
        // A null version adds 0 instead of throwing, and the same pattern repeats for every
        // nullable string below.
        result = (result + (modelVersion == null ? 0 : modelVersion.hashCode())) * 31;
        String libraryVersion = this.mmLibraryVersion;
        result = StringOps.hashMix(StringOps.hashMix((result + (libraryVersion == null ? 0 : libraryVersion.hashCode())) * 31, 31, this.mmUseDynamicThreshold), 31, this.mmSubstituteDynamicThreshold);
        result = StringOps.hashMix(StringOps.hashMix((Integer.hashCode(this.mmSubstituteSize) + result) * 31, 31, this.mmSingleKeywordAccess), 31, this.mmEnglishDigitOrPuncAccess);
        result = StringOps.hashMix(StringOps.hashMix(StringOps.hashMix(StringOps.hashMix((Integer.hashCode(this.mmMaxOcrTextLenLimit) + result) * 31, 31, this.mmFestivalAccess), 31, this.mmAlbumAccess), 31, this.mmVirtualAlbumAccess), 31, this.mmRelationShipAccess);
        // Float.hashCode uses the float's bit pattern, so 0.5f and -0.5f hash differently and
        // every NaN hashes alike.
        result = (Float.hashCode(this.mkSemanticAmbiguityThreshold) + result) * 31;
        result = (Float.hashCode(this.mkSemanticClarityThreshold) + result) * 31;
        result = (Float.hashCode(this.mkLabelHitRatio) + result) * 31;
        result = StringOps.hashMix(StringOps.hashMix(StringOps.hashMix(StringOps.hashMix((Float.hashCode(this.captionHitRatio) + result) * 31, 31, this.mkFilterFuzzyLabel), 31, this.rawQuerySearch), 31, this.sensitiveAccess), 31, this.isExport);
        result = (Integer.hashCode(this.maxTermsCount) + result) * 31;
        result = (Integer.hashCode(this.compositeStrategy) + result) * 31;
        result = StringOps.hashMix((Integer.hashCode(this.ocrMatchMode) + result) * 31, 31, this.isUseRRFComposite);
        // Long.hashCode folds the high and low 32 bits of the timeout together; for example 2000
        // hashes to 2000.
        result = StringOps.hashMix((Long.hashCode(this.searchTimeout) + result) * 31, 31, this.isFilterResult);
        String correction = this.correctionDictDir;
        result = (result + (correction == null ? 0 : correction.hashCode())) * 31;
        String stopWord = this.stopWordDictDir;
        result = (result + (stopWord == null ? 0 : stopWord.hashCode())) * 31;
        String sensitive = this.sensitiveDictDir;
        result = (result + (sensitive == null ? 0 : sensitive.hashCode())) * 31;
        String customLabel = this.customLabelDictDir;
        result = (result + (customLabel == null ? 0 : customLabel.hashCode())) * 31;
        String customEntity = this.customEntityDict;
        result = (result + (customEntity == null ? 0 : customEntity.hashCode())) * 31;
        String incompatibleLabel = this.incompatibleLabelDict;
        result = (result + (incompatibleLabel == null ? 0 : incompatibleLabel.hashCode())) * 31;
        String queryScene = this.querySceneDictFile;
        result = (result + (queryScene == null ? 0 : queryScene.hashCode())) * 31;
        String negative = this.negativeDicDir;
        result = (result + (negative != null ? negative.hashCode() : 0)) * 31;
        result = (Float.hashCode(this.fuzzyMatchLengthRatio) + result) * 31;
        // language is added last, with no trailing multiply and no null check.
        return this.language.hashCode() + result;
    }

    /**
     * Renders every final field as name=value in declaration order inside AndesSearchConfig(...),
     * leaving out labelIdSearchEnabled. Null strings among the earlier fields print as null
     * through StringBuilder.append.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AndesSearchConfig(isAndesSearchEnabled=");
        sb.append(this.isAndesSearchEnabled);
        sb.append(", isIndexEngineEnabled=");
        sb.append(this.isIndexEngineEnabled);
        sb.append(", isSqliteSearchEnabled=");
        sb.append(this.isSqliteSearchEnabled);
        sb.append(", isMultiModalSearchEnabled=");
        sb.append(this.isMultiModalSearchEnabled);
        sb.append(", isOcrSemanticSearchEnabled=");
        sb.append(this.isOcrSemanticSearchEnabled);
        sb.append(", isCaptionSearchEnabled=");
        sb.append(this.isCaptionSearchEnabled);
        sb.append(", isCaptionKeywordSearchEnabled=");
        sb.append(this.isCaptionKeywordSearchEnabled);
        sb.append(", mmModelVersion=");
        sb.append(this.mmModelVersion);
        sb.append(", mmLibraryVersion=");
        sb.append(this.mmLibraryVersion);
        sb.append(", mmUseDynamicThreshold=");
        sb.append(this.mmUseDynamicThreshold);
        sb.append(", mmSubstituteDynamicThreshold=");
        sb.append(this.mmSubstituteDynamicThreshold);
        sb.append(", mmSubstituteSize=");
        sb.append(this.mmSubstituteSize);
        sb.append(", mmSingleKeywordAccess=");
        sb.append(this.mmSingleKeywordAccess);
        sb.append(", mmEnglishDigitOrPuncAccess=");
        sb.append(this.mmEnglishDigitOrPuncAccess);
        sb.append(", mmMaxOcrTextLenLimit=");
        sb.append(this.mmMaxOcrTextLenLimit);
        sb.append(", mmFestivalAccess=");
        sb.append(this.mmFestivalAccess);
        sb.append(", mmAlbumAccess=");
        sb.append(this.mmAlbumAccess);
        sb.append(", mmVirtualAlbumAccess=");
        sb.append(this.mmVirtualAlbumAccess);
        sb.append(", mmRelationShipAccess=");
        sb.append(this.mmRelationShipAccess);
        sb.append(", mkSemanticAmbiguityThreshold=");
        sb.append(this.mkSemanticAmbiguityThreshold);
        sb.append(", mkSemanticClarityThreshold=");
        sb.append(this.mkSemanticClarityThreshold);
        sb.append(", mkLabelHitRatio=");
        sb.append(this.mkLabelHitRatio);
        sb.append(", captionHitRatio=");
        sb.append(this.captionHitRatio);
        sb.append(", mkFilterFuzzyLabel=");
        sb.append(this.mkFilterFuzzyLabel);
        sb.append(", rawQuerySearch=");
        sb.append(this.rawQuerySearch);
        sb.append(", sensitiveAccess=");
        sb.append(this.sensitiveAccess);
        sb.append(", isExport=");
        sb.append(this.isExport);
        sb.append(", maxTermsCount=");
        sb.append(this.maxTermsCount);
        sb.append(", compositeStrategy=");
        sb.append(this.compositeStrategy);
        sb.append(", ocrMatchMode=");
        sb.append(this.ocrMatchMode);
        sb.append(", isUseRRFComposite=");
        sb.append(this.isUseRRFComposite);
        sb.append(", searchTimeout=");
        sb.append(this.searchTimeout);
        sb.append(", isFilterResult=");
        sb.append(this.isFilterResult);
        sb.append(", correctionDictDir=");
        sb.append(this.correctionDictDir);
        sb.append(", stopWordDictDir=");
        sb.append(this.stopWordDictDir);
        sb.append(", sensitiveDictDir=");
        sb.append(this.sensitiveDictDir);
        sb.append(", customLabelDictDir=");
        sb.append(this.customLabelDictDir);
        sb.append(", customEntityDict=");
        sb.append(this.customEntityDict);
        sb.append(", incompatibleLabelDict=");
        sb.append(this.incompatibleLabelDict);
        sb.append(", querySceneDictFile=");
        sb.append(this.querySceneDictFile);
        sb.append(", negativeDicDir=");
        sb.append(this.negativeDicDir);
        sb.append(", fuzzyMatchLengthRatio=");
        sb.append(this.fuzzyMatchLengthRatio);
        sb.append(", language=");
        return StringOps.appendTwo(sb, this.language, ")");
    }
}
