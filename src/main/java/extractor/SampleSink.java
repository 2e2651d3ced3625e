package extractor;

import format.TrackFormat;
import mediautil.ByteReader;

/** Receives one track's format and samples. */
public interface SampleSink {
    void format(TrackFormat format);

    /** Takes the next length bytes of data as sample data. */
    void sampleData(int length, ByteReader data);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
