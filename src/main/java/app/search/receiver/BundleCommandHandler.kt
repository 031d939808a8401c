/*
 * Dispatches host commands packed in a Bundle to one of several handlers chosen by functionId. The
 * handlers change the log level, queue media changes for index sync, register POI entities,
 * install the search config, register the media data observer, start a batch search from a file,
 * and update the custom dictionary. The branches share global state. Case 3 writes
 * DefaultSettings.DEFAULT_OPTIONS, and case 4 reads it before setting
 * PhotosKit.INSTANCE.state.repository. Case 1 queues nothing while that repository is null, so the
 * order config, then observer, then sync is needed for media changes to reach the index.
 */
package app.search.receiver

import app.search3.SearchLogger
import app.search3.StepStatus
import adapter.TraceModule
import adapter.TraceScene
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.batch.BatchSearchManager
import app.classify.LogLevel
import app.classify.Logger
import app.media.MediaDataEntry
import app.media.OperateMediaDataGroup
import app.recall.AndesSearchConfig
import app.result.QueryResultCollector
import app.search.model.PrivateData
import app.search.TypedDelegate
import app.search.sync.IndexSyncTask
import app.sql.SqlUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.andes.search.kit.api.data.AndesMediaDataEntry
import com.oplus.dmp.sdk.SearchManager
import app.entity.filter.EntityMatcher
import gallery.cache.DefaultSettings
import gallery.cache.ConstantsHolder
import gallery.cache.DataChangeType
import detection.NerCollection
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import photos.search.PhotosKit

/**
 * Bound reference to one of the bundle handler functions; [functionId] selects which one runs.
 */
class BundleCommandHandler(
  receiver: Any,
  owner: Class<*>,
  name: String,
  signature: String,
  val functionId: Int
) : FunctionReferenceImpl(1, receiver, owner, name, signature, 0), (Bundle) -> Any? {

  /**
   * Each branch reads only its own keys from p0. Any functionId outside 0 to 6 falls to the else
   * branch, which also updates the dictionary.
   */
  override fun invoke(p0: Bundle) {
    when (functionId) {
      0 -> {
        // The default is 3 when the key is absent. The first LogLevel whose level number matches
        // is chosen.
        val logLevelValue = p0.getInt("param_log_level", 3)
        var maxLevel: LogLevel? = null
        for (level in LogLevel.levels) {
          if (level.level == logLevelValue) {
            maxLevel = level
            break
          }
        }
        // For example, a value of 99 matches no level, so maxLevel stays null and the current
        // Logger.logLevel is kept.
        if (maxLevel != null) {
          Logger.logLevel = maxLevel
        }
        // verbose output is enabled
        if (Logger.logLevel.level <= 1) {
          // This runs after the change, so it logs only if the new level is 1 or lower; setting
          // level 3 hides this message.
          Log.v("IxleLor.DataChangeHandler", "changeLogLevel: $logLevelValue")
        }
      }
      1 -> {
        // API 33 and later use the typed overload; older releases use the untyped one.
        val mediaDataEntries = if (Build.VERSION.SDK_INT >= 33) {
          p0.getParcelableArrayList("param_keyword_data", AndesMediaDataEntry::class.java)
        } else {
          p0.getParcelableArrayList<AndesMediaDataEntry>("param_keyword_data")
        }
        if (mediaDataEntries != null) {
          // The int is used as an index into DataChangeType.values(), so the default 0 selects the
          // first constant. An index outside the array's range throws before anything is queued.
          val operation = DataChangeType.values()[p0.getInt("param_keyword_operation", 0)]
          // An empty list, or a null repository, queues nothing and logs nothing.
          if (mediaDataEntries.isNotEmpty()) {
            val observer = PhotosKit.INSTANCE.state.repository
            if (observer != null) {
              // The repository's delegate holds the shared queue (entries) and the running flag
              // (matchedQuery), and IndexSyncTask receives it.
              val syncQueue = observer.delegate as NerCollection
              val message = "[syncMediaData] start syncMediaData, operation: " + operation +
                ", mediaDataEntries.size: " + mediaDataEntries.size
              Logger.logDebug("IndexSyncDataQueue", message)
              SearchLogger.instance.record(TraceScene.SYNC_MEDIA_DATA, TraceModule.INDEX_SYNC, StepStatus.STATUS_START, message)
              // Nullable integer fields become -1. The first argument is null and the last two are
              // 0 for every entry.
              val entries = mediaDataEntries.map { entry ->
                MediaDataEntry(
                  null,
                  entry.galleryId,
                  entry.mediaId,
                  entry.mediaType ?: -1,
                  entry.mimeType,
                  entry.data,
                  entry.displayName,
                  entry.year,
                  entry.month,
                  entry.day,
                  entry.datetaken,
                  entry.festival,
                  entry.bucketId,
                  entry.bucketDisplayName,
                  entry.personId,
                  entry.personName,
                  entry.gpsKey,
                  entry.country,
                  entry.province,
                  entry.city,
                  entry.district,
                  entry.street,
                  entry.address,
                  entry.ocr,
                  entry.memoriesName,
                  entry.memoriesId,
                  entry.labelId,
                  entry.label,
                  entry.cShotId ?: -1,
                  entry.isTrashed ?: -1,
                  entry.invalid ?: -1,
                  entry.isFavorite ?: -1,
                  entry.cardCaseType ?: -1,
                  entry.md5,
                  entry.originalData,
                  0,
                  0
                )
              }
              // Each call adds one group holding the operation, a copy of the converted entries,
              // an empty list and zero counters.
              val group = OperateMediaDataGroup(operation, ArrayList(entries), ArrayList<Any>(), 0, 0L)
              @Suppress("UNCHECKED_CAST")
              (syncQueue.entries as ConcurrentLinkedQueue<Any>).offer(group)
              // getAndSet(true) lets only the caller that flips the flag from false submit a task.
              // If the flag was already true, the group just waits in the queue and no second task
              // is started.
              if ((syncQueue.matchedQuery as AtomicBoolean).getAndSet(true)) {
                Logger.logDebug("IndexSyncDataQueue", "[handleSyncTask] syncDataTask is running")
              } else {
                (ConstantsHolder.DEFAULT_LIMITS.executor as ExecutorService).submit(IndexSyncTask(syncQueue, 0))
              }
            }
          }
        }
      }
      2 -> {
        val input = p0.getString("param_keyword_data")
        Logger.logInfo("DataChangeHandler") { "changePoiRoute: $input" }
        if (input != null) {
          // The anonymous TypeToken subclass keeps the generic Map<String, String> type so Gson
          // can read it.
          val type = object : TypeToken<Map<String, String>>() {
          }.type
          @Suppress("UNCHECKED_CAST")
          val poiData = Gson().fromJson(input, TypeToken.get(type)) as Map<String, String>
          val privateData = ArrayList<PrivateData>()
          for (entry in poiData) {
            privateData.add(PrivateData(1792, "poi", entry.value, entry.key))
          }
          Logger.logDebug(
            "GalleryDataChangeReceiver",
            "[onPoiRouteDataChanged] poiDataList size:" + privateData.size
          )
          EntityMatcher.registerEntities(privateData, true)
        }
      }
      3 -> {
        val startTime = System.currentTimeMillis()
        val arguments = p0
        // Only the keys read from arguments can vary; the other fields are fixed. With an empty
        // bundle this gives andes enabled, index search disabled, a 2000 ms timeout and language
        // "zh".
        val andesSearchConfig = AndesSearchConfig(
          arguments.getBoolean("param_config_andes_enable", true),
          arguments.getBoolean("param_config_indexsearch_enable", false),
          arguments.getBoolean("param_config_sqlite_enable", false),
          arguments.getBoolean("param_config_multimodal_enable", true),
          arguments.getBoolean("param_config_ocrsemantic_enable", true),
          arguments.getBoolean("param_config_caption_enable", true),
          true,
          "",
          "",
          true,
          true,
          150,
          0.5f,
          0.5f,
          0.8f,
          arguments.getBoolean("param_config_is_export", false),
          3,
          true,
          arguments.getLong("param_config_search_timeout", 2000L),
          "",
          "",
          "",
          arguments.getString("param_config_language", "zh")!!,
          194479104,
          513
        )
        Logger.logDebug("ConfigManager", "[setConfig] config: $andesSearchConfig")
        // This replaces the global options; case 4 decides whether to register the observer from
        // this value.
        DefaultSettings.DEFAULT_OPTIONS = andesSearchConfig
        Logger.logDebug("ConfigManager", "[setConfigProvider] config: $andesSearchConfig")
        Logger.logDebug("AndesPhotosKit",("[setConfigProvider] " + Logger.elapsedCostTime(startTime)))
      }
      4 -> {
        val startTime = System.currentTimeMillis()
        // This reads whatever case 3 last stored, so running case 3 first decides the outcome
        // here.
        val indexSearchEnabled = DefaultSettings.DEFAULT_OPTIONS.isIndexEngineEnabled
        if (indexSearchEnabled) {
          val observer = TypedDelegate(16)
          val dataChangeReceiver = PhotosKit.INSTANCE.state
          // The observer is installed only when none exists, so repeated calls keep the first one.
          // Case 1 needs this to be non-null.
          if (dataChangeReceiver.repository == null) {
            dataChangeReceiver.repository = observer
          }
        }
        Logger.logDebug(
          "AndesPhotosKit",
          "[registerMediaDataObserver] " + Logger.elapsedCostTime(startTime) + ", isIndexSearchEnabled: " + indexSearchEnabled
        )
      }
      5 -> {
        // The base context is read under the SqlUtils class lock.
        val hostContext: Context = synchronized(SqlUtils::class.java) {
          SqlUtils.baseContext
        }
        val manager = BatchSearchManager()
        manager.context = hostContext
        manager.callback = BatchResultCallback(0)
        manager.resultCollector = QueryResultCollector()
        Logger.logMessage("BatchSearchManager", "readFileToQuery")
        // The query runs on the IO dispatcher in a scope that is not stored, so invoke returns
        // before the file query finishes.
        CoroutineScope(Dispatchers.IO).launch {
          manager.queryFromFile()
        }
      }
      6 -> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val dictData = p0.get("param_add_custom_dict") as List<HashMap<String, HashSet<String>>>
        Logger.logInfo("HostRequestHandler") { "custom dict: $dictData" }
        if (dictData.isNotEmpty()) {
          Logger.logInfo("DMPAnalyzer") { "custom dict size: ${dictData.size}" }
          val keys = ArrayList<String>()
          val values = ArrayList<HashSet<String>>()
          // The maps are flattened into index-aligned lists. For example, [{a:{x}}, {b:{y}}] gives
          // keys [a, b] and values [{x}, {y}].
          for (datum in dictData) {
            for (dictDatum in datum) {
              keys.add(dictDatum.key)
              values.add(dictDatum.value)
            }
          }
          Logger.logInfo("DMPAnalyzer") { "custom dict keys: $keys, values: $values" }
          val dictManager = SearchManager.getInstance().dmpDictManager
          // The update runs under the dictManager lock with false as the third argument, and the
          // returned pair is logged.
          val result = synchronized(dictManager) {
            dictManager.updateDict(keys, values, false)
          }
          Logger.logInfo("DMPAnalyzer") { "updateDict result: ${result.first}, ${result.second}" }
        } else {
          Logger.logError { "custom dict is empty" }
        }
      }
      else -> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val dictData = p0.get("param_add_custom_dict") as List<HashMap<String, HashSet<String>>>
        Logger.logInfo("HostRequestHandler") { "custom dict: $dictData" }
        if (dictData.isNotEmpty()) {
          val keys = ArrayList<String>()
          val values = ArrayList<HashSet<String>>()
          for (datum in dictData) {
            for (dictDatum in datum) {
              keys.add(dictDatum.key)
              values.add(dictDatum.value)
            }
          }
          // Unlike case 6, this passes true, takes no lock and does not log the result.
          SearchManager.getInstance().dmpDictManager.updateDict(keys, values, true)
        } else {
          Logger.logError { "custom dict is empty" }
        }
      }
    }
  }
}
