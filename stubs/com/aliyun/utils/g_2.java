// Stand-in for the Aliyun player SDK's CPU-usage monitor (obfuscated g_2).
package com.aliyun.utils;

import java.util.function.Predicate;

import monitor.CpuMonitor;

public class g_2 {
    /** The last %CPU read for this process; -1 until sampled. */
    public volatile float cpuUsage = -1;

    /** Feeds the command's output lines to the handler until it returns true; then ends the command. */
    public static void a(String command, Predicate<String> handler) {
        CpuMonitor.runCommand(command, handler);
    }
}
