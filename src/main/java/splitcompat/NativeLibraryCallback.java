package splitcompat;

import java.io.File;
import java.io.IOException;

/** Called for each native library of a split with its destination and whether a valid copy exists. */
public interface NativeLibraryCallback {
    void onNativeLibrary(NativeLibraryEntry entry, File destination, boolean exists) throws IOException;
}
