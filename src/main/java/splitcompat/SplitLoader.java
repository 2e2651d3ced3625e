package splitcompat;

/** Loads installed splits from its storage. */
public class SplitLoader {
    public final SplitStorage storage;

    public SplitLoader(SplitStorage storage) {
        this.storage = storage;
    }
}
