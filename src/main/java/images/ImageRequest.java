package images;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** An image request that completes once with its result. */
public class ImageRequest {
    public Object result;
    private final List<Consumer<Object>> listeners = new ArrayList<>();
    private boolean complete;

    /** Called at once when the request has already completed. */
    public void addListener(Consumer<Object> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.accept(result);
    }

    /** Marks the request done and hands result to its listeners. */
    public void complete() {
        List<Consumer<Object>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Request already completed");
            }
            complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Consumer<Object> listener : waiting) {
            listener.accept(result);
        }
    }
}
