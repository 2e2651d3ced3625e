package sinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Appends to a file; what the file already holds counts as written. */
public class FileSink {
    private final File file;
    private FileOutputStream out;

    public FileSink(File file) {
        this.file = file;
    }

    public long size() {
        return file.length();
    }

    /** Appends buffer[0..count). */
    public void write(int count, byte[] buffer) throws IOException {
        if (out == null) {
            out = new FileOutputStream(file, true);
        }
        out.write(buffer, 0, count);
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
    }
}
