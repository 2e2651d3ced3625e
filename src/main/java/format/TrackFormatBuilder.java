package format;

/** Mutable fields of a {@link TrackFormat}. */
public class TrackFormatBuilder {
    public String sampleMimeType;
    /** Long.MAX_VALUE means sample times are not offset. */
    public long subsampleOffsetUs = Long.MAX_VALUE;

    public TrackFormatBuilder() {
    }

    public TrackFormatBuilder(TrackFormat format) {
        sampleMimeType = format.sampleMimeType;
        subsampleOffsetUs = format.subsampleOffsetUs;
    }
}
