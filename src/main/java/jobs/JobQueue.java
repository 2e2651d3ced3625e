package jobs;

import java.util.ArrayDeque;

/** Jobs waiting to be run, in the order they were added. */
public class JobQueue {
    private final ArrayDeque<Runnable> jobs = new ArrayDeque<>();

    public void add(Runnable job) {
        synchronized (jobs) {
            jobs.add(job);
        }
    }

    /** Runs queued jobs on this thread until none is left, each outside the lock. */
    public void drain() {
        while (true) {
            Runnable job;
            synchronized (jobs) {
                job = jobs.poll();
            }
            if (job == null) {
                return;
            }
            job.run();
        }
    }
}
