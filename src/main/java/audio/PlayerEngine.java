package audio;

/** The audio decoder behind an AudioPlayer; times in ms. */
public interface PlayerEngine {
    long getPosition();

    long getDuration();

    /** Stops playback and frees the decoder. */
    void release();
}
