// Stand-in for the Aliyun player SDK's CPU-usage monitor (obfuscated g_2).
package com.aliyun.utils;

import com.cicada.player.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

public class g_2 {
    /** The last %CPU read for this process; -1 until sampled. */
    public volatile float cpuUsage = -1;

    /** Feeds the command's output lines to the handler until it returns true; then ends the command. */
    public static void a(String command, Predicate<String> handler) {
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
            Logger.e("g", "cannot run " + command + ": " + e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
