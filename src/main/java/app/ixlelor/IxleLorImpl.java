/*
 * Fronts an IxleLorCore held in kit, gating host calls, data-change events and searches on an
 * initialized flag. init creates the core if needed and keeps it only when the core accepts the
 * host package and version; otherwise the core is released and dropped. release always drops the
 * core and clears the flag, so a later init builds a fresh one. Registration and stub binding need
 * only a core, not a successful init, so they work before init but are dropped after release or a
 * failed init.
 */
package app.ixlelor;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.listener.IIxleLorListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.classify.Logger;

import app.core.IxleLorCore;

import app.results.SearchCursorResults;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class IxleLorImpl implements IAndesIxleLor {
   // Shared instance, created lazily on first access.
   public static final Object lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, LifecycleTask.CREATE);
   /**
    * Set only after the core's init returns true, cleared by release or a failed init; call,
    * onDataChange and search check it first.
    */
   public final AtomicBoolean initialized;
   /**
    * Non-null after construction or the start of init, null after release or a failed init.
    */
   public IxleLorCore kit;

   public IxleLorImpl() {
      this.initialized = new AtomicBoolean(false);
      this.kit = new IxleLorCore();
   }

   public final void addIxleLorListener(IIxleLorListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
   }

   public final void bindStub(IAndesIxleLor.IStub stub) {
      Intrinsics.checkNotNullParameter(stub, "stub");
      IxleLorCore current = this.kit;
      if (current != null) {
         current.bindStub(stub);
      }
   }

   /**
    * Logs the bundle through a lazy message, then returns null unless init has succeeded and a
    * core is present.
    */
   public final Bundle call(Bundle bundle) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      Logger.logLazyDebug("AndesIxleLor", new CallLogMessage(bundle, 0));
      Bundle result;
      if (this.initialized.get()) {
         IxleLorCore current = this.kit;
         if (current != null) {
            result = current.call(bundle);
         } else {
            result = null;
         }
      } else {
         result = null;
      }

      return result;
   }

   /**
    * A second init after success is ignored because the flag is already set; a fresh core is made
    * only when kit was cleared.
    */
   public final void init(String pkgName, int version, Bundle bundle) {
      Intrinsics.checkNotNullParameter(pkgName, "pkgName");
      Logger.logLazyDebug("AndesIxleLor", LifecycleTask.INIT);
      if (!this.initialized.get()) {
         if (this.kit == null) {
            this.kit = new IxleLorCore();
         }

         IxleLorCore current = this.kit;
         // The core answers false for a host it does not serve.
         if (current != null && current.init(pkgName, version, bundle)) {
            this.initialized.set(true);
         } else {
            if (current != null) {
               current.release();
            }

            // Dropping the core turns later calls, searches and registrations into no-ops; earlier
            // registrations are lost even if a later init succeeds.
            this.kit = null;
            this.initialized.set(false);
            Logger.logWarn("AndesIxleLor", "init fail, unmatched host=" + pkgName + ", " + version);
         }
      }

   }

   /**
    * Events arriving before a successful init are logged and then discarded.
    */
   public final void onDataChange(Bundle bundle) {
      Intrinsics.checkNotNullParameter(bundle, "bundle");
      Logger.logLazyDebug("AndesIxleLor", new CallLogMessage(bundle, 1));
      if (this.initialized.get()) {
         IxleLorCore current = this.kit;
         if (current != null) {
            current.onDataChange(bundle);
         }
      }

   }

   public final void registerAbility(IBizAbility ability) {
      Intrinsics.checkNotNullParameter(ability, "ability");
      IxleLorCore current = this.kit;
      if (current != null) {
         current.registerAbility(ability);
      }
   }

   public final void registerSearchEntry(List andesSearchEntry) {
      Intrinsics.checkNotNullParameter(andesSearchEntry, "andesSearchEntry");
      IxleLorCore current = this.kit;
      if (current != null) {
         current.registerSearchEntry(andesSearchEntry);
      }
   }

   /**
    * Repeated calls only log and reset fields that are already cleared.
    */
   public final void release() {
      Logger.logLazyDebug("AndesIxleLor", LifecycleTask.RELEASE);
      IxleLorCore current = this.kit;
      if (current != null) {
         current.release();
      }

      this.kit = null;
      this.initialized.set(false);
   }

   public final void removeIxleLorListener(IIxleLorListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
   }

   /**
    * On this path callers get a new SearchCursorResults instead of null when init has not
    * succeeded or the core is gone.
    */
   public final ISearchResults search(String query, SearchConfig config) {
      Intrinsics.checkNotNullParameter(query, "query");
      Intrinsics.checkNotNullParameter(config, "config");
      Logger.logInfo("AndesIxleLor", "query=" + query + ", type=" + config.getAndesSearchType() + ",value=" + config.getSearchValue());
      if (this.initialized.get()) {
         IxleLorCore current = this.kit;
         if (current != null) {
            return current.search(query, config);
         }
      }

      Logger.logWarn("AndesIxleLor", "search fail, not init");
      return new SearchCursorResults();
   }
}
