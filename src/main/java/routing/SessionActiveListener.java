package routing;

/** Told when a media session becomes active or inactive. */
public interface SessionActiveListener {
}
