package sessions;

import java.util.HashMap;
import java.util.Map;

/** The sessions, keyed by id. */
public class SessionStore {
    public final Map<Integer, Session> sessions = new HashMap<>();
}
