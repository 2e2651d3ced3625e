/*
 * Hands out load ids from one process-wide counter, starting at 0 and going up by one on each
 * call, including calls from several threads at once.
 */
package loading;

import java.util.concurrent.atomic.AtomicLong;

/** Unique, increasing load ids. */
public final class LoadIds {
    private static final AtomicLong NEXT = new AtomicLong();

    private LoadIds() {
    }

    public static long newId() {
        return NEXT.getAndIncrement();
    }
}
