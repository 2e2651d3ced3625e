package sessions;

/** What a session is for: its pack or module name. */
public class SessionInfo {
    public final String name;

    public SessionInfo(String name) {
        this.name = name;
    }
}
