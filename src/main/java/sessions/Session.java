/*
 * Pairs a numeric session id with the SessionInfo naming its purpose.
 */
package sessions;

/** One session. */
public class Session {
    public final int id;
    public final SessionInfo info;

    public Session(int id, SessionInfo info) {
        this.id = id;
        this.info = info;
    }
}
