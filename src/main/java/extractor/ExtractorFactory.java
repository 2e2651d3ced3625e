package extractor;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/** Gives the candidate extractors for a stream. */
public interface ExtractorFactory {
    StreamExtractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders);
}
