/*
 * Implements one Consumer whose integer kind selects both the action and how the stored target
 * object is cast. Kind 0 deletes a private entry through a repository, kind 1 copies cover fields
 * into a query result, and kinds 2 and 3 work as a pair to merge media entries. The remaining
 * kinds pass the element to a Mapper. Every branch casts without checks, so the target and the
 * element must match the chosen kind or a ClassCastException follows.
 */
package gallery.cache;

import function.Mapper;
import app.search5.SearchUtils;
import app.media.MediaDataEntry;
import app.media.PrivateEntry;
import app.repository.DeleteMediaDataContinuation;
import app.search.TypedDelegate;
import app.search.model.QueryResultEntry;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    /**
     * The caller must pair the kind with a matching target type, because accept casts the target
     * according to the kind.
     */
    public DispatchConsumer(int cacheDataObserve, Object galleryDataObserve) {
        this.kind = cacheDataObserve;
        this.target = galleryDataObserve;
    }

    // The kind selects which action is applied to each accepted element.
    @Override
    public final void accept(Object obj) {
        PrivateEntry privateEntry;
        switch (this.kind) {
            case 0:
                // Kind 0 expects a SearchUtils target whose holder is a TypedDelegate; the delete
                // runs in a GlobalScope coroutine on the IO dispatcher, so accept returns before
                // the delete has finished.
                privateEntry = (PrivateEntry) obj;
                TypedDelegate repository = (TypedDelegate) ((SearchUtils) this.target).holder;
                Intrinsics.checkNotNullParameter(privateEntry, "entry");
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new DeleteMediaDataContinuation(repository, privateEntry, null));
                return;
            case 1:
                // Kind 1 copies the gallery id, date taken, media type and media id of the element
                // into the cover fields of the target QueryResultEntry.
                AndesMediaIdEntry mediaIdEntry = (AndesMediaIdEntry) obj;
                int galleryId = mediaIdEntry.galleryId;
                QueryResultEntry queryResultEntry = (QueryResultEntry) this.target;
                queryResultEntry.coverGalleryId = galleryId;
                queryResultEntry.coverDateTaken = mediaIdEntry.dateTaken;
                queryResultEntry.coverMediaType = mediaIdEntry.mediaType;
                queryResultEntry.coverId = mediaIdEntry.mediaId;
                return;
            case 2:
                MediaDataEntry mediaDataEntry = (MediaDataEntry) obj;
                // Kind 2 compares the incoming entry with every element of the target list by
                // running a kind 3 consumer over the list, with the incoming entry as that
                // consumer's target.
                DispatchConsumer fillLocationInfo = new DispatchConsumer(3, mediaDataEntry);
                ((ArrayList) this.target).forEach(fillLocationInfo);
                return;
            case 3:
                MediaDataEntry mediaEntry = (MediaDataEntry) obj;
                MediaDataEntry newMediaData = (MediaDataEntry) this.target;
                // Location fields are copied from the target into the list element only when the
                // target is a placeholder, the element is not, and their gpsKey values are equal
                // (two null keys also count as equal).
                if (newMediaData.isPlaceholder() && !mediaEntry.isPlaceholder() && Objects.equals(mediaEntry.gpsKey, newMediaData.gpsKey)) {
                    mediaEntry.country = newMediaData.country;
                    mediaEntry.province = newMediaData.province;
                    mediaEntry.city = newMediaData.city;
                    mediaEntry.district = newMediaData.district;
                    mediaEntry.street = newMediaData.street;
                    mediaEntry.address = newMediaData.address;
                }
                // The two data swaps run in order, and the second check reads the target's data
                // after the first may have changed it; for example, element data "b" and
                // originalData "a" with target data "a" and originalData "b" give target data "b"
                // first, and then the element keeps "b".
                if (newMediaData.data.equals(mediaEntry.originalData)) {
                    String str = mediaEntry.data;
                    Intrinsics.checkNotNullParameter(str, "<set-?>");
                    newMediaData.data = str;
                }
                if (mediaEntry.data.equals(newMediaData.originalData)) {
                    String str2 = newMediaData.data;
                    Intrinsics.checkNotNullParameter(str2, "<set-?>");
                    mediaEntry.data = str2;
                    return;
                }
                return;
            case 4:
                ((Mapper) this.target).map(obj);
                return;
            case 5:
                ((Mapper) this.target).map(obj);
                return;
            // Kind 4 and every unlisted kind hand the element to a Mapper.
            default:
                ((Mapper) this.target).map(obj);
                return;
        }
    }
}
