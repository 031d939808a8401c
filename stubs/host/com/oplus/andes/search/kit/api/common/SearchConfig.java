// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.common;

/**
 * How the host wants a query searched: a search type (1, 2 person, 4 album, 8 label, 16, 32, ...,
 * 1024 memories, ...), an optional entity type that overrides it, and an optional value (an id).
 */
public class SearchConfig {
    private int andesSearchType;
    private Integer entityType;
    private String searchValue;

    public SearchConfig() {
    }

    public SearchConfig(int andesSearchType, Integer entityType, String searchValue) {
        this.andesSearchType = andesSearchType;
        this.entityType = entityType;
        this.searchValue = searchValue;
    }

    public int getAndesSearchType() {
        return andesSearchType;
    }

    public void setAndesSearchType(int andesSearchType) {
        this.andesSearchType = andesSearchType;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
