// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import java.util.List;

/** How the host's database answers one entity type: the table to join and the field(s) to match. */
public class AndesSQLiteFieldInfo {
    private final int joinEntityType;
    private final String joinTableName;
    private final String whereField;
    private final List<String> whereFieldList;
    private final boolean fromLocalMedia;
    private final String joinRightField;
    private final String joinLeftField;
    private final String clause;

    public AndesSQLiteFieldInfo(int joinEntityType, String joinTableName, String whereField, List<String> whereFieldList,
            boolean fromLocalMedia, String joinRightField, String joinLeftField, String clause) {
        this.joinEntityType = joinEntityType;
        this.joinTableName = joinTableName;
        this.whereField = whereField;
        this.whereFieldList = whereFieldList;
        this.fromLocalMedia = fromLocalMedia;
        this.joinRightField = joinRightField;
        this.joinLeftField = joinLeftField;
        this.clause = clause;
    }

    public int getJoinEntityType() {
        return joinEntityType;
    }

    public String getJoinTableName() {
        return joinTableName;
    }

    /** A single where field; null when getWhereFieldList applies. */
    public String getWhereField() {
        return whereField;
    }

    public List<String> getWhereFieldList() {
        return whereFieldList;
    }

    public boolean isFromLocalMedia() {
        return fromLocalMedia;
    }

    public String getJoinRightField() {
        return joinRightField;
    }

    public String getJoinLeftField() {
        return joinLeftField;
    }

    public String getClause() {
        return clause;
    }
}
