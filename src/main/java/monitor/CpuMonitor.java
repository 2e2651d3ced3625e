package monitor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/** This process's CPU usage, sampled from `top`. */
public class CpuMonitor {
    /** The last %CPU read (percent of one core); -1 until a sample was taken. */
    public volatile float cpuUsage = -1;

    /** Feeds the command's output lines to the handler until it returns true; then ends the command. */
    public static void runCommand(String command, Predicate<String> handler) {
        Process process = null;
        try {
            process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                do {
                    line = reader.readLine();
                } while (line != null && !handler.test(line));
            }
        } catch (IOException e) {
            Log.w("CpuMonitor", "cannot run " + command, e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
