package extractor;

import java.io.IOException;
import java.util.List;

/** Reads one container format. */
public interface StreamExtractor {
    /** Whether the stream is in this format; may throw EOFException when too short. */
    boolean sniff(ReadableInput input) throws IOException;

    /** Why the last sniff refused the stream. */
    List<?> sniffFailureDetails();

    void attachOutput(ExtractorSink output);

    void release();
}
