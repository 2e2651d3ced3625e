package splitcompat;

import java.io.IOException;
import java.util.HashSet;
import java.util.zip.ZipFile;

/** Works on an opened split APK and the entries found in it. */
public interface ZipFileCallback {
    void processZip(ZipFile file, HashSet<?> entries) throws IOException;
}
