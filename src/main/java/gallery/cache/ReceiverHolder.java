package gallery.cache;

/**
 * Holds the one GalleryDataChangeReceiver of the process.
 */
public final class ReceiverHolder {
    public static final GalleryDataChangeReceiver INSTANCE = new GalleryDataChangeReceiver();
}
