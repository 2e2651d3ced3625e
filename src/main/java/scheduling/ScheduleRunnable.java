/*
 * Runs one scheduled upload attempt for a transport. When the device has a connected network, it
 * uploads through the Uploader. When it does not, it reschedules the same transport with the next
 * attempt number inside a SQLite transaction. A SynchronizationException also leads to a
 * reschedule, and the callback runs on every path.
 */
package scheduling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.Objects;

import functions.ExceptionMapper;
import persistence.EventStore;
import persistence.SqliteEventStore;
import persistence.StoreOperation;
import sync.SyncGuard;
import sync.SynchronizationException;
import time.Clock;
import transport.TransportInfo;

public final class ScheduleRunnable implements Runnable {
   public final Uploader store;
   public final TransportInfo transportContext;
   public final int attemptNumber;
   public final Runnable callback;

   public ScheduleRunnable(Uploader store, TransportInfo transportContext, int attemptNumber, Runnable callback) {
      this.store = store;
      this.transportContext = transportContext;
      this.attemptNumber = attemptNumber;
      this.callback = callback;
   }

   public final void run() {
      WorkScheduler scheduler = store.workScheduler;
      SyncGuard guard = store.guard;

      // A SynchronizationException anywhere in this block reschedules attemptNumber + 1 without
      // uploading.
      try {
         EventStore eventStore = store.eventStore;
         Objects.requireNonNull(eventStore);
         // Runs inside the try, so a SynchronizationException thrown here skips both the upload
         // and the offline branch.
         guard.runCriticalSection(new StoreOperation(24, eventStore));
         ConnectivityManager connectivityManager = (ConnectivityManager)store.context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
         boolean connected = false;
         // A null NetworkInfo means there is no active network, and it is treated the same as a
         // disconnected one.
         if (networkInfo != null && networkInfo.isConnected()) {
            connected = true;
         }

         if (connected) {
            store.upload(transportContext, attemptNumber);
         } else {
            // The offline path needs guard to be a SqliteEventStore; any other SyncGuard throws
            // ClassCastException here.
            SqliteEventStore sqliteStore = (SqliteEventStore)guard;
            SQLiteDatabase database = sqliteStore.getDatabase();
            ExceptionMapper lockErrorHandler = new ExceptionMapper(10);
            Clock clock = sqliteStore.clock;
            long start = clock.getTime();

            // Retry while the database is locked, until the store's lock timeout has passed.
            while(true) {
               try {
                  database.beginTransaction();
                  break;
               } catch (SQLiteDatabaseLockedException e) {
                  // With a lockTimeout of 1000 ms, attempts repeat every 50 ms for about one
                  // second before the lock error is passed to lockErrorHandler.
                  if (clock.getTime() < sqliteStore.config.lockTimeout + start) {
                     SystemClock.sleep(50L);
                     continue;
                  }

                  lockErrorHandler.apply(e);
                  break;
               }
            }

            try {
               // The reschedule is committed only through setTransactionSuccessful, and
               // endTransaction in the finally always closes the transaction.
               scheduler.schedule(transportContext, attemptNumber + 1, false);
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
         }
      } catch (SynchronizationException e) {
         scheduler.schedule(transportContext, attemptNumber + 1, false);
      } finally {
         // Runs on success, on reschedule and on any other exception, so the caller is always
         // notified.
         callback.run();
      }

   }
}
