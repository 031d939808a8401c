/*
 * Builds Android Typefaces from font-provider results or packaged font resources, reports them to
 * a listener on the main thread, and stores successes in typefaceCache under a buildCacheKey key.
 * loadTypeface picks its path by the retriever's type. A CalendarAdapter request tries a named
 * system family, then the shared provider cache, then a blocking (optionally timed) or background
 * fetch. Any other retriever's resource entries are assembled into one FontFamily. Background
 * requests for the same key share one load through the pending-request map, guarded by
 * Retriever.lock.
 */
package app.font;

import app.search.TypedDelegate;
import app.search.receiver.DictHelper;
import app.search2.DispatchTask;
import app.search4.SecondaryCaptionEngine;
import app.search5.AndesSearcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import callback.ErrorRunnable;

import completion.CompletionManager;

import coroutines.ResultRunnable;

import collection.CompleteQuery;
import collection.QueryResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import fontresource.CalendarAdapter;
import fontresource.IndexRetrieval;
import fontresource.Retriever;

import fontprovider.EntityDict;
import fontprovider.LoadRunnable;
import fontprovider.ResultCallback;
import fontprovider.SqliteRetrieval;

public abstract class FontLoader {

    public static final DictHelper resolverHelper = new DictHelper();
    /**
     * Holds built Typefaces keyed by buildCacheKey; both loaders put only non-null results here.
     */
    public static final QueryResult typefaceCache = new QueryResult(16);

    /**
     * Opens each result's uri read-only and adds every font that loads to one family. Null
     * descriptors and IOExceptions skip that result, and any other exception, or no usable font,
     * returns null.
     */
    public static Typeface buildProviderTypeface(Context context, fontprovider.QueryResult[] results, int style) {
        ContentResolver resolver = context.getContentResolver();

        try {
            FontFamily.Builder firstFont = null;
            for (fontprovider.QueryResult item : results) {
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(item.uri, "r", null)) {
                    if (pfd == null) {
                        continue;
                    }
                    Font font = new Font.Builder(pfd)
                            .setWeight(item.weight)
                            .setSlant(item.italic ? 1 : 0)
                            .setTtcIndex(item.ttcIndex)
                            .build();
                    // FontFamily.Builder needs a font in its constructor, so the first loaded font
                    // creates the builder and later ones are added.
                    if (firstFont == null) {
                        firstFont = new FontFamily.Builder(font);
                    } else {
                        firstFont.addFont(font);
                    }
                } catch (IOException ignored) {
                }
            }
            if (firstFont != null) {
                FontFamily family = firstFont.build();
                // The family's style is the one DictHelper.matchFont picks for the requested
                // style.
                return new Typeface.CustomFallbackBuilder(family).setStyle(DictHelper.matchFont(family, style).getStyle()).build();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns the Typeface when it is known at once and null on the background path, where the
     * result arrives through callbacks. fallbackGuard is part of the provider cache key and is the
     * style passed to matchFont on the resource path; style is used only in buildCacheKey.
     */
    public static Typeface loadTypeface(Context context, Retriever retriever, Resources resources, int resId, String fontPath, int style, int fallbackGuard, SecondaryCaptionEngine listener) {
        Typeface result;

        if (retriever instanceof CalendarAdapter) {
            CalendarAdapter store = (CalendarAdapter) retriever;

            Typeface cached = null;
            String fontFamilyName = store.systemFontFamilyName;
            // Typeface.create returns the default typeface for an unknown family name, so a result
            // equal to the default normal typeface is treated as not found.
            if (fontFamilyName != null && !fontFamilyName.isEmpty()) {
                cached = Typeface.create(fontFamilyName, Typeface.NORMAL);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                if (cached != null && cached.equals(defaultTypeface)) {
                    cached = null;
                }
            }
            if (cached != null) {
                // A named system family is delivered on the main looper and returned at once,
                // without being stored in typefaceCache.
                new Handler(Looper.getMainLooper()).post(new DispatchTask(listener, cached, 8));
                return cached;
            }

            int timeout = store.timeout;
            // fetchStrategy 0 selects the blocking path; any other value loads in the background.
            boolean immediate = store.fetchStrategy == 0;

            Handler handler = new Handler(Looper.getMainLooper());
            TypedDelegate wrapper = new TypedDelegate(22, false);
            wrapper.delegate = listener;

            AndesSearcher dictRecord = store.request;
            Object completionTask = new CompletionManager(wrapper, handler, 7);
            Typeface typeface;
            if (immediate) {
                QueryResult cacheRef = fontprovider.Retriever.cache;
                // Cache key is derivedKey, a dash, then fallbackGuard; derivedKey "abc" with guard
                // 400 gives "abc-400". Both branches build it the same way, so they share cache
                // entries.
                String cacheKey = (String) dictRecord.derivedKey + "-" + fallbackGuard;
                typeface = (Typeface) cacheRef.get(cacheKey);
                if (typeface == null) {
                    // A timeout of -1 fetches on the calling thread with no limit; any other value
                    // submits to the shared executor and waits up to that many milliseconds.
                    if (timeout == -1) {
                        EntityDict typefaceInfo = fontprovider.Retriever.fetch(cacheKey, context, dictRecord, fallbackGuard);
                        ((CompletionManager) completionTask).deliver(typefaceInfo);
                        typeface = typefaceInfo.typeface;
                    } else {
                        SqliteRetrieval loader = new SqliteRetrieval(cacheKey, context, dictRecord, fallbackGuard, 0);
                        try {
                            Future<?> future = fontprovider.Retriever.executor.submit(loader);
                            EntityDict typefaceInfo;
                            try {
                                typefaceInfo = (EntityDict) future.get(timeout, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException e) {
                                throw e;
                            } catch (ExecutionException e) {
                                throw new RuntimeException(e);
                            } catch (TimeoutException e) {
                                // A timeout becomes an InterruptedException so it reaches the same
                                // handler, which posts ErrorRunnable with -3 and leaves typeface
                                // null. An ExecutionException instead escapes as a
                                // RuntimeException.
                                throw new InterruptedException("timeout");
                            }
                            ((CompletionManager) completionTask).deliver(typefaceInfo);
                            typeface = typefaceInfo.typeface;
                        } catch (InterruptedException e) {
                            TypedDelegate listenerRef = (TypedDelegate) ((CompletionManager) completionTask).receiver;
                            ErrorRunnable errorTask = new ErrorRunnable(listenerRef, -3);
                            ((Handler) ((CompletionManager) completionTask).handler).post(errorTask);
                        }
                    }
                } else {
                    // A cache hit is posted to the listener on the main looper and also returned.
                    handler.post(new ResultRunnable(wrapper, typeface, 2, false));
                }
            } else {
                QueryResult cacheRef = fontprovider.Retriever.cache;
                String cacheKey = (String) dictRecord.derivedKey + "-" + fallbackGuard;
                typeface = (Typeface) cacheRef.get(cacheKey);
                if (typeface == null) {
                    ResultCallback callback = new ResultCallback(0, (CompletionManager) completionTask);
                    // Checking for and registering a pending load happen under one lock, so two
                    // callers with the same key never start two loads; the later caller only
                    // queues its callback and returns null.
                    synchronized (fontprovider.Retriever.lock) {
                        CompleteQuery pending = fontprovider.Retriever.pendingRequests;
                        ArrayList<ResultCallback> callbacks = (ArrayList<ResultCallback>) pending.getOrDefault(cacheKey, null);
                        // A load for this key is already running; its result reaches this callback too.
                        if (callbacks != null) {
                            callbacks.add(callback);
                            return null;
                        }
                        ArrayList<ResultCallback> queue = new ArrayList<>();
                        queue.add(callback);
                        pending.put(cacheKey, queue);
                    }
                    SqliteRetrieval loader = new SqliteRetrieval(cacheKey, context, dictRecord, fallbackGuard, 1);
                    ThreadPoolExecutor executor = fontprovider.Retriever.executor;
                    ResultCallback cb = new ResultCallback(1, cacheKey);
                    // The load's result is delivered on the calling thread's looper if it has one,
                    // otherwise on the main thread.
                    Handler destinationHandler = (Looper.myLooper() == null) ? new Handler(Looper.getMainLooper()) : new Handler();
                    LoadRunnable runnable = new LoadRunnable();
                    runnable.task = loader;
                    runnable.callback = cb;
                    runnable.handler = destinationHandler;
                    // After scheduling, typeface is still null, so this call returns null and
                    // caches nothing.
                    executor.execute(runnable);
                } else {
                    handler.post(new ResultRunnable(wrapper, typeface, 2, false));
                }
            }
            result = typeface;
        } else {
            // Any retriever that is not a CalendarAdapter must be a fontresource.QueryResult, or
            // the cast throws.
            fontresource.QueryResult fontSet = (fontresource.QueryResult) retriever;
            Typeface fontTypeface = null;

            try {
                IndexRetrieval[] fonts = fontSet.entries;
                int length = fonts.length;
                FontFamily.Builder builder = null;
                for (int i = 0; i < length; i++) {
                    IndexRetrieval descriptor = fonts[i];
                    try {
                        Font font = new Font.Builder(resources, descriptor.resourceId)
                                .setWeight(descriptor.weight)
                                .setSlant(descriptor.italic ? 1 : 0)
                                .setTtcIndex(descriptor.ttcIndex)
                                .setFontVariationSettings(descriptor.variationSettings)
                                .build();
                        if (builder == null) {
                            builder = new FontFamily.Builder(font);
                        } else {
                            builder.addFont(font);
                        }
                    } catch (IOException ignored) {
                    }
                }

                if (builder != null) {
                    FontFamily family = builder.build();
                    // Unlike the provider path, the style given to matchFont here is
                    // fallbackGuard.
                    fontTypeface = new Typeface.CustomFallbackBuilder(family).setStyle(DictHelper.matchFont(family, fallbackGuard).getStyle()).build();
                }
            } catch (Exception ignored) {
            }

            result = fontTypeface;
            if (result != null) {
                new Handler(Looper.getMainLooper()).post(new DispatchTask(listener, result, 8));
            } else {
                // Failure is reported directly on the current thread, while success is posted to
                // the main looper.
                listener.onLoadFailed();
            }
        }
        // Non-null results from both paths, including provider cache hits and blocking fetches,
        // are stored under the resource-based key.
        if (result != null) {
            String cacheKey = buildCacheKey(resources, resId, fontPath, style, fallbackGuard);
            typefaceCache.put(cacheKey, result);
        }
        return result;
    }

    /**
     * Builds a one-font family from resId with the font's own style; any exception gives null,
     * which is not cached.
     */
    public static Typeface loadFromResource(Resources resources, int resId, String fontPath, int style, int fallbackGuard) {
        Typeface typeface = null;
        try {
            Font font = new Font.Builder(resources, resId).build();
            FontFamily family = new FontFamily.Builder(font).build();
            typeface = new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception ignored) {
        }
        if (typeface != null) {
            String cacheKey = buildCacheKey(resources, resId, fontPath, style, fallbackGuard);
            typefaceCache.put(cacheKey, typeface);
        }
        return typeface;
    }

    public static String buildCacheKey(Resources resources, int resId, String fontPath, int style, int fallbackGuard) {
        // Joins package name, fontPath, style, resId and fallbackGuard with dashes: package "pkg",
        // path "f.ttf", style 0, id 5 and guard 400 give "pkg-f.ttf-0-5-400".
        // getResourcePackageName throws Resources.NotFoundException for an unknown id.
        return resources.getResourcePackageName(resId) + "-" + fontPath + "-" + style + "-" + resId + "-" + fallbackGuard;
    }

}
