/*
 * Answers season queries with completion entries that map season names to month ranges, choosing
 * Chinese or English names by DocTypeLabels.isEnglish. Generic calls and searches are handed to
 * SearchUtils helpers, with this object passed as the ability.
 */
package app.search.retrieval;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.search2.SearchUtils;
import app.search.model.QueryCompletionEntry2;
import app.classify.DocTypeLabels;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class SeasonSearchAbility implements SearchBizAbility {
   /**
    * Each pair maps a season name to its first and last month; "12,2" wraps across the end of the
    * year.
    */
   public final List seasonEntriesZh;
   public final List seasonEntriesEn;

   public SeasonSearchAbility() {
      List entries = CollectionsKt.listOf(new Pair[]{new Pair("春天", "3,5"), new Pair("春季", "3,5"), new Pair("夏天", "6,8"), new Pair("夏季", "6,8"), new Pair("秋天", "9,11"), new Pair("秋季", "9,11"), new Pair("冬天", "12,2"), new Pair("冬季", "12,2")});
      this.seasonEntriesZh = entries;
      entries = CollectionsKt.listOf(new Pair[]{new Pair("spring", "3,5"), new Pair("summer", "6,8"), new Pair("autumn", "9,11"), new Pair("winter", "12,2")});
      this.seasonEntriesEn = entries;
   }

   public final void asyncCall(String method, Bundle bundle, IAbilityCallback callback) {
      SearchUtils.sendAsyncQuery(this, method, bundle, callback);
   }

   @Override
   public final List search(String method, Bundle bundle) {
      return SearchUtils.queryList(this, method);
   }

   /**
    * Always returns the query itself first, as a type 16711680 entry, then at most one type 7
    * entry for the first season name that contains the query. In English, "sum" adds summer with
    * "6,8", and an empty query matches the first name, spring.
    */
   @Override
   public final List searchSeasons(String query) {
      ArrayList entries = new ArrayList();
      entries.add(new QueryCompletionEntry2(16711680, query, query, query));
      Iterator iterator;
      if (DocTypeLabels.isEnglish) {
         iterator = this.seasonEntriesEn.iterator();
      } else {
         iterator = this.seasonEntriesZh.iterator();
      }

      while(iterator.hasNext()) {
         Pair season = (Pair)iterator.next();
         String label = (String)season.getFirst();
         String months = (String)season.getSecond();
         // The false argument makes the match case-sensitive, so "Sum" matches no English name.
         if (StringsKt.contains(label, query, false)) {
            entries.add(new QueryCompletionEntry2(7, label, months, query));
            break;
         }
      }

      return entries;
   }

   public final Bundle call(String method, Bundle bundle) {
      return SearchUtils.sendQuery(this, method, bundle);
   }

   /**
    * getSortOrder and getAbilityType both return 0 for this class.
    */
   @Override
   public final int getSortOrder() {
      return 0;
   }

   @Override
   public final int getAbilityType() {
      return 0;
   }
}
