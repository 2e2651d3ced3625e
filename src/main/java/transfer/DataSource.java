package transfer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A seekable source of bytes backed by a file. */
public class DataSource {
    private final RandomAccessFile file;

    public DataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    /** The total length, whatever the current position. */
    public long length() throws IOException {
        return file.length();
    }

    /** Reads into buffer; -1 at the end. */
    public int read(byte[] buffer) throws IOException {
        return file.read(buffer);
    }

    public void close() throws IOException {
        file.close();
    }
}
