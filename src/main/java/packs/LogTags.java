package packs;

/** Log tags of the asset-pack code. */
public final class LogTags {
    private LogTags() {
    }

    public static String tag(String name) {
        return "AssetPacks:" + name;
    }
}
