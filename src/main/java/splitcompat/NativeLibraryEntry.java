package splitcompat;

import java.util.zip.ZipEntry;

/** A native library inside a split APK: its zip entry and its file name. */
public class NativeLibraryEntry {
    public final ZipEntry zipEntry;
    public final String libraryName;

    public NativeLibraryEntry(ZipEntry zipEntry, String libraryName) {
        this.zipEntry = zipEntry;
        this.libraryName = libraryName;
    }
}
