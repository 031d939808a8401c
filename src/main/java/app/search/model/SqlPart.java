package app.search.model;

import java.util.List;

/**
 * How the host database answers one entity type, as the host's field info gives it: the table
 * to join, the column(s) to match, whether the column sits on local_media itself, and the join
 * columns, local_media.joinLeftField = joinTableName.joinRightField.
 */
public final class SqlPart {
    public String joinTableName;
    public String whereField;
    public List whereFieldList;
    public boolean fromLocalMedia;
    public String joinRightField;
    public String joinLeftField;

    public SqlPart() {
    }

    public SqlPart(String joinTableName, String whereField, boolean fromLocalMedia, String joinRightField, String joinLeftField) {
        this.joinTableName = joinTableName;
        this.whereField = whereField;
        this.fromLocalMedia = fromLocalMedia;
        this.joinRightField = joinRightField;
        this.joinLeftField = joinLeftField;
    }
}
