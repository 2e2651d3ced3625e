package splitcompat;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/** Places split native libraries under baseDir/native-libraries/&lt;split&gt;/. */
public class NativeLibraryExtractor {
    private final File baseDir;

    public NativeLibraryExtractor(File baseDir) {
        this.baseDir = baseDir;
    }

    /** The directory of a split's libraries, created when missing. */
    public File nativeLibDir(String splitName) throws IOException {
        File dir = new File(new File(baseDir, "native-libraries"), splitName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    /** Hands each entry's destination to the callback; a copy of the entry's size counts as existing. */
    public void forEachNativeLibrary(SplitFile split, Set<?> entries, NativeLibraryCallback callback)
            throws IOException {
        File dir = nativeLibDir(split.splitName);
        for (Object o : entries) {
            NativeLibraryEntry entry = (NativeLibraryEntry) o;
            File dest = new File(dir, entry.libraryName);
            boolean exists = dest.exists() && dest.length() == entry.zipEntry.getSize();
            callback.onNativeLibrary(entry, dest, exists);
        }
    }
}
