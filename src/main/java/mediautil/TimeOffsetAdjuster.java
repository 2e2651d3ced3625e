package mediautil;

/** Maps stream timestamps to playback time by adding an offset. */
public class TimeOffsetAdjuster {
    public static final long TIME_UNSET = -9223372036854775807L;

    private final long firstSampleTimestampUs;
    /** The last unadjusted timestamp, or TIME_UNSET. Guarded by this. */
    public long lastTimestampUs = TIME_UNSET;
    /** Guarded by this. */
    public long offsetUs = TIME_UNSET;

    public TimeOffsetAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long firstSampleTimestampUs() {
        return firstSampleTimestampUs;
    }

    public synchronized long timestampOffsetUs() {
        return offsetUs;
    }
}
