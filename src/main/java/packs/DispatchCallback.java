package packs;

import java.util.function.Predicate;

/**
 * A callback whose kind picks the job. Kind 27 reads `top -p PID -o %CPU` (toybox) into an Aliyun
 * usage monitor (g_2): the first line that is a number is the pid's %CPU.
 */
public class DispatchCallback implements Predicate<String> {
    private final int kind;
    private final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(String line) {
        if (kind != 27) {
            throw new IllegalStateException("no callback for kind " + kind);
        }
        try {
            ((com.aliyun.utils.g_2) target).cpuUsage = Float.parseFloat(line.trim());
            return true;
        } catch (NumberFormatException notANumber) {
            return false;
        }
    }
}
