package scheduling;

import persistence.ContextQuery;
import persistence.SqliteEventStore;
import sync.Producer;
import transport.TransportInfo;

/**
 * Runs one of two queries for a transport inside a store transaction. Kind 0 yields a Boolean, and
 * any other kind yields an Iterable.
 */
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
            Uploader uploader = this.store;
            TransportInfo context = this.transportContext;
            SqliteEventStore eventStore = (SqliteEventStore)uploader.eventStore;
            // Calling getClass() throws NullPointerException here if the store is null.
            eventStore.getClass();
            return ((Boolean)eventStore.inTransaction(new ContextQuery(eventStore, context, 0))).booleanValue();
         // Every non-zero kind lands here and runs query 1.
         default:
            Uploader loadUploader = this.store;
            TransportInfo loadContext = this.transportContext;
            SqliteEventStore loadStore = (SqliteEventStore)loadUploader.eventStore;
            loadStore.getClass();
            return (Iterable)loadStore.inTransaction(new ContextQuery(loadStore, loadContext, 1));
      }
   }
}
