/*
 * Counts a failed upload attempt and schedules the next request. When produce runs, it raises
 * num_attempts by one for every event in the given batch and runs a count of events with
 * num_attempts of 16 or more, grouped by transport name. It then records a next-request time of
 * the store clock plus delay for the transport context. Both writes run through the store's
 * inTransaction.
 */
package scheduling;

import persistence.SqliteEventStore;
import statements.SqlStatementTask;
import sync.Producer;
import transport.TransportInfo;
import updates.NextRequestUpdate;

public final class IncrementAttemptsTask implements Producer {
   public final Uploader store;
   public final Iterable events;
   public final TransportInfo transportContext;
   public final long delay;

   public IncrementAttemptsTask(Uploader store, Iterable events, TransportInfo transportContext, long delay) {
      this.store = store;
      this.events = events;
      this.transportContext = transportContext;
      this.delay = delay;
   }

   @Override
   public final Object produce() {
      SqliteEventStore eventStore = (SqliteEventStore)store.eventStore;
      // An empty batch skips the attempt update, but the next-request time is still written.
      if (events.iterator().hasNext()) {
         eventStore.inTransaction(new SqlStatementTask(eventStore, "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + SqliteEventStore.toIdList(events), "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", 2));
      }

      // With a clock reading of 5000 and a delay of 3000, the next request is set for 8000.
      NextRequestUpdate update = new NextRequestUpdate(store.clock.getTime() + delay, transportContext);
      eventStore.inTransaction(update);
      return null;
   }
}
