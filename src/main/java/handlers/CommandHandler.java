/*
 * Parses toolbox top output one line at a time. The first line passed in must be the header, where
 * the CPU% column is located. Each later line whose first column is this process's pid has its CPU
 * value stored into the target chosen by kind.
 */
package handlers;

import java.util.Arrays;
import java.util.function.Predicate;

import monitor.CpuMonitor;

/** Reads this process's CPU% from toolbox `top` into a CpuMonitor (kind 9) or a g_2 (kind 10). */
public class CommandHandler implements Predicate<String> {
    private final int kind;
    private final Object target;
    private int cpuColumn = -1;

    public CommandHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test(String line) {
        String[] columns = line.trim().split("\\s+");
        // The first line seen is taken as the header; if it has no CPU% column, cpuColumn stays -1
        // and the next line is treated as the header.
        if (cpuColumn < 0) {
            cpuColumn = Arrays.asList(columns).indexOf("CPU%");
            return false;
        }
        // Skips short lines and the lines of other processes, whose first column is not this pid.
        if (columns.length <= cpuColumn || !columns[0].equals(String.valueOf(android.os.Process.myPid()))) {
            return false;
        }
        float usage;
        try {
            // Turns a value such as "12%" into 12.0; a value that is not a number makes the line
            // be skipped.
            usage = Float.parseFloat(columns[cpuColumn].replace("%", ""));
        } catch (NumberFormatException notANumber) {
            return false;
        }
        switch (kind) {
            case 9:
                ((CpuMonitor) target).cpuUsage = usage;
                break;
            case 10:
                ((com.aliyun.utils.g_2) target).cpuUsage = usage;
                break;
            default:
                // Thrown after parsing succeeds, so a kind other than 9 or 10 fails only on the
                // first line that matches this pid.
                throw new IllegalStateException("no CPU monitor for kind " + kind);
        }
        return true;
    }
}
