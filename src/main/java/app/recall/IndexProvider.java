/*
 * Holds one provider's name, its DmpProxy, and the index config that getIndexProvider builds and
 * assigns.
 */
package app.recall;

import index.config.IndexConfig;

/**
 * 索引提供者
 */
public final class IndexProvider {
    public IndexConfig config = null;// 索引配置信息
    public final DmpProxy dmpProxy;
    public final String providerName;// 索引提供者名字

    public IndexProvider(DmpProxy dmpProxy, String providerName) {
        this.dmpProxy = dmpProxy;
        this.providerName = providerName;
    }
}
