package daylight;

/** Twilight state kept next to the location source; nothing reads it yet. */
public final class DaylightState {
}
