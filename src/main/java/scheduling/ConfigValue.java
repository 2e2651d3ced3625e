/*
 * Holds one priority's retry base delay and cap as a value object, compared by both fields.
 */
package scheduling;

/** Retry settings of one priority: the first delay and the cap, in ms. */
public final class ConfigValue {
    public final long baseDelay;
    public final long maxDelay;

    public ConfigValue(long baseDelay, long maxDelay) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConfigValue && ((ConfigValue) other).baseDelay == baseDelay
                && ((ConfigValue) other).maxDelay == maxDelay;
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash: baseDelay 1000 and maxDelay 86400000 give 1000*31 + 86400000
        // = 86431000.
        return Long.hashCode(baseDelay) * 31 + Long.hashCode(maxDelay);
    }

    @Override
    public String toString() {
        return "ConfigValue{baseDelay=" + baseDelay + ", maxDelay=" + maxDelay + "}";
    }
}
