package listeners;

import java.util.ArrayDeque;

import completion.ExecutorListener;

/** A thread-safe FIFO of listeners waiting for a result. */
public class ListenerQueue {
    private final ArrayDeque<ExecutorListener> queue = new ArrayDeque<>();

    public synchronized boolean add(ExecutorListener listener) {
        return queue.add(listener);
    }

    /** The next waiting listener, or null. */
    public synchronized ExecutorListener poll() {
        return queue.poll();
    }
}
