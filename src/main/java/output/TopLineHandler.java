package output;

import java.util.function.Predicate;

import monitor.CpuMonitor;

/**
 * Reads `top -p PID -o %CPU` (toybox): the first line that is a number is the pid's %CPU; the
 * summary lines and the column header are skipped.
 */
public class TopLineHandler implements Predicate<String> {
    private final CpuMonitor monitor;

    public TopLineHandler(CpuMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean test(String line) {
        try {
            monitor.cpuUsage = Float.parseFloat(line.trim());
            return true;
        } catch (NumberFormatException notANumber) {
            return false;
        }
    }
}
