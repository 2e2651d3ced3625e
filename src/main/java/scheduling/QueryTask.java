/*
 * Runs one of two context queries against the uploader's SQLite store, chosen by kind, inside a
 * store transaction. Kind 0 yields a Boolean, and any other kind yields an Iterable from the same
 * store.
 */
package scheduling;

import persistence.ContextQuery;
import persistence.SqliteEventStore;
import sync.Producer;
import transport.TransportInfo;

public final class QueryTask implements Producer {
   public final int kind;
   public final Uploader store;
   public final TransportInfo transportContext;

   public QueryTask(Uploader store, TransportInfo transportContext, int kind) {
      this.kind = kind;
      this.store = store;
      this.transportContext = transportContext;
   }

   @Override
   public final Object produce() {
      switch (this.kind) {
         case 0:
            SqliteEventStore eventStore = (SqliteEventStore)store.eventStore;
            // Unboxed from the transaction result, then boxed again as the Object return value.
            return ((Boolean)eventStore.inTransaction(new ContextQuery(eventStore, transportContext, 0))).booleanValue();
         default:
            // Every kind other than 0, including negative values, takes this branch.
            SqliteEventStore loadStore = (SqliteEventStore)store.eventStore;
            return (Iterable)loadStore.inTransaction(new ContextQuery(loadStore, transportContext, 1));
      }
   }
}
