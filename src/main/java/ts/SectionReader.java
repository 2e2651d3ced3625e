package ts;

import extractor.ExtractorSink;
import mediautil.ByteReader;
import mediautil.TimeOffsetAdjuster;

/** Reads whole sections of one transport-stream PID. */
public interface SectionReader {
    void initialize(TimeOffsetAdjuster adjuster, ExtractorSink output, TrackIdSource idGenerator);

    void consume(ByteReader data);
}
