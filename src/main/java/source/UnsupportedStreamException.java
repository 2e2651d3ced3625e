package source;

import java.io.IOException;

import collect.FrozenList;

/** No extractor could read the stream. */
public class UnsupportedStreamException extends IOException {
    /** What each refusing extractor reported. */
    public final FrozenList<?> sniffFailures;

    public UnsupportedStreamException(String message, FrozenList<?> sniffFailures) {
        super(message);
        this.sniffFailures = sniffFailures;
    }
}
