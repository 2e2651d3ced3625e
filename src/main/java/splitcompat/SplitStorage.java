package splitcompat;

import java.io.File;
import java.io.IOException;

import packs.PackStorage;
import packs.VersionSource;

/** Split copies on disk, one directory per app versionCode under the root. */
public class SplitStorage {
    private final File root;
    private final VersionSource versionSource;

    public SplitStorage(File root, VersionSource versionSource) {
        this.root = root;
        this.versionSource = versionSource;
    }

    /** Deletes the directories left by other app versions. */
    public void cleanup() throws IOException {
        String current = String.valueOf(versionSource.currentVersion());
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory() && !file.getName().equals(current) && !PackStorage.delete(file)) {
                throw new IOException("Could not delete " + file);
            }
        }
    }
}
