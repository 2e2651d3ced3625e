package datasource;

import java.io.IOException;

/** A source of stream bytes. */
public interface DataReader {
    /** Reads up to len bytes; -1 at the end. */
    int read(byte[] buffer, int offset, int len) throws IOException;
}
