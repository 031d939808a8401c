/*
 * Builds callbacks from cached gallery records. Modes 0 to 3 decide whether a search result
 * survives by reading its cached tag and hint strings or its id list. The default mode trims words
 * and collects them into a HashSet that the caller owns. source holds the SearchUtils used for
 * lookups in modes 0 to 3, but holds the splitting String in the default mode. argument holds a
 * Function2, String, ArrayList, List or HashSet, depending on mode. Null tag and hint values
 * become empty strings before any keyword test.
 */
package app.search.filter;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.search.model.MetaInfoCacheEntry;

import app.search5.SearchUtils;

import function.Mapper;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Modes 0 to 3 test an AndesMediaIdEntry and return TRUE when it has no cache record. The default
 * mode instead takes a String word, adds it to the HashSet argument and returns Unit.INSTANCE.
 */
public final class EntryLabelFilter extends Lambda implements Mapper {
    /**
     * Selects the branch in map; any value outside 0 to 3 takes the word-collecting default
     * branch.
     */
    public final int mode;
    public final Object source;
    public final Object argument;

    public EntryLabelFilter(Object source, Object argument, int mode) {
        super(1);
        this.mode = mode;
        this.source = source;
        this.argument = argument;
    }

    /**
     * Shorthand for mode 0, where argument is a Function2 that is called with two strings.
     */
    public EntryLabelFilter(SearchUtils source, Function2 combiner) {
        super(1);
        this.mode = 0;
        this.source = source;
        this.argument = combiner;
    }

    @Override
    public final Object map(Object arg) {
        // Both start empty and are overwritten only in the modes that read the cached fields, so a
        // null field is tested as "".
        String tagInfo = "";
        String hintInfo = "";

        switch (this.mode) {
            case 0: {
                AndesMediaIdEntry resultEntry = (AndesMediaIdEntry) arg;
                Intrinsics.checkNotNullParameter(resultEntry, "it");
                // source must be a SearchUtils here; an instance built for the default mode with a
                // String source would fail this cast.
                MetaInfoCacheEntry cacheEntry = ((SearchUtils) this.source).getGalleryEntry(resultEntry.galleryId);
                if (cacheEntry == null) return Boolean.TRUE;

                String currentHint = cacheEntry.sourceHint;
                hintInfo = currentHint == null ? "" : currentHint;
                String currentTag = cacheEntry.sourceTag;
                tagInfo = currentTag == null ? "" : currentTag;

                // The hint is passed first and the tag second, and the combiner's return value is
                // returned unchanged as this predicate's answer.
                return ((Function2) this.argument).invoke(hintInfo, tagInfo);
            }
            case 1: {
                AndesMediaIdEntry resultEntry = (AndesMediaIdEntry) arg;
                Intrinsics.checkNotNullParameter(resultEntry, "it");
                MetaInfoCacheEntry cacheEntry = ((SearchUtils) this.source).getGalleryEntry(resultEntry.galleryId);
                if (cacheEntry == null) return Boolean.TRUE;

                String currentTag = cacheEntry.sourceTag;
                tagInfo = currentTag == null ? "" : currentTag;
                String currentHint = cacheEntry.sourceHint;
                hintInfo = currentHint == null ? "" : currentHint;

                String queryKeyword = (String) this.argument;
                // argument is a comma-separated keyword list. Any keyword that passes
                // StringsKt.contains against the tag or the hint rejects the entry.
                List words = StringsKt.split(queryKeyword, new String[]{","}, false, 0);
                for (Object word : words) {
                    String keywordItem = (String) word;
                    if (StringsKt.contains(tagInfo, keywordItem, false) || StringsKt.contains(hintInfo, keywordItem, false)) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            }
            case 2: {
                AndesMediaIdEntry resultEntry = (AndesMediaIdEntry) arg;
                Intrinsics.checkNotNullParameter(resultEntry, "it");
                MetaInfoCacheEntry cacheEntry = ((SearchUtils) this.source).getGalleryEntry(resultEntry.galleryId);
                if (cacheEntry == null) return Boolean.TRUE;

                String currentTag = cacheEntry.sourceTag;
                tagInfo = currentTag == null ? "" : currentTag;

                // The four literals are tested case-sensitively against the tag only. Any single
                // hit rejects the entry before the id check runs.
                boolean hasPersona = StringsKt.contains(tagInfo, "有人", false)
                        || StringsKt.contains(tagInfo, "一位", false)
                        || StringsKt.contains(tagInfo, "人像", false)
                        || StringsKt.contains(tagInfo, "人物", false);

                if (hasPersona) return Boolean.FALSE;

                // argument must be an ArrayList. The entry is kept only when the
                // CollectionsKt.intersect result for its entries and this set is empty.
                Set peopleSet = CollectionsKt.toSet((ArrayList) this.argument);
                // The result holds ids that appear both in the cached entries list and in the
                // argument list; duplicates collapse because the result is a set.
                Set intersectedNames = CollectionsKt.intersect(cacheEntry.entries, peopleSet);

                return Boolean.valueOf(intersectedNames.isEmpty());
            }
            case 3: {
                AndesMediaIdEntry resultEntry = (AndesMediaIdEntry) arg;
                Intrinsics.checkNotNullParameter(resultEntry, "it");
                MetaInfoCacheEntry cacheEntry = ((SearchUtils) this.source).getGalleryEntry(resultEntry.galleryId);
                if (cacheEntry == null) return Boolean.TRUE;

                String currentTag = cacheEntry.sourceTag;
                tagInfo = currentTag == null ? "" : currentTag;
                String currentHint = cacheEntry.sourceHint;
                hintInfo = currentHint == null ? "" : currentHint;

                // Tag and hint are joined with a space, so a single StringsKt.contains call per
                // keyword covers both fields.
                String combinedText = tagInfo + " " + hintInfo;
                boolean matchFound = false;
                // argument must be a List of String. Unlike mode 1, this match ignores case: the
                // keyword "Park" against the tag "city park" sets matchFound.
                List targetList = (List) this.argument;
                if (targetList == null || !targetList.isEmpty()) {
                    Iterator iterItem = targetList.iterator();
                    while (iterItem.hasNext()) {
                        String targetKeyword = (String) iterItem.next();
                        if (StringsKt.contains(combinedText, targetKeyword, true)) {
                            matchFound = true;
                            break;
                        }
                    }
                }
                // Returns TRUE when no keyword matched, which includes an empty keyword list.
                return Boolean.valueOf(!matchFound);
            }
            default: {
                String word = (String) arg;
                HashSet tagSet = (HashSet) this.argument;
                Intrinsics.checkNotNull(word);
                String rawWord = word;
                // In this mode source is the splitting pattern; when it is null, the word always
                // takes the whole-word path below.
                String trappedWord = (String) this.source;

                boolean containsTrap = false;
                if (trappedWord != null) {
                    // This is a literal, case-sensitive substring test; the split below instead
                    // treats trappedWord as a pattern.
                    if (StringsKt.contains(rawWord, trappedWord, false)) {
                        containsTrap = true;
                    }
                }

                // When the word passes StringsKt.contains against trappedWord, the trimmed word is
                // split by a Regex built from trappedWord and only non-empty results are added.
                // Otherwise the trimmed word is added whole.
                if (containsTrap) {
                    // Trim characters up to ' ' from both ends
                    int startIdx = 0;
                    // 0 while scanning forward from startIdx, and 1 once a character above ' ' is
                    // found, after which the scan moves backward from lastIdx. Any character with
                    // a code at or below the space counts as trimmable.
                    int didNonWhitespaceException = 0;
                    int lastIdx = rawWord.length() - 1;

                    // Trace for "  ab ": startIdx moves to 2, the flag flips on 'a', lastIdx drops
                    // from 4 to 3, then 'b' breaks, so subSequence(2, 4) gives "ab". For an
                    // all-blank word, startIdx passes lastIdx and the result is empty.
                    while (startIdx <= lastIdx) {
                        boolean isFound = false;
                        char targetChar = rawWord.charAt(didNonWhitespaceException == 0 ? startIdx : lastIdx);
                        int compareResult = Intrinsics.compare(targetChar, ' ');
                        if (compareResult <= 0) {
                            isFound = true;
                        }

                        if (didNonWhitespaceException == 0) {
                            if (!isFound) {
                                didNonWhitespaceException = 1;
                                continue;
                            } else {
                                startIdx++;
                                continue;
                            }
                        }

                        if (!isFound) {
                            break;
                        }

                        lastIdx--;
                    }

                    CharSequence trimmedText = rawWord.subSequence(startIdx, lastIdx + 1).toString();
                    // trappedWord is compiled as a regular expression, so characters such as "."
                    // or "|" act as operators here. With trappedWord "," and the word " a,,b ",
                    // the trimmed "a,,b" splits to "a", "", "b", and only "a" and "b" are kept.
                    Regex searcher = new Regex(trappedWord);
                    Iterable matched = searcher.split(trimmedText, 0);

                    ArrayList validWords = new ArrayList();
                    for (Object matchItem : matched) {
                        String isMatched = (String) matchItem;
                        if (isMatched.length() > 0) {
                            validWords.add(isMatched);
                        }
                    }
                    // Adds into the caller's set, so words already present are not added twice.
                    tagSet.addAll(validWords);
                } else {
                    // Trim characters up to ' ' from both ends
                    int startIdx2 = 0;
                    int didNonWhitespaceException2 = 0;
                    Intrinsics.checkNotNull(word);
                    int lastIdx2 = word.length() - 1;

                    while (startIdx2 <= lastIdx2) {
                        boolean isFound2 = false;
                        int idxToUse = didNonWhitespaceException2 == 0 ? startIdx2 : lastIdx2;
                        char targetChar2 = word.charAt(idxToUse);
                        int compareResult2 = Intrinsics.compare(targetChar2, ' ');

                        if (compareResult2 <= 0) {
                            isFound2 = true;
                        }

                        if (didNonWhitespaceException2 == 0) {
                            if (!isFound2) {
                                didNonWhitespaceException2 = 1;
                                continue;
                            } else {
                                startIdx2++;
                                continue;
                            }
                        }

                        if (!isFound2) {
                            break;
                        }

                        lastIdx2--;
                    }

                    // On this path an all-blank word such as "   " still adds "": startIdx2
                    // reaches 3, past lastIdx2 of 2, and subSequence(3, 3) is empty.
                    CharSequence trimmedWord = word.subSequence(startIdx2, lastIdx2 + 1).toString();
                    tagSet.add(trimmedWord);
                }
                // Unit signals that this mode works only through its side effect on the set.
                return Unit.INSTANCE;
            }
        }
    }
}
