/*
 * Holds the clock and a per-transport map of delay settings, and computes retry backoff delays.
 * Equality, hashing and toString cover both fields.
 */
package scheduling;

import delivery.TransportContext;
import time.Clock;

import java.util.Map;

public final class SchedulerConfig {
    public final Clock clock;
    public final Map values;

    public SchedulerConfig(Clock clock, Map values) {
        if (clock == null) {
            throw new NullPointerException("Null clock");
        } else {
            this.clock = clock;
            if (values == null) {
                throw new NullPointerException("Null values");
            } else {
                this.values = values;
            }
        }
    }

    /**
     * minimumTime is an absolute time; after subtracting now it becomes the least remaining wait.
     * The result is 3^(attempt-1) × baseDelay × factor, raised to that least wait and capped at
     * maxDelay. For baseDelay 1000 and attempt 2, the factor is log 10000 / log 1000 ≈ 1.33, which
     * gives about 4000. A context missing from values makes value null, and reading baseDelay then
     * throws.
     */
    public final long computeDelay(TransportContext context, long minimumTime, int attempt) {
        minimumTime -= this.clock.getTime();
        ConfigValue value = (ConfigValue) this.values.get(context);
        long baseDelay = value.baseDelay;
        long logBase = 2L;
        if (baseDelay > 1L) {
            logBase = baseDelay;
        }

        // For attempt 1 the log argument is 0, so the ratio is -0.0 and the factor falls back to
        // 1.0.
        double factor = Math.max(1.0D, Math.log(10000.0D) / Math.log(logBase * (attempt - 1)));
        return Math.min(Math.max((long)(Math.pow(3, attempt - 1) * baseDelay * factor), minimumTime), value.maxDelay);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof SchedulerConfig)) {
            return false;
        } else {
            SchedulerConfig config = (SchedulerConfig)other;
            return !this.clock.equals(config.clock) ? false : this.values.equals(config.values);
        }
    }

    /**
     * Combines the hashes of the same two fields that equals compares, so equal configs hash
     * alike.
     */
    public int hashCode() {
        return (this.clock.hashCode() ^ 1000003) * 1000003 ^ this.values.hashCode();
    }

    public String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
