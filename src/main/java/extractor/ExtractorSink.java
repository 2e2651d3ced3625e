package extractor;

/** Receives the tracks an extractor finds. */
public interface ExtractorSink {
    SampleSink track(int id, int type);
}
