/*
 * Filter that selects folders or non-folders: params is the JSON of an Equal or NotEqual condition
 * on the value folder, and fieldName keeps the Filter default.
 */
package com.oplus.dmp.sdk.search.bean;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import app.dmp.util.SearchUtilsKt;

import kotlin.enums.EnumEntries;
import kotlin.jvm.internal.Intrinsics;

public final class FileFolderFilter extends Filter {
    public FileFolderFilter(FileType fileType) {
        super(null);
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        // FOLDER maps to Equal("folder"), and FILE, the only other constant, maps to
        // NotEqual("folder").
        String json = GsonHelper.toJson(fileType == FileType.FOLDER ? new Equal("folder") : new NotEqual("folder"));
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        setParams(json);
    }

    public enum FileType {
        FOLDER,
        FILE;

        private static final EnumEntries<FileType> entries = SearchUtilsKt.enumEntries(values());

        public static EnumEntries<FileType> getEntries() {
            return entries;
        }
    }
}
