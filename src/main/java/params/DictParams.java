package params;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import java.util.List;

/**
 * Configuration of the local analyzer's dictionaries, built by DictConfigBuilder and read by
 * DictManager and LocalAnalyzer.
 */
public final class DictParams {
    public DictConfig termDictConfig;
    public DictConfig stopDictConfig;
    public List<DictConfig> nerConfigs;
    /** The NER dictionary names also count as terms of the term dictionary. */
    public boolean nerAsTermDict;
    /** Stop words are dropped from the analyzed terms. */
    public boolean stopFilterEnabled;
}
