package playback;

/** The player the controls show. States: 2 buffering, 3 ready. */
public interface Player {
    int currentWindow();

    int getState();

    boolean isPlaying();
}
