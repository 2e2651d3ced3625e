/*
 * Keeps outstanding task sources in a synchronized map used as a set; iterating it requires
 * locking the map.
 */
package pending;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tasks.TaskSource;

/** The task sources still outstanding. */
public class TaskTracker {
    public final Map<TaskSource, Boolean> sources = Collections.synchronizedMap(new HashMap<>());
}
