/*
 * Connects the gallery to the DMP search service through one SearchManager and caches what it
 * hands out: a query analyzer, one IndexProxy per provider name and one IndexProvider per provider
 * name. getIndexProvider is the main path. It requires a client for the name and gets the
 * IndexProxy through the shared instance's getIndexProxy. It then builds a fixed field schema and
 * makes the service's index config match it, clearing the index first when a different config is
 * already set. Every lookup returns null while searchManager is unset, and null or failed results
 * are never cached, so a later call tries again.
 */
package app.recall;

import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.analyzer.QueryAnalyzer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter;
import com.oplus.dmp.sdk.client.SearchClient;
import app.classify.Logger;
import gallery.cache.DataChangeType;
import app.index.IndexProxy;
import index.config.DataType;
import index.config.FieldBuilder;
import index.config.IdentificationBuilder;
import index.config.IndexConfig;
import index.config.IndexConfigBuilder;
import index.config.IndexConfigException;
import text.normalize.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import search.dmp.SearchManagerAbility;
import search.dmp.ThresholdAbility;

/**
 * 主要用于解耦Gallery APP和DMP SDK Service
 */
public final class DmpProxy {
    /**
     * Assigned from outside; while it is null, getAnalyzer, getIndexProvider and getIndexProxy
     * return null without storing anything, so they start working once it is set.
     */
    public SearchManager searchManager;
    /**
     * Keyed by provider name; only non-null proxies are stored, so a name whose client had no
     * proxy is looked up again on the next call.
     */
    public final HashMap<String, IndexProxy> indexProxies = new HashMap<>();
    /**
     * Search proxy per client name, filled on the first index search of that client.
     */
    public final HashMap proxyCache = new HashMap<>();
    /**
     * Holds only providers whose config the index accepted; a provider that failed any step is
     * never put here.
     */
    public final HashMap<String, IndexProvider> indexProviders = new HashMap<>();
    /**
     * The DMP ability; its threshold is the sync ratio the index must reach before it is searched.
     */
    public ThresholdAbility defaultRetrieval = new SearchManagerAbility();
    public float threshold = 0;
    public boolean analyzerReady = true;
    /**
     * Filled by getAnalyzer on its first call with a non-null searchManager; after that the remote
     * or local choice made at that moment is kept.
     */
    public QueryAnalyzer analyzer = null;

    public DmpProxy() {
        // 仅创建列表，未保存引用
        new ArrayList<>();
    }

    /**
     * 打印处理结果，错误信息为空时视为成功
     *
     * @param searchQuery 搜索信息集合
     * @param type        更新类型
     * @param updateCount 更新数量
     */
    public static void logErrorInfo(SearchQueryBuilder searchQuery, final DataChangeType type, final int updateCount) {
        // Any entry in tokens counts as failure: the count is logged only when the list is empty,
        // otherwise describe() renders the whole builder into the warning.
        if (searchQuery.tokens.isEmpty()) {
            Logger.logDebug("DmpProxy", "[handleErrorInfo] " + type + " success! count: " + updateCount);
        } else {
            Logger.logWarn("DmpProxy", "[handleErrorInfo] " + type + " failed: " + searchQuery.describe());
        }
    }

    /**
     * 获取query理解分析器，远程服务可用时优先使用远程分析器
     *
     * @return query理解分析器
     */
    public final QueryAnalyzer getAnalyzer() {
        // The cached analyzer wins, so remote availability is checked only once; if the remote
        // service appears or goes away later, the earlier choice stays in use.
        if (analyzer != null) {
            return analyzer;
        }
        // Returns before caching, so a call made after searchManager is assigned can still build
        // the analyzer.
        if (this.searchManager == null) {
            Logger.logWarn("DmpProxy", "[getAnalyzer] mSearchManager == null.");
            return null;
        }
        // The remote analyzer is taken when the service reports it is available, and the local
        // analyzer is the fallback; whichever is picked is stored in analyzer.
        if (this.searchManager.isRemoteServiceAvailable()) {
            Logger.logDebug("DmpProxy", "[getAnalyzer] return remote Analyzer.");
            analyzer = this.searchManager.getAnalyzer();
        } else {
            Logger.logDebug("DmpProxy", "[getAnalyzer] return Local Analyzer.");
            analyzer = this.searchManager.getLocalAnalyzer();
        }
        return analyzer;
    }

    /**
     * 为索引提供者创建索引配置信息
     *
     * @param providerName 索引提供者名字
     */
    public final IndexProvider getIndexProvider(final String providerName) {
        // A cached provider already has a config the index accepted, so it is returned without
        // rebuilding or comparing anything.
        IndexProvider indexProvider = indexProviders.get(providerName);
        if (indexProvider != null) {
            return indexProvider;
        }
        if (this.searchManager == null) {
            return null;
        }
        // The client only has to exist for this name; it is not used further, and the index proxy
        // is fetched again through getIndexProxy below.
        SearchClient client = this.searchManager.getClient(providerName);
        if (client == null) {
            return null;
        }
        // 索引提供者绑定全局DmpProxy实例
        DmpProxy dmpProxy = SearchSyncHolder.syncState;
        indexProvider = new IndexProvider(dmpProxy, providerName);
        // Goes through the shared instance, so the proxy ends up cached in that instance's
        // indexProxies map.
        final IndexProxy indexProxy = dmpProxy.getIndexProxy(indexProvider.providerName);
        if (indexProxy == null) {
            Logger.logError("IndexProvider", "[initConfig] indexProxy == null ");
            Logger.logWarn("DmpProxy", "[newIndexProvider] failed");
            return null;
        }
        // The config currently stored on the service side, possibly null; it is compared with the
        // locally built schema further down.
        final IndexConfig dmpConfig = indexProxy.getConfig();
        // Three tokenizer chains that share lowercasing and conversion to simplified Chinese and
        // differ only in the segmenter: CUT_FOR_INDEX here, CUT_WHITESPACE for the next list,
        // SINGLE_CHARACTER for the third.
        ArrayList defaultTokenizers = new ArrayList<>();
        defaultTokenizers.add(Normalizer.TO_LOWER);
        defaultTokenizers.add(Normalizer.TO_SIMPLIFIED_CHINESE);
        defaultTokenizers.add(Segmenter.CUT_FOR_INDEX);

        ArrayList defaultIndexTokenizers = new ArrayList<>();
        defaultIndexTokenizers.add(Normalizer.TO_LOWER);
        defaultIndexTokenizers.add(Normalizer.TO_SIMPLIFIED_CHINESE);
        defaultIndexTokenizers.add(Segmenter.CUT_WHITESPACE);
        ArrayList defaultIndexTokenizersForPerson = new ArrayList<>();
        defaultIndexTokenizersForPerson.add(Normalizer.TO_LOWER);
        defaultIndexTokenizersForPerson.add(Normalizer.TO_SIMPLIFIED_CHINESE);
        defaultIndexTokenizersForPerson.add(Segmenter.SINGLE_CHARACTER);

        try {
            // 500 * 1024 * 1024 is 524,288,000 bytes, which fits in an int, and 2 * 100 * 1000 is
            // 200,000 documents.
            IndexConfigBuilder builder
                    = new IndexConfigBuilder()
                    .setVersion(1)
                    .setMaxStorageSize(500 * 1024 * 1024)// 默认最大存储空间500M
                    .setMaxDocumentCount(2 * 100 * 1000);// 默认支持最大文档数量20万
            // 固定字段
            builder.addField(new IdentificationBuilder()
                    .setName("identification").setStored(true).setDataType(DataType.DATA_TYPE_INT).setStoreDocValue(true).build());
            // The integer id and type fields are stored with doc values, so they can be read back
            // from results as well as matched.
            builder.addField(new FieldBuilder()
                    .setName("gallery_id").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("media_id").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("media_type").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("_data").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());

            // 不需要分词字段
            builder.addField(new FieldBuilder()
                    .setName("year").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).setStoreDocValue(true).build());
            // 不需要分词字段
            builder.addField(new FieldBuilder()
                    .setName("month").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).setStoreDocValue(true).build());
            // 不需要分词字段
            builder.addField(new FieldBuilder()
                    .setName("day").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // 不需要分词字段
            builder.addField(new FieldBuilder()
                    .setName("date_taken").setDataType(DataType.DATA_TYPE_LONG).setStored(true).setStoreDocValue(true).build());
            // 显示名使用单字分词
            builder.addField(new FieldBuilder()
                    .setName("_display_name").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // mime_type is split only at whitespace, so a value is matched as whole words rather
            // than as pieces.
            builder.addField(new FieldBuilder()
                    .setName("mime_type").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // fes字段中需要保存fes信息，为了支持查询，需要使用支持中文分词和英文分词
            builder.addField(new FieldBuilder()
                    .setName("festival").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // bucket_id uses single-character segmentation and doc values, so it can be matched by
            // any character and also read back per document.
            builder.addField(new FieldBuilder()
                    .setName("bucket_id").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("bucket_display_name").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());

            // 人物id和人物字段要支持所有中文分词
            builder.addField(new FieldBuilder()
                    .setName("person_id").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).setStoreDocValue(true).build());
            // 人物字段要支持所有中文分词
            builder.addField(new FieldBuilder()
                    .setName("person").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // gps字段使用长整型
            builder.addField(new FieldBuilder()
                    .setName("gps_key").setDataType(DataType.DATA_TYPE_LONG).setStored(true).build());
            // gps描述信息，需要支持中文分词和英文分词
            builder.addField(new FieldBuilder()
                    .setName("country").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // The location fields from province down to street share the whitespace chain; only
            // address below uses the index segmenter.
            builder.addField(new FieldBuilder()
                    .setName("province").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            builder.addField(new FieldBuilder()
                    .setName("city").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            builder.addField(new FieldBuilder()
                    .setName("district").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            builder.addField(new FieldBuilder()
                    .setName("street").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // 地址支持所有中文分词
            builder.addField(new FieldBuilder()
                    .setName("address").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultTokenizers).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // OCR使用单字分词
            builder.addField(new FieldBuilder()
                    .setName("ocr").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // memory information.
            builder.addField(new FieldBuilder()
                    .setName("memory_id").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // Memory and label names use single-character segmentation, so a query can match any
            // character of a name.
            builder.addField(new FieldBuilder()
                    .setName("memories_name").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            // label information.
            builder.addField(new FieldBuilder()
                    .setName("label_id").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());
            builder.addField(new FieldBuilder()
                    .setName("label").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setMaxPositionCount(100).setStored(true).build());

            // Integer flag fields stored with doc values, so results can be filtered or read by
            // their value.
            builder.addField(new FieldBuilder()
                    .setName("cshot_id").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("is_trashed").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("invalid").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("is_favorite").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("card_case_type").setDataType(DataType.DATA_TYPE_INT).setStored(true).setStoreDocValue(true).build());

            // Unlike the other string fields, _md5 and _original_data set no max position count.
            builder.addField(new FieldBuilder()
                    .setName("_md5").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setStored(true).setStoreDocValue(true).build());
            builder.addField(new FieldBuilder()
                    .setName("_original_data").setDataType(DataType.DATA_TYPE_STRING).setTokenizers(defaultIndexTokenizersForPerson).setParsers(null).setStored(true).setStoreDocValue(true).build());

            // The provider was created just above with a null config, so the freshly built config
            // is assigned here.
            if (indexProvider.config == null) {
                indexProvider.config = builder.build();
            }
        } catch (IndexConfigException e) {
            // A schema that fails to build returns null and caches nothing, so the next call
            // rebuilds it from scratch.
            Logger.logWarn("IndexProvider", "[initConfig] build config failed: " + e);
            Logger.logWarn("DmpProxy", "[newIndexProvider] failed");
            return null;
        }
        Logger.logDebug("IndexProvider", "[initConfig] build localConfig: " + indexProvider.config);
        boolean setConfigResult;
        // Equal configs keep the index and its documents as they are. A different config is set
        // directly when the service has none; otherwise the index is cleared first. For example, a
        // schema with an added field differs, so the index is emptied and then given the new
        // config.
        if (indexProvider.config.equals(dmpConfig)) {
            setConfigResult = true;// 配置相同
        } else {
            Logger.logDebug("IndexProvider", "[initConfig] update dmpConfig");
            // When clear() fails, the new config is not set and the old index stays in place.
            if (dmpConfig == null || indexProxy.clear()) {
                setConfigResult = indexProxy.setConfig(indexProvider.config);
            } else {
                setConfigResult = false;
            }
        }
        // A rejected config leaves the provider uncached, so the next call repeats the build and
        // the comparison.
        if (!setConfigResult) {
            Logger.logWarn("DmpProxy", "[newIndexProvider] failed");
            return null;
        }
        indexProviders.put(providerName, indexProvider);
        return indexProvider;
    }

    /**
     * 获取并缓存索引代理
     *
     * @param providerName 索引提供者名字
     */
    public final IndexProxy getIndexProxy(final String providerName) {
        // Returns a cached proxy before checking searchManager, so a proxy already stored is still
        // returned even if searchManager has since become null.
        IndexProxy indexProxy = indexProxies.get(providerName);
        if (indexProxy != null) {
            return indexProxy;
        }
        if (this.searchManager == null) {
            return null;
        }
        // No client for the name means no proxy; nothing is stored, so the name can succeed on a
        // later call.
        SearchClient searchClient = searchManager.getClient(providerName);
        if (searchClient == null) {
            return null;
        }
        indexProxy = searchClient.getIndexProxy();
        if (indexProxy != null) {
            // Only non-null proxies are cached, so a null result is fetched again on the next
            // call.
            indexProxies.put(providerName, indexProxy);
        }
        return indexProxy;
    }
}
