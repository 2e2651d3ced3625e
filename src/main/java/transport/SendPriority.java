package transport;

/** How urgently events are sent. */
public enum SendPriority {
    DEFAULT
}
