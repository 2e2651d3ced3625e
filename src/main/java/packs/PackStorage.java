package packs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import common.TaggedLogger;

/** Asset packs on disk: root/&lt;pack&gt;/&lt;version&gt;/..., version dirs named by number. */
public class PackStorage {
    public static final TaggedLogger LOG = new TaggedLogger(LogTags.tag("PackStorage"));

    private final File root;
    public final VersionSource versionSource;

    public PackStorage(File root, VersionSource versionSource) {
        this.root = root;
        this.versionSource = versionSource;
    }

    /** The per-pack directories under the root. */
    public ArrayList<File> packDirectories() {
        ArrayList<File> dirs = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file);
                }
            }
        }
        return dirs;
    }

    /** Deletes every numeric-named child dir of dir but the highest; other entries stay. */
    public static void prune(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long latest = latestVersion(true, dir);
        for (File file : files) {
            long version = version(file);
            if (file.isDirectory() && version >= 0 && version != latest) {
                delete(file);
            }
        }
    }

    /** The highest numeric child name (only directories when dirsOnly), or -1 if none. */
    public static long latestVersion(boolean dirsOnly, File dir) {
        long latest = -1;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!dirsOnly || file.isDirectory()) {
                    latest = Math.max(latest, version(file));
                }
            }
        }
        return latest;
    }

    private static long version(File file) {
        try {
            return Long.parseLong(file.getName());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The installed (latest) version dir of the pack, or null. */
    public String packPath(String name) throws IOException {
        File dir = new File(root, name);
        long version = latestVersion(true, dir);
        return version < 0 ? null : new File(dir, String.valueOf(version)).getCanonicalPath();
    }

    /** The pack's installed state: its latest version, -1 if none. */
    public Long packState(String name) {
        return latestVersion(true, new File(root, name));
    }

    /** Deletes a pack with all its versions. */
    public boolean removePack(String name) {
        return delete(new File(root, name));
    }

    /** Deletes file, recursively for a directory; true when it is gone. */
    public static boolean delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
