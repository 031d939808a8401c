package app.classify;

import function.Mapper;

/**
 * Sort keys for result entries, compared ascending in order: the negated searchScore (highest
 * score first), then the galleryId.
 */
public final class EntrySortKeys {
    public static final Mapper primaryKey = MediaIdMapper.NEGATIVE_SCORE::invoke;

    public static final Mapper secondaryKey = MediaIdMapper.GALLERY_ID::invoke;

    private EntrySortKeys() {
    }
}
