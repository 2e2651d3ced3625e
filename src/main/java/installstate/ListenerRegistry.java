package installstate;

import java.util.ArrayList;
import java.util.Collection;

import state.StateListener;

/** The registered state listeners, guarded by lock. */
public class ListenerRegistry {
    public final Object lock = new Object();
    public Collection<StateListener> listeners = new ArrayList<>();
}
