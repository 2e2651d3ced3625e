package videoplayer;

/**
 * Marks end of stream in BufferedEventSink's buffer, so the replay ends the stream in order.
 */
public final class EndOfStreamEvent {
}
