package packs;

import java.util.function.Predicate;

/** Kind 27: the first number in toybox `top -p PID -o %CPU` output is the pid's %CPU, kept in a g_2. */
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
