/*
 * Gives an extractor look-ahead over a DataReader: peek() reads bytes into the growable ahead
 * buffer and copies them out from peekPosition. Bytes already read are kept, so peeking again from
 * an earlier peekPosition returns the same bytes.
 */
package extractor;

import java.io.IOException;

import datasource.DataReader;

/** A ReadableInput over a DataReader; peeked bytes stay buffered. */
public final class BufferedInput implements ReadableInput {
    private final DataReader reader;
    /**
     * Never changes, so getPosition() returns the starting position no matter how much has been
     * peeked.
     */
    private final long position;
    private byte[] ahead = new byte[64];
    private int aheadLength;
    /** Offset of the next peek from the position; setting it to 0 peeks the same bytes again. */
    public int peekPosition;

    public BufferedInput(DataReader reader, long position, long length) {
        this.reader = reader;
        this.position = position;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public int peek(byte[] buffer, int offset, int len) throws IOException {
        int want = peekPosition + len;
        // Grows the buffer to at least double its size; with 64 bytes and want 100, it becomes
        // 128.
        if (want > ahead.length) {
            byte[] grown = new byte[Math.max(want, ahead.length * 2)];
            System.arraycopy(ahead, 0, grown, 0, aheadLength);
            ahead = grown;
        }
        // Reads until the buffer holds want bytes or the reader reports the end, so a short stream
        // leaves aheadLength below want.
        while (aheadLength < want) {
            int n = reader.read(ahead, aheadLength, want - aheadLength);
            if (n < 0) {
                break;
            }
            aheadLength += n;
        }
        // Returns -1 only when len is above 0 and no byte remains past peekPosition.
        int n = Math.min(len, aheadLength - peekPosition);
        if (n <= 0) {
            return len == 0 ? 0 : -1;
        }
        System.arraycopy(ahead, peekPosition, buffer, offset, n);
        peekPosition += n;
        return n;
    }
}
