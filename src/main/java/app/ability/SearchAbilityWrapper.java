/*
 * Provides search abilities whose behaviour is picked by an integer variant: each variant has its
 * own sort rank and the same number as its category for the shared completion helper. Synchronous
 * search goes through SearchUtils.queryList for every variant except 3, which asks the completion
 * helper directly with category 4 and the caller's bundle. searchSeasons always uses the
 * completion helper with a null bundle, while asyncCall and call always go through SearchUtils. No
 * state is held besides the variant.
 */
package app.ability;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

import app.search.receiver.CompletionHandler;

import app.search.retrieval.SearchBizAbility;

import app.search2.SearchUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// One ability per search category; the variant selects the category.
public final class SearchAbilityWrapper implements SearchBizAbility {
   /**
    * Only 0 through 5 have their own cases; any other value, negative included, takes the default
    * branch.
    */
   public final int variant;

   public SearchAbilityWrapper(int variant) {
      this.variant = variant;
   }

   /**
    * Returns 0 for every variant, so all instances report the same ability type.
    */
   @Override
   public final int getAbilityType() {
      switch(this.variant) {
         case 0:
            return 0;
         case 1:
            return 0;
         case 2:
            return 0;
         case 3:
            return 0;
         case 4:
            return 0;
         case 5:
            return 0;
         default:
            return 0;
      }
   }

   /**
    * Maps variant to rank: 0 gives 6, 1 gives 1, 2 gives 2, 3 gives 4, 4 gives 3, 5 gives 7,
    * anything else gives 5. For example variants 3 and 4 swap places, ranking 4 and 3.
    */
   @Override
   public final int getSortOrder() {
      switch(this.variant) {
         case 0:
            return 6;
         case 1:
            return 1;
         case 2:
            return 2;
         case 3:
            return 4;
         case 4:
            return 3;
         case 5:
            return 7;
         default:
            return 5;
      }
   }

   /**
    * The bundle is used only by variant 3, which rejects a null query and calls completeQuery with
    * 4, its own rank; every other variant passes this wrapper and the query to
    * SearchUtils.queryList and drops the bundle.
    */
   @Override
   public final List search(String query, Bundle bundle) {
      switch(this.variant) {
         case 0:
            return SearchUtils.queryList(this, query);
         case 1:
            return SearchUtils.queryList(this, query);
         case 2:
            return SearchUtils.queryList(this, query);
         case 3:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 4, bundle);
         case 4:
            return SearchUtils.queryList(this, query);
         case 5:
            return SearchUtils.queryList(this, query);
         default:
            return SearchUtils.queryList(this, query);
      }
   }

   /**
    * Passes the query with the same number getSortOrder returns for this variant and a null
    * bundle; for example variant 5 calls completeQuery(query, 7, null). A null query throws before
    * the helper is reached.
    */
   @Override
   public final List searchSeasons(String query) {
      switch(this.variant) {
         case 0:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 6, null);
         case 1:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 1, null);
         case 2:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 2, null);
         case 3:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 4, null);
         case 4:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 3, null);
         case 5:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 7, null);
         default:
            Intrinsics.checkNotNullParameter(query, "query");
            return CompletionHandler.FALLBACK_HELPER.getInstance().completeQuery(query, 5, null);
      }
   }

   /**
    * Every variant hands itself, query, bundle and callback to SearchUtils.sendAsyncQuery without
    * checks, so null handling is left to that method.
    */
   public final void asyncCall(String query, Bundle bundle, IAbilityCallback callback) {
      switch(this.variant) {
         case 0:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
            return;
         case 1:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
            return;
         case 2:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
            return;
         case 3:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
            return;
         case 4:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
            return;
         case 5:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
            return;
         default:
            SearchUtils.sendAsyncQuery(this, query, bundle, callback);
      }
   }

   /**
    * As with asyncCall, each variant sends itself and its arguments to SearchUtils.sendQuery and
    * returns that Bundle unchanged.
    */
   public final Bundle call(String query, Bundle bundle) {
      switch(this.variant) {
         case 0:
            return SearchUtils.sendQuery(this, query, bundle);
         case 1:
            return SearchUtils.sendQuery(this, query, bundle);
         case 2:
            return SearchUtils.sendQuery(this, query, bundle);
         case 3:
            return SearchUtils.sendQuery(this, query, bundle);
         case 4:
            return SearchUtils.sendQuery(this, query, bundle);
         case 5:
            return SearchUtils.sendQuery(this, query, bundle);
         default:
            return SearchUtils.sendQuery(this, query, bundle);
      }
   }
}
