/*
 * Runs one of several deferred jobs against a target object and an argument, with the job chosen
 * by an integer kind fixed at construction. Kinds 3 to 7 attach search abilities to the components
 * held by a PhotosKit target. Kind 2 writes a dictionary cache to disk, kind 0 starts a
 * SearchManager service check, and kind 1 schedules a delayed init task. Every branch casts target
 * and argument directly, so a mismatched pair fails with ClassCastException when run() executes,
 * not when the task is built.
 */
package app.search2;

import app.dict.cache.AbstractCacheControl;
import app.dict.loader.InitTask;
import app.search.receiver.DictHelper;
import app.recall.CaptionEngineProxy;
import app.recall.DmpProxy;
import app.recall.MultiModalEngineProxy;
import app.recall.OcrSemanticEngineProxy;
import app.recall.SearchProvider;
import app.recall.SpamAbilityHolder;
import app.ability.ModelAbilityWrapper;
import app.classify.LogLevel;
import app.classify.Logger;
import app.sql.SqlUtils;
import photos.search.PhotosKit;
import search.dmp.ContextSearchAbility;
import invalidation.DictConfigBuilder;
import params.DictParams;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.oplus.andes.search.kit.api.ability.IAndesSpamAbility;
import com.oplus.dmp.sdk.InitConfig;
import com.oplus.dmp.sdk.SearchManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchTask implements Runnable {
    /**
     * Branch selector for run(). Values 0 to 7 each have their own case, and anything else takes
     * the font-callback path.
     */
    public final int kind;
    /**
     * The object the chosen job acts on. Its required type depends on kind.
     */
    public final Object target;
    /**
     * Second input, cast differently in each branch. Kind 2 is the only branch that checks it for
     * null.
     */
    public final Object argument;

    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // kind selects which deferred task runs on target with argument
    @Override
    public void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch(this.kind) {
            case 0: {
                InitConfig config = (InitConfig)argument;
                ((SearchManager)target).runServiceCheck(config, null);
                break;
            }
            case 1: {
                ((ProfileInstallerInitializer)target).getClass();
                // The handler is created async on the main looper, so the posted init message is
                // not held back by synchronization barriers.
                Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt gives 0 to 999. With 5000 added below, the
                // init task runs between 5000 and 5999 ms later; for example, a draw of 250 gives
                // 5250 ms.
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new InitTask((Context)argument, 0), delay + 5000);
                break;
            }
            case 2: {
                AbstractCacheControl abstractCacheControl = (AbstractCacheControl)target;
                abstractCacheControl.getClass();
                Log.d("AbstractCacheControl", "entry writeCache thread");
                if (argument != null) {
                    try {
                        // The new value is stored on the control before needsCache() is asked, and
                        // it stays stored even when no write follows.
                        abstractCacheControl.cache = argument;
                        if (!abstractCacheControl.needsCache()) {
                            Log.d("AbstractCacheControl", "do not need cache");
                        } else {
                            DictHelper helper = (DictHelper)abstractCacheControl.callback;
                            Context context = (Context)abstractCacheControl.context;
                            // With no context there is no cache path, so the write is skipped
                            // without a log line.
                            if (context != null) {
                                String cachePath = abstractCacheControl.getCachePath(context);
                                // reset() runs only when writeObjectToFile reports success. A
                                // false result leaves the control as it was.
                                if (helper.writeObjectToFile(abstractCacheControl.cache, cachePath)) {
                                    abstractCacheControl.reset();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("AbstractCacheControl", "write cache error, e :" + e.toString());
                    }
                }
                break;
            }
            case 3: {
                PhotosKit photosKit = (PhotosKit)target;
                photosKit.getClass();
                ContextSearchAbility contextSearch = (ContextSearchAbility)argument;
                AtomicBoolean status = contextSearch.initialized;
                // compareAndSet lets only the first task that sees false run the SearchManager
                // init. Later runs go straight to wiring the retrieval below.
                if (status.compareAndSet(false, true)) {
                    Context context = contextSearch.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    // The init asks for a single dictionary type and a config whose dirty flag is
                    // cleared.
                    int[] dictTypes = new int[]{1};
                    DictConfigBuilder builder = new DictConfigBuilder();
                    builder.dirty = false;
                    DictParams params = builder.buildConfig();
                    SearchManager.getInstance().init(context, new InitConfig(dictTypes, params));
                    SearchManager.getInstance().getAnalyzer();
                    status.set(true);
                    int level = Logger.logLevel.level;
                    LogLevel verbose = LogLevel.LOG_LEVEL_VERBOSE;
                    // The debug line is written only when the logger's level value is 2 or lower.
                    if (level <= 2) {
                        String tag = "IxleLor.".concat("DmpAbility");
                        String msg = "init: true @" + Thread.currentThread().getName();
                        Intrinsics.checkNotNullParameter(tag, "tag");
                        Intrinsics.checkNotNullParameter(msg, "msg");
                        Log.d(tag, msg);
                    }
                }

                // This line and everything after it run on every kind-3 task, whether or not this
                // call did the init.
                Logger.logInfo("AndesPhotosKit", "setDmpRetrieval. dmpAbility.init(): " + status.get());
                SearchProvider retrievalContainer = photosKit.components;
                retrievalContainer.getClass();
                DmpProxy dmpRetrieval = retrievalContainer.dictionary;
                dmpRetrieval.getClass();
                Logger.logInfo("DmpProxy", "[initEngine] start.");
                // The context-search ability becomes the proxy's default retrieval, and the proxy
                // keeps the process-wide SearchManager instance.
                dmpRetrieval.defaultRetrieval = contextSearch;
                SearchManager searchManager = SearchManager.getInstance();
                Intrinsics.checkNotNullExpressionValue(searchManager, "<get-searchManager>(...)");
                dmpRetrieval.searchManager = searchManager;
                searchManager.getDmpDictManager();
                dmpRetrieval.getAnalyzer();
                // Reads the stored ratio, defaulting to 0.0 when the key is absent. The same value
                // is written back below, so a missing entry is created with 0.0.
                float threshold = SqlUtils.getContext().getSharedPreferences("ANDES_SEARCH_KIT", 0)
                        .getFloat("sp_current_sync_ratio", 0.0F);
                dmpRetrieval.analyzerReady = true;
                dmpRetrieval.threshold = threshold;
                Context appContext = SqlUtils.getContext();
                float ratio = dmpRetrieval.threshold;
                appContext.getSharedPreferences("ANDES_SEARCH_KIT", 0).edit().putFloat("sp_current_sync_ratio", ratio).apply();
                break;
            }
            case 4: {
                PhotosKit photosKit = (PhotosKit)target;
                SearchProvider retrievalContainer = photosKit.components;
                retrievalContainer.getClass();
                IAndesSpamAbility spamAbility = (IAndesSpamAbility)argument;
                Intrinsics.checkNotNullParameter(spamAbility, "spamAbility");
                SpamAbilityHolder spamHolder = retrievalContainer.andesSpamHolder;
                spamHolder.getClass();
                // The holder already refers to the ability before start() is called, so it is
                // reachable while start() runs.
                spamHolder.spamAbility = spamAbility;
                spamAbility.start();
                spamHolder.spamAbility = spamAbility;
                break;
            }
            case 5: {
                PhotosKit photosKit = (PhotosKit)target;
                photosKit.getClass();
                // startTime feeds the elapsed-time log at the end of this branch.
                long startTime = System.currentTimeMillis();
                SearchProvider retrievalContainer = photosKit.components;
                retrievalContainer.getClass();
                ModelAbilityWrapper captionAbility = (ModelAbilityWrapper)argument;
                Intrinsics.checkNotNullParameter(captionAbility, "captionAbility");
                CaptionEngineProxy captionRetrieval = retrievalContainer.segmenter;
                captionRetrieval.getClass();
                boolean started = captionAbility.delegate.start();
                // modelAbility is set only when start() returned true. getThreshold() runs either
                // way.
                captionRetrieval.initialized = started;
                Logger.logDebug("CaptionEngineProxy", "initEngine, isInit:" + captionRetrieval.initialized);
                if (captionRetrieval.initialized) {
                    captionRetrieval.modelAbility = captionAbility;
                }

                captionRetrieval.getThreshold();
                Logger.logDebug("AndesPhotosKit", "[setCaptionRetrieval] ".concat(Logger.elapsedCostTime(startTime)));
                break;
            }
            case 6: {
                PhotosKit photosKit = (PhotosKit)target;
                photosKit.getClass();
                long startTime = System.currentTimeMillis();
                SearchProvider retrievalContainer = photosKit.components;
                retrievalContainer.getClass();
                ModelAbilityWrapper msAbility = (ModelAbilityWrapper)argument;
                MultiModalEngineProxy multiModalRetrieval = retrievalContainer.settings;
                // The ability is stored first because the next lines read it back through
                // sdkConfig to attach the error listener.
                multiModalRetrieval.sdkConfig = msAbility;
                msAbility.setStateChangeListener(multiModalRetrieval.stateListener);
                ModelAbilityWrapper sdkConfig = multiModalRetrieval.sdkConfig;
                sdkConfig.setErrorListener(multiModalRetrieval.errorListener);
                multiModalRetrieval.getThreshold();
                Logger.logDebug("AndesPhotosKit", "[setMultiModalRetrieval] ".concat(Logger.elapsedCostTime(startTime)));
                break;
            }
            case 7: {
                PhotosKit photosKit = (PhotosKit)target;
                photosKit.getClass();
                long startTime = System.currentTimeMillis();
                SearchProvider retrievalContainer = photosKit.components;
                retrievalContainer.getClass();
                ModelAbilityWrapper ocrAbility = (ModelAbilityWrapper)argument;
                Intrinsics.checkNotNullParameter(ocrAbility, "ocrEmbeddingAbility");
                OcrSemanticEngineProxy ocrRetrieval = retrievalContainer.stateHolder;
                ocrRetrieval.getClass();
                // Unlike kind 6, both listeners are attached before the ability is stored in
                // ocrRetrieval.config.
                ocrAbility.setStateChangeListener(ocrRetrieval.stateListener);
                ocrAbility.setErrorListener(ocrRetrieval.errorListener);
                ocrRetrieval.config = ocrAbility;
                ocrRetrieval.getThreshold();
                Logger.logDebug("AndesPhotosKit", "[setOcrEmbeddingRetrieval] ".concat(Logger.elapsedCostTime(startTime)));
                break;
            }
            default: {
                // Every kind above 7, and any negative kind, ends up here and needs a FontCallback
                // target and a Typeface argument.
                ResourcesCompat.FontCallback callback = (ResourcesCompat.FontCallback)target;
                Typeface typeface = (Typeface)argument;
                // The typeface goes straight to the callback on whichever thread runs this task.
                callback.onFontRetrieved(typeface);
            }
        }

    }
}
