package splitcompat;

import java.io.File;

/** An installed split: its APK file and its name. */
public class SplitFile {
    public final File apkFile;
    public final String splitName;

    public SplitFile(File apkFile, String splitName) {
        this.apkFile = apkFile;
        this.splitName = splitName;
    }
}
