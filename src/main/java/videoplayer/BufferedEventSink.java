/*
 * Acts as an event sink that queues success, error and end-of-stream events until a real sink is
 * attached, then replays them in order. Each incoming event is appended to the buffer and flush is
 * tried at once. With a sink present, events pass through right away; without one, they
 * accumulate. After endOfStream, no later events are buffered.
 */
package videoplayer;

import checks.Preconditions;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Iterator;

public final class BufferedEventSink implements EventChannel.EventSink {
   public EventChannel.EventSink sink;
   public final ArrayList buffer;
   public boolean ended;

   public BufferedEventSink() {
      this.buffer = new ArrayList();
   }

   // Forwards buffered events once a sink is attached.
   public final void flush() {
      if (this.sink == null) {
         return;
      }

      Iterator iterator = this.buffer.iterator();

      while(iterator.hasNext()) {
         Object event = iterator.next();
         // End-of-stream and error markers are stored as wrapper objects; any other object is
         // delivered as a success value.
         if (event instanceof EndOfStreamEvent) {
            EventChannel.EventSink endTarget = this.sink;
            Preconditions.checkNotNull(endTarget);
            endTarget.endOfStream();
         } else if (event instanceof ErrorEvent) {
            EventChannel.EventSink errorTarget = this.sink;
            Preconditions.checkNotNull(errorTarget);
            ErrorEvent error = (ErrorEvent)event;
            errorTarget.error(error.errorCode, error.errorMessage, error.errorDetails);
         } else {
            EventChannel.EventSink successTarget = this.sink;
            Preconditions.checkNotNull(successTarget);
            successTarget.success(event);
         }
      }

      this.buffer.clear();
   }

   public void endOfStream() {
      EndOfStreamEvent event = new EndOfStreamEvent();
      // A repeated endOfStream adds no second marker but still flushes any earlier buffered
      // events.
      if (!this.ended) {
         this.buffer.add(event);
      }

      this.flush();
      // Set after the flush, so the end marker queued by this call is forwarded before later
      // events are ignored.
      this.ended = true;
   }

   public void error(String errorCode, String errorMessage, Object errorDetails) {
      Preconditions.checkParameterNotNull(errorCode, "code");
      Preconditions.checkParameterNotNull(errorMessage, "message");
      Preconditions.checkParameterNotNull(errorDetails, "details");
      ErrorEvent event = new ErrorEvent(errorCode, errorMessage, errorDetails);
      // Errors and successes that arrive after the end of the stream are dropped, though flush
      // still runs.
      if (!this.ended) {
         this.buffer.add(event);
      }

      this.flush();
   }

   public void success(Object event) {
      Preconditions.checkParameterNotNull(event, "event");
      if (!this.ended) {
         this.buffer.add(event);
      }

      this.flush();
   }
}
