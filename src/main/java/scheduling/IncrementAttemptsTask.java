package scheduling;

import persistence.SqliteEventStore;
import statements.SqlStatementTask;
import sync.Producer;
import time.MonotonicClock;
import transport.TransportInfo;
import updates.NextRequestUpdate;

/**
 * Adds one to num_attempts for the given events, then sets the transport's next request time to
 * now plus `delay`.
 */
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
      Uploader uploader = this.store;
      Iterable events = this.events;
      TransportInfo context = this.transportContext;
      long delay = this.delay;
      SqliteEventStore eventStore = (SqliteEventStore)uploader.eventStore;
      eventStore.getClass();
      Iterable pending = events;
      // With no events the UPDATE is skipped, but the next-request time is still written.
      if (pending.iterator().hasNext()) {
         // The second statement counts, per transport, the events that have reached 16 or more
         // attempts.
         eventStore.inTransaction(new SqlStatementTask(eventStore, "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + SqliteEventStore.toIdList(pending), "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", 2));
      }

      MonotonicClock clock = (MonotonicClock)uploader.clock;
      // Example: clock at 5000 and delay 30000 give a next request at 35000, in the clock's units.
      NextRequestUpdate update = new NextRequestUpdate(clock.getTime() + delay, context);
      eventStore.inTransaction(update);
      return null;
   }
}
