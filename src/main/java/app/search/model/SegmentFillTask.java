/*
 * Fills cached per-file metadata from one of three SQLite tables, chosen by kind: captions, OCR
 * text or scene labels. Each run queries rows whose path is in pathList, maps each path to an
 * integer key through indexByPath, and uses that key to find a MetaInfoCacheEntry in the map held
 * by segments.helper. The entry is then updated in place, so results reach callers through that
 * shared map rather than the return value, which is always Unit.
 */
package app.search.model;

import android.database.Cursor;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;

import app.search5.SearchUtils;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class SegmentFillTask extends Lambda implements Function0 {
    // 0 = captions, 1 = OCR text, anything else = scene labels
    public final int kind;
    /**
     * Inserted verbatim inside the SQL IN (...) clause, so it must already be a formatted,
     * comma-separated list of path literals.
     */
    public final String pathList;
    public final SearchUtils segments;
    public final ISqliteAbility database;
    /**
     * Maps a file path to the integer key of its entry in segments.helper; paths missing here are
     * skipped.
     */
    public final LinkedHashMap indexByPath;

    public SegmentFillTask(SearchUtils searchUtils, ISqliteAbility iSqliteAbility, String pathList, LinkedHashMap linkedHashMap, int kind) {
        super(0);
        this.kind = kind;
        this.segments = searchUtils;
        this.database = iSqliteAbility;
        this.pathList = pathList;
        this.indexByPath = linkedHashMap;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                SearchUtils sm1 = this.segments;
                // Each caption row overwrites sourceTag, so if a path has several rows the last
                // one read wins.
                String sql = StringsKt.trimIndent("\n                SELECT _data,caption_content0 \n                FROM scan_caption \n                WHERE _data IN (" + this.pathList + ")\n                ");
                // A null cursor means nothing is updated, and the task still returns Unit.
                Cursor cursor = this.database.queryBySqlString(sql);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String caption = cursor.getString(1);
                        Integer index = (Integer) indexByPath.get(path);
                        // Rows whose path has no key are ignored; the same applies when no cache
                        // entry exists for that key.
                        if (index == null) continue;
                        int idx = index.intValue();
                        MetaInfoCacheEntry entry = (MetaInfoCacheEntry)((LinkedHashMap) sm1.helper).get(idx);
                        if (entry != null) {
                            entry.sourceTag = caption;
                        }
                    }
                    // Closed only after every row is consumed, because the loop reads from the
                    // cursor until moveToNext returns false.
                    cursor.close();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                SearchUtils sm2 = this.segments;
                // Empty OCR content is filtered in SQL, so a blank row cannot replace a hint;
                // among non-empty rows for one path, the last read overwrites sourceHint.
                String sql2 = StringsKt.trimIndent("\n                SELECT c0_data, c3content\n                FROM ocr_pages_v2_content\n                WHERE c0_data IN (" + this.pathList + ")\n                AND c3content != '';\n                ");
                Cursor cursor2 = this.database.queryBySqlString(sql2);
                if (cursor2 != null) {
                    while (cursor2.moveToNext()) {
                        String path2 = cursor2.getString(0);
                        String textHint = cursor2.getString(1);
                        Integer idx = (Integer) indexByPath.get(path2);
                        if (idx == null) continue;
                        int valIdx = idx.intValue();
                        MetaInfoCacheEntry entry2 = (MetaInfoCacheEntry)((LinkedHashMap) sm2.helper).get(valIdx);
                        if (entry2 != null) {
                            entry2.sourceHint = textHint;
                        }
                    }
                    cursor2.close();
                }
                return Unit.INSTANCE;
            }
            default: {
                SearchUtils sm3 = this.segments;
                // Unlike the other two branches, this one accumulates: every scene_id row is
                // appended to the entry's list, keeping duplicates and database order.
                String sql3 = StringsKt.trimIndent("\n                SELECT _data,scene_id \n                FROM scan_label \n                WHERE _data IN (" + this.pathList + ")\n                ");
                Cursor cursor3 = this.database.queryBySqlString(sql3);
                if (cursor3 != null) {
                    while (cursor3.moveToNext()) {
                        String path3 = cursor3.getString(0);
                        int sceneId = cursor3.getInt(1);
                        Integer idx = (Integer) indexByPath.get(path3);
                        if (idx == null) continue;
                        int valIdx = idx.intValue();
                        MetaInfoCacheEntry entry = (MetaInfoCacheEntry)((LinkedHashMap) sm3.helper).get(valIdx);
                        if (entry != null) {
                            List tagList = entry.entries;
                            // Entries whose list was never created are skipped rather than given a
                            // new one.
                            if (tagList != null) {
                                tagList.add(sceneId);
                            }
                        }
                    }
                    cursor3.close();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
