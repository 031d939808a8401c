package photos.search;

/**
 * Holds the one PhotosKit of the process.
 */
public final class PhotosKitHolder {
    public static final PhotosKit INSTANCE = new PhotosKit();
}
