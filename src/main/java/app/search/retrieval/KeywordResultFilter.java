/*
 * Predicate that keeps retrieval results tied to one keyword, with mode choosing how each item is
 * checked.
 */
package app.search.retrieval;

import java.util.Objects;
import java.util.function.Predicate;

import app.retrieval.DmpRetrievalRequest;
import app.search.model.PrivateData;
import search.response.IndexResponse;

public final class KeywordResultFilter implements Predicate {
   public final int mode;

   public final String keyword;

   public KeywordResultFilter(String keyword, int mode) {
      this.mode = mode;
      this.keyword = keyword;
   }

   @Override
   public final boolean test(Object item) {
      boolean matches;
      switch (this.mode) {
         case 0:
            // Mode 0: the item must be an IndexResponse whose DmpRetrievalRequest has a
            // completedQuery equal to the keyword.
            DmpRetrievalRequest request = (DmpRetrievalRequest)((IndexResponse)item).request;
            return request.completedQuery.equals(this.keyword);
         default:
            PrivateData data = (PrivateData)item;
            // (entityType & 3840) <= 0 means no bit of 3840 is set. Type 1792, and types with none
            // of those bits, pass only when literal equals the keyword; others, such as 1536,
            // always pass.
            if ((data.entityType == 1792 || (data.entityType & 3840) <= 0) && !Objects.equals(data.literal, this.keyword)) {
               matches = false;
            } else {
               matches = true;
            }

            return matches;
      }
   }
}
