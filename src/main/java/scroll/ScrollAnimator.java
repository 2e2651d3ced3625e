package scroll;

/** The speed curve of an auto-scroll: ramps up from the start, and down again after a stop. */
public class ScrollAnimator {
    public final int rampUpDuration;
    public final int rampDownDuration;
    /** Pixels per millisecond; the sign is the direction. */
    public float velocity;
    public long startTime;
    /** -1 while no stop has been requested. */
    public long stopTime = -1L;
    public long lastTime;
    public float stopValue;

    public ScrollAnimator(int rampUpDuration, int rampDownDuration) {
        this.rampUpDuration = rampUpDuration;
        this.rampDownDuration = rampDownDuration;
    }

    /** 0 before the start, rising to 0.5 over the ramp-up; after a stop, from 1 - stopValue to 1. */
    public float valueAt(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * ramp(time - startTime, rampUpDuration);
        }
        return 1f - stopValue + stopValue * ramp(time - stopTime, rampDownDuration);
    }

    private static float ramp(long elapsed, int duration) {
        return duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration);
    }
}
