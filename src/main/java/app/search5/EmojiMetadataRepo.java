package app.search5;

import android.graphics.Typeface;

import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

/**
 * Type 1 of detection.NerCollection: emoji2's MetadataRepo constructor, which indexes every
 * emoji of the font metadata into the code point trie. MetadataRepo's constructor, its Node and
 * TypefaceEmojiRasterizer's constructor are private or package-private in emoji2 1.4.0, and the
 * flatbuffer field reads are protected, so this file cannot compile against the served library
 * and stays out of the build. No code of the kit reaches it.
 */
public final class EmojiMetadataRepo {
    // The same fields as NerCollection's: matchedQuery the typeface, entries the metadata list,
    // originalQuery the trie root, extractedQuery the emoji chars.
    public final int type;
    public final Object entries;
    public final Object originalQuery;
    public Object matchedQuery;
    public final Object extractedQuery;

    public EmojiMetadataRepo(Typeface typeface, MetadataList mf) {
        type = 1;
        this.matchedQuery = typeface;
        this.entries = mf;
        this.originalQuery = new MetadataRepo.Node(1024);
        // A field offset of 0 means the field is absent, and the count is then 0. Otherwise the
        // stored int is relative to its own position, and the vector's first int is its length.
        // Example: field at 40 holding 12 puts the vector, and its length, at 52.
        int monofontMetadataOffset = mf.__offset(6);
        int monofontChars;
        if (monofontMetadataOffset != 0) {
            // length of the metadata vector
            int vectorOffset = monofontMetadataOffset + mf.bb_pos;
            int vectorStart = mf.bb.getInt(vectorOffset) + vectorOffset;
            monofontChars = mf.bb.getInt(vectorStart);
        } else {
            monofontChars = 0;
        }
        // Two chars per item, so a codepoint needing a surrogate pair still fits at slot i * 2.
        this.extractedQuery = new char[monofontChars * 2];
        // This reads the same field 6 again, so metadataCount equals monofontChars and the loop
        // stays inside the char array.
        int metadataLength = mf.__offset(6);
        int metadataCount;
        if (metadataLength != 0) {
            int vectorOffset = metadataLength + mf.bb_pos;
            int vectorStart = mf.bb.getInt(vectorOffset) + vectorOffset;
            metadataCount = mf.bb.getInt(vectorStart);
        } else {
            metadataCount = 0;
        }

        for (int i = 0; i < metadataCount; i++) {
            TypefaceEmojiRasterizer metadata = new TypefaceEmojiRasterizer(this, i);
            MetadataItem metadataItem = metadata.getMetadataItem();
            int mdcp = metadataItem.__offset(4);
            // An absent codepoint field is written as 0.
            int codepoint = mdcp != 0 ? metadataItem.bb.getInt(mdcp + metadataItem.bb_pos) : 0;
            Character.toChars(codepoint, (char[]) this.extractedQuery, i * 2);
            // Rejects a non-positive length before end = length - 1 could go negative.
            if (! (metadata.getCodepointsLength() > 0)) throw new IllegalArgumentException("invalid metadata codepoint length");
            int end = metadata.getCodepointsLength() - 1;
            ((MetadataRepo.Node) this.originalQuery).put(metadata, 0, end);
        }
    }
}
