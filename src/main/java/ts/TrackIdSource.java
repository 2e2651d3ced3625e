/*
 * Generates track ids as an arithmetic progression, with Integer.MIN_VALUE marking that no id has
 * been generated yet.
 */
package ts;

/** Hands out track ids: first, first + step, and so on. */
public class TrackIdSource {
    private final int firstId;
    private final int step;
    public int trackId = Integer.MIN_VALUE;

    public TrackIdSource(int firstId, int step) {
        this.firstId = firstId;
        this.step = step;
    }

    public void generateNewId() {
        // With firstId 1 and step 256, successive calls give 1, 257, 513.
        trackId = trackId == Integer.MIN_VALUE ? firstId : trackId + step;
    }

    public void checkInitialized() {
        // Still holding the marker means generateNewId was never called.
        if (trackId == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must be called before reading the id");
        }
    }
}
