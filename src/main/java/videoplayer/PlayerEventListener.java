package videoplayer;

/**
 * Listener handed to PlayerEvents.
 */
public final class PlayerEventListener {
}
