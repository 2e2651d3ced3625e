package extractor;

import java.io.IOException;

/** A stream an extractor reads, with look-ahead that does not move the position. */
public interface ReadableInput {
    /** The absolute position of the next byte read. */
    long getPosition();

    /** Reads up to len bytes ahead of the peek position without consuming them; -1 at the end. */
    int peek(byte[] buffer, int offset, int len) throws IOException;
}
