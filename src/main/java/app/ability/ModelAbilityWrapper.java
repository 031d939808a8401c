/*
 * Presents an IAndesModelAbility whose status, lifecycle, listener and search calls go straight to
 * another IAndesModelAbility held in delegate, while asyncCall, call and getAbilityType are
 * answered by the interface's DefaultImpls applied to this wrapper itself. Each method switches on
 * variant, but every case of every switch runs the same statement, so the variant never changes a
 * result. Null checks on arguments run before anything is forwarded, and the wrapper keeps no
 * state beyond its two final fields.
 */
package app.ability;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IAndesModelAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.andes.search.kit.api.listener.IErrorListener;
import com.oplus.andes.search.kit.api.listener.IStateChangeListener;

import kotlin.jvm.internal.Intrinsics;

// Forwards model calls to the wrapped ability.
public final class ModelAbilityWrapper implements IAndesModelAbility {
   /**
    * Receives every call except asyncCall, call and getAbilityType; the constructor does not check
    * it, so a null delegate only fails when the first forwarded method dereferences it.
    */
   public final IAndesModelAbility delegate;
   /**
    * Values 0 and 1 have their own cases and any other int falls to default, but since all cases
    * match, any value gives the same behaviour.
    */
   public final int variant;

   /**
    * Stores both values as given, with no range check on variant.
    */
   public ModelAbilityWrapper(IAndesModelAbility ability, int variant) {
      this.variant = variant;
      this.delegate = ability;
   }

   /**
    * Rejects a null query, request or callback first, then runs
    * IAndesModelAbility.DefaultImpls.asyncCall with this wrapper as receiver, so the delegate is
    * not called here directly.
    */
   public final void asyncCall(String query, Bundle request, IAbilityCallback callback) {
      switch(this.variant) {
         case 0:
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(request, "request");
            Intrinsics.checkNotNullParameter(callback, "callback");
            IAndesModelAbility.DefaultImpls.asyncCall(this, query, request, callback);
            return;
         case 1:
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(request, "request");
            Intrinsics.checkNotNullParameter(callback, "callback");
            IAndesModelAbility.DefaultImpls.asyncCall(this, query, request, callback);
            return;
         default:
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(request, "request");
            Intrinsics.checkNotNullParameter(callback, "callback");
            IAndesModelAbility.DefaultImpls.asyncCall(this, query, request, callback);
      }
   }

   /**
    * Synchronous counterpart of asyncCall: query and request must be non-null, and the result is
    * whatever the interface's default call yields for this wrapper.
    */
   public final Bundle call(String query, Bundle request) {
      Bundle result;
      switch(this.variant) {
         case 0:
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(request, "request");
            result = IAndesModelAbility.DefaultImpls.call(this, query, request);
            break;
         case 1:
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(request, "request");
            result = IAndesModelAbility.DefaultImpls.call(this, query, request);
            break;
         default:
            Intrinsics.checkNotNullParameter(query, "query");
            Intrinsics.checkNotNullParameter(request, "request");
            result = IAndesModelAbility.DefaultImpls.call(this, query, request);
      }

      return result;
   }

   /**
    * Returns the delegate's answer unchanged; the wrapper adds no caching or checks.
    */
   @Override
   public final boolean checkDataValid() {
      switch(this.variant) {
         case 0:
            return this.delegate.checkDataValid();
         case 1:
            return this.delegate.checkDataValid();
         default:
            return this.delegate.checkDataValid();
      }
   }

   /**
    * The id is handed on as given, with no range check on the long value.
    */
   @Override
   public final boolean checkIdExist(long id) {
      switch(this.variant) {
         case 0:
            return this.delegate.checkIdExist(id);
         case 1:
            return this.delegate.checkIdExist(id);
         default:
            return this.delegate.checkIdExist(id);
      }
   }

   /**
    * Answered by the interface default on this wrapper, not by delegate.getAbilityType, so the
    * delegate's own type is not consulted.
    */
   public final int getAbilityType() {
      int result;
      switch(this.variant) {
         case 0:
            result = IAndesModelAbility.DefaultImpls.getAbilityType(this);
            break;
         case 1:
            result = IAndesModelAbility.DefaultImpls.getAbilityType(this);
            break;
         default:
            result = IAndesModelAbility.DefaultImpls.getAbilityType(this);
      }

      return result;
   }

   @Override
   public final int getModelType() {
      switch(this.variant) {
         case 0:
            return this.delegate.getModelType();
         case 1:
            return this.delegate.getModelType();
         default:
            return this.delegate.getModelType();
      }
   }

   @Override
   public final int getStatus() {
      switch(this.variant) {
         case 0:
            return this.delegate.getStatus();
         case 1:
            return this.delegate.getStatus();
         default:
            return this.delegate.getStatus();
      }
   }

   /**
    * The boxed Float comes back exactly as the delegate gives it, so a null threshold from the
    * delegate reaches the caller.
    */
   @Override
   public final Float getThreshold() {
      switch(this.variant) {
         case 0:
            return this.delegate.getThreshold();
         case 1:
            return this.delegate.getThreshold();
         default:
            return this.delegate.getThreshold();
      }
   }

   /**
    * Releases the delegate but keeps the reference, so later calls on this wrapper still reach the
    * released delegate.
    */
   @Override
   public final void release() {
      switch(this.variant) {
         case 0:
            this.delegate.release();
            return;
         case 1:
            this.delegate.release();
            return;
         default:
            this.delegate.release();
      }
   }

   /**
    * Unlike the listener setters, the image string is not null-checked here; null handling is left
    * to the delegate.
    */
   @Override
   public final SearchResult searchImage(String image) {
      SearchResult result;
      switch(this.variant) {
         case 0:
            result = this.delegate.searchImage(image);
            break;
         case 1:
            result = this.delegate.searchImage(image);
            break;
         default:
            result = this.delegate.searchImage(image);
      }

      return result;
   }

   @Override
   public final ISearchResults searchImg(String image) {
      ISearchResults result;
      switch(this.variant) {
         case 0:
            result = this.delegate.searchImg(image);
            break;
         case 1:
            result = this.delegate.searchImg(image);
            break;
         default:
            result = this.delegate.searchImg(image);
      }

      return result;
   }

   /**
    * A null listener throws before the delegate sees it.
    */
   @Override
   public final void setErrorListener(IErrorListener listener) {
      switch(this.variant) {
         case 0:
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.delegate.setErrorListener(listener);
            return;
         case 1:
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.delegate.setErrorListener(listener);
            return;
         default:
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.delegate.setErrorListener(listener);
      }
   }

   @Override
   public final void setStateChangeListener(IStateChangeListener listener) {
      switch(this.variant) {
         case 0:
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.delegate.setStateChangeListener(listener);
            return;
         case 1:
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.delegate.setStateChangeListener(listener);
            return;
         default:
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.delegate.setStateChangeListener(listener);
      }
   }

   /**
    * start and stop are forwarded in whatever order callers use; the wrapper does not track
    * whether the delegate is running.
    */
   @Override
   public final boolean start() {
      switch(this.variant) {
         case 0:
            return this.delegate.start();
         case 1:
            return this.delegate.start();
         default:
            return this.delegate.start();
      }
   }

   @Override
   public final void stop() {
      switch(this.variant) {
         case 0:
            this.delegate.stop();
            return;
         case 1:
            this.delegate.stop();
            return;
         default:
            this.delegate.stop();
      }
   }
}
