package unnamed;

import format.TrackFormatBuilder;

/** Small shared helpers. */
public final class Util {
    private Util() {
    }

    /** A new format builder for the sample MIME type (null allowed). */
    public static TrackFormatBuilder formatBuilderForMime(String mimeType) {
        TrackFormatBuilder builder = new TrackFormatBuilder();
        builder.sampleMimeType = mimeType;
        return builder;
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
