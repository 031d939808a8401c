/*
 * Finds emoji runs in a span of text by matching code points against an emoji metadata trie, one
 * code point at a time. segmentEmoji keeps a cursor and the start of the current candidate run,
 * and each step either goes deeper into the trie, restarts one code point past the run's start, or
 * hands the finished run to the callback. A run may instead be left as it is when replaceAll is
 * false and checkEmojiSupport accepts it. The callback's getResult is the method's return value.
 */
package app.search5;

import android.util.SparseArray;

import androidx.emoji2.text.EmojiProcessor;
import androidx.emoji2.text.MetadataRepo;

/**
 * The emoji2 EmojiProcessor.process role of SearchUtils: it walks the metadata trie with
 * EmojiProcessor's state machine. ProcessorSm, MetadataRepo.Node and EmojiProcessCallback are
 * package-private in emoji2 1.4.0 and their fields private, so this file cannot compile against
 * the served library and stays out of the build. No code of the kit reaches it.
 */
public final class EmojiSegmenter {
    // holder holds the metadata repository (its originalQuery is the trie root); helper the glyph
    // checker
    public final SearchUtils processor;

    public EmojiSegmenter(SearchUtils processor) {
        this.processor = processor;
    }

    /**
     * Scans [start, end) and stops early once maxEmojiCount emojis have been handed over or
     * handleEmoji returns false; the result is whatever the callback has gathered.
     */
    public Object segmentEmoji(CharSequence charSequence, int start, int end, int maxEmojiCount, boolean replaceAll, EmojiProcessor.EmojiProcessCallback callback) {
        // A new state machine each call, so no match state carries over between calls.
        EmojiProcessor.ProcessorSm stateMachine = new EmojiProcessor.ProcessorSm((MetadataRepo.Node) ((EmojiMetadataRepo) processor.holder).originalQuery, false, null);
        int codePoint = Character.codePointAt(charSequence, start);
        boolean keepGoing = true;
        int emojiCount = 0;
        outer:
        while (true) {
            // Each pass of the outer loop begins a candidate run at the cursor; after an emit the
            // cursor is not advanced, so the code point that ended the match starts the next run.
            int segmentStart = start;
            while (start < end && emojiCount < maxEmojiCount && keepGoing) {
                SparseArray children = stateMachine.mCurrentNode.mChildren;
                MetadataRepo.Node child;
                if (children == null) {
                    child = null;
                } else {
                    child = (MetadataRepo.Node) children.get(codePoint);
                }
                // 1 = restart after the first code point, 2 = keep consuming, 3 = emit the matched emoji
                int action;
                // Outside a match, a code point with no child ends the attempt at once; one with a
                // child starts a match at depth 1.
                if (stateMachine.mState != 2) {
                    if (child == null) {
                        stateMachine.reset();
                        action = 1;
                    } else {
                        stateMachine.mState = 2;
                        stateMachine.mCurrentNode = child;
                        stateMachine.mCurrentDepth = 1;
                        action = 2;
                    }
                } else if (child != null) {
                    stateMachine.mCurrentNode = child;
                    stateMachine.mCurrentDepth++;
                    action = 2;
                } else if (codePoint == 65038) {
                    stateMachine.reset();
                    action = 1;
                } else if (codePoint != 65039) {
                    MetadataRepo.Node current = stateMachine.mCurrentNode;
                    if (current.mData != null) {
                        // A lone code point counts as emoji only when the state machine says emoji
                        // presentation applies. For example, in "a😀b", 'a' restarts at 1, 😀 goes
                        // to depth 1 and the cursor moves to 3, then 'b' flushes [1, 3) if that
                        // check passes.
                        if (stateMachine.mCurrentDepth == 1) {
                            if (!stateMachine.shouldUseEmojiPresentationStyleForSingleCodepoint()) {
                                stateMachine.reset();
                                action = 1;
                            } else {
                                stateMachine.mFlushNode = stateMachine.mCurrentNode;
                                stateMachine.reset();
                                action = 3;
                            }
                        } else {
                            stateMachine.mFlushNode = current;
                            stateMachine.reset();
                            action = 3;
                        }
                    } else {
                        stateMachine.reset();
                        action = 1;
                    }
                } else {
                    action = 2;
                }
                stateMachine.mLastCodepoint = codePoint;
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        if (!replaceAll && processor.checkEmojiSupport(charSequence, segmentStart, start, stateMachine.mFlushNode.mData)) {
                            continue outer;
                        }
                        keepGoing = callback.handleEmoji(charSequence, segmentStart, start, stateMachine.mFlushNode.mData);
                        emojiCount++;
                        continue outer;
                    }
                    start = Character.charCount(codePoint) + start;
                    if (start < end) {
                        codePoint = Character.codePointAt(charSequence, start);
                    }
                    continue;
                }
                // Restarts one code point past the run's start, not at the cursor, so an emoji
                // that begins inside a failed run can still be found.
                start = Character.charCount(Character.codePointAt(charSequence, segmentStart)) + segmentStart;
                if (start < end) {
                    codePoint = Character.codePointAt(charSequence, start);
                }
                continue outer;
            }
            // Flushes a match still open at end, under the same depth, count and support
            // conditions as a mid-text emit.
            if (stateMachine.mState == 2 && stateMachine.mCurrentNode.mData != null && (stateMachine.mCurrentDepth > 1 || stateMachine.shouldUseEmojiPresentationStyleForSingleCodepoint()) && emojiCount < maxEmojiCount && keepGoing
                    && (replaceAll || !processor.checkEmojiSupport(charSequence, segmentStart, start, stateMachine.mCurrentNode.mData))) {
                callback.handleEmoji(charSequence, segmentStart, start, stateMachine.mCurrentNode.mData);
            }
            return callback.getResult();
        }
    }
}
